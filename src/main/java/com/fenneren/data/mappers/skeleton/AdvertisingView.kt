/*
 * Sends the mobile and tablet ad positions through an Android Parcel as two ints in a fixed order,
 * rebuilt by the companion CREATOR.
 */
package com.fenneren.data.mappers.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

class AdvertisingView(val pubPositionMobile: Int?, val pubPositionTablette: Int?): KParcelable {

    /**
     * Reads mobile then tablet, matching the write order; a null position comes back as 7, not
     * null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readInt())

    // Missing positions are written as 7
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pubPositionMobile ?: 7)
        pubPositionTablette?.let { dest.writeInt(it) } ?: run { dest.writeInt(7)}
    }

    override fun describeContents(): Int = super.describeContents()

    companion object {
        // Android needs CREATOR as a static field, which @JvmField provides.
        @JvmField
        val CREATOR: Parcelable.Creator<AdvertisingView> = object : Parcelable.Creator<AdvertisingView> {
            override fun createFromParcel(source: Parcel): AdvertisingView = AdvertisingView(source)

            override fun newArray(size: Int): Array<AdvertisingView?> = arrayOfNulls(size)
        }
    }

}
