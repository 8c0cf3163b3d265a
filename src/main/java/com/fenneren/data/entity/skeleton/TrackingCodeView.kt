/*
 * Carries a key/value string pair across Android Parcel boundaries: writeToParcel writes key then
 * value, and the Parcel constructor, called by CREATOR, reads them back in that same order.
 */
package com.fenneren.data.entity.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.base.extension.empty
import com.fenneren.data.KParcelable

class TrackingCodeView(val key: String?, val value: String?) : KParcelable {

    /**
     * A null string read back becomes String.empty(), so a view written with a null key does not
     * come back null.
     */
    constructor(parcel: Parcel) : this(
        key = parcel.readString() ?: String.empty(),
        value = parcel.readString() ?: String.empty()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TrackingCodeView> = object : Parcelable.Creator<TrackingCodeView> {
            override fun newArray(size: Int): Array<TrackingCodeView?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel): TrackingCodeView = TrackingCodeView(source)
        }
    }
}
