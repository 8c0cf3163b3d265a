/*
 * Describes one carousel product as a Parcelable: YouTube ids, video and page urls, EPG, preview
 * and tracking codes. writeToParcel writes all eleven nullable strings in declaration order, and
 * the Parcel constructor reads them back in that order. CREATOR exposes that constructor to
 * Android and to CarouselView's typed product list.
 */
package com.fenneren.data.mappers.list

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

class CarrouselProductView(

        val youtubePlaylistId: String?,

        val youtubeId: String?,

        val videoUrl: String?,

        val url: String?,

        val epg: String?,

        val videoPreview: String?,

        val trackingCodeChap1: String?,

        val trackingCodeChap2: String?,

        val trackingCodeChap3: String?,

        val trackingCodeX4: String?,

        val trackingCodeX6: String?

) : KParcelable {

    /**
     * No defaults are applied here, so a null written out is read back as null. Adding or
     * reordering a field means changing both this list and writeToParcel together.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(youtubePlaylistId)
        writeString(youtubeId)
        writeString(videoUrl)
        writeString(url)
        writeString(epg)
        writeString(videoPreview)
        writeString(trackingCodeChap1)
        writeString(trackingCodeChap2)
        writeString(trackingCodeChap3)
        writeString(trackingCodeX4)
        writeString(trackingCodeX6)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarrouselProductView> {
            override fun createFromParcel(source: Parcel): CarrouselProductView = CarrouselProductView(source)
            override fun newArray(size: Int): Array<CarrouselProductView?> = arrayOfNulls(size)
        }
    }
}
