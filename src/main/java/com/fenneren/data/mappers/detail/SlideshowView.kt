/*
 * A titled set of images passed between screens in a Parcel; the Parcel constructor must read
 * fields in the order writeToParcel writes them.
 */
package com.fenneren.data.mappers.detail

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable
import com.fenneren.data.entity.image.FImage

class SlideshowView(val title: String, val images: List<FImage>?) : KParcelable {

    /**
     * A null title reads back as empty; the image list may stay null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.createTypedArrayList(FImage.CREATOR)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeTypedList(images)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SlideshowView> = object : Parcelable.Creator<SlideshowView> {
            override fun createFromParcel(source: Parcel): SlideshowView = SlideshowView(source)
            override fun newArray(size: Int): Array<SlideshowView?> = arrayOfNulls(size)
        }
    }
}
