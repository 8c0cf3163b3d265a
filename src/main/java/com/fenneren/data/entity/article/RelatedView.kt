/*
 * Parcelable form of a related entry's four fields, so it can travel in Android Bundles and
 * Intents; the read and write order must match.
 */
package com.fenneren.data.entity.article

import android.os.Parcel
import android.os.Parcelable

import com.fenneren.base.extension.empty
import com.fenneren.data.KParcelable

data class RelatedView(
        val entrepriseId: String?,
        val nid: String?,
        val title: String?,
        val type: String?
) : KParcelable {
    /**
     * Reads in writeToParcel's order; a null becomes String.empty(), so nulls don't survive a
     * round trip.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: String.empty(),
            parcel.readString() ?: String.empty(),
            parcel.readString() ?: String.empty(),
            parcel.readString() ?: String.empty()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(entrepriseId)
            writeString(nid)
            writeString(title)
            writeString(type)
        }
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, as Android's Parcelable lookup expects.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<RelatedView> {
            override fun createFromParcel(source: Parcel): RelatedView {
                return RelatedView(source)
            }

            override fun newArray(size: Int): Array<RelatedView?> {
                return arrayOfNulls(size)
            }
        }
    }
}
