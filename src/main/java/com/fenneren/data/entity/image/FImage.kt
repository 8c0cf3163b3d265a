package com.fenneren.data.entity.image

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

/**
 * An image of the web service: its address, legend and copyright.
 */
class FImage(
    val url: String?,
    val legend: String?,
    val copyright: String?
) : KParcelable {

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString(), parcel.readString())

    /**
     * This write order must match the read order in the Parcel constructor, or the fields come
     * back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(url)
        writeString(legend)
        writeString(copyright)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FImage> = object : Parcelable.Creator<FImage> {
            override fun createFromParcel(source: Parcel): FImage = FImage(source)
            override fun newArray(size: Int): Array<FImage?> = arrayOfNulls(size)
        }
    }
}
