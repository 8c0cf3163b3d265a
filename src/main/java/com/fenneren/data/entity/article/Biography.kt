/*
 * Parcelable holder for an author's biography. writeToParcel writes nid, images, role and intro,
 * and the Parcel constructor reads them back in exactly that order.
 */
package com.fenneren.data.entity.article

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable
import com.fenneren.data.entity.image.FImage

data class Biography(
        val nid: String?,
        val images: FImage?,
        val role: String?,
        val intro: String?,
) : KParcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable(FImage::class.java.classLoader),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nid)
        writeParcelable(images, flags)
        writeString(role)
        writeString(intro)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Biography> = object : Parcelable.Creator<Biography> {
            // Delegates to the Parcel constructor, and newArray returns a null-filled array of the
            // requested size.
            override fun createFromParcel(source: Parcel) = Biography(source)
            override fun newArray(size: Int): Array<Biography?> = arrayOfNulls(size)
        }
    }
}
