/*
 * Describes a carousel as a Parcelable: its title, guid, item limit, type, positions, product list
 * and detail link. Parcel values are read back by position, so writeToParcel and the Parcel
 * constructor must keep the same field order. CREATOR lets Android rebuild instances from a
 * Parcel.
 */
package com.fenneren.data.mappers.list

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.base.extension.empty
import com.fenneren.data.KParcelable

class CarouselView(

        val title: String,

        val guid: String,

        val limit: Int,

        val typeByApp: String,

        val position: Int,

        val positionTab: Int,

        val productList: List<CarrouselProductView>?,

        val detailGuid: String?,

        val detailTitle: String?

) : KParcelable {

    /**
     * Null strings are replaced with String.empty(), and a missing product list becomes an empty
     * ArrayList. A null detailGuid therefore comes back non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: String.empty(),
            parcel.readString()  ?: String.empty(),
            parcel.readInt(),
            parcel.readString() ?: String.empty(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.createTypedArrayList(CarrouselProductView.CREATOR) ?: ArrayList(),
            parcel.readString() ?: String.empty(),
            parcel.readString()  ?: String.empty()
    ) {

    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(title)
        writeString(guid)
        writeInt(limit)
        writeString(typeByApp)
        writeInt(position)
        writeInt(positionTab)
        // A null productList is written as a -1 length, which createTypedArrayList turns back into
        // null and the constructor replaces with an empty list.
        writeTypedList(productList)
        writeString(detailGuid)
        writeString(detailTitle)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CarouselView> {
            override fun createFromParcel(source: Parcel): CarouselView = CarouselView(source)
            override fun newArray(size: Int): Array<CarouselView?> = arrayOfNulls(size)
        }
    }
}
