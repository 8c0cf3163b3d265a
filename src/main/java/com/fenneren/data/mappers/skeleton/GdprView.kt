/*
 * The texts of the privacy screen, sent between screens in a Parcel of four strings.
 */
package com.fenneren.data.mappers.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

/**
 * The privacy (GDPR) screen of a language.
 */
class GdprView(
    val label: String,
    val title: String,
    val text: String,
    val link: String
) : KParcelable {

    /**
     * Reads the strings in writeToParcel's order, label, title, text, link; a null read back
     * becomes an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label)
        writeString(title)
        writeString(text)
        writeString(link)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, as Android requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<GdprView> = object : Parcelable.Creator<GdprView> {
            override fun createFromParcel(source: Parcel): GdprView = GdprView(source)
            override fun newArray(size: Int): Array<GdprView?> = arrayOfNulls(size)
        }
    }
}
