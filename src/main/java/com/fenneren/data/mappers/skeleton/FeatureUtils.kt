/*
 * Carries four feature flags between screens in a Parcel, each written as one byte, 1 for true and
 * 0 for false.
 */
package com.fenneren.data.mappers.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

/**
 * The feature flags the app reads. Each defaults to true, as in the skeleton's Sdk.
 */
class FeatureUtils(
    val isGooglePlayAdsEnabled: Boolean = true,
    val isZmaEnabled: Boolean = true,
    val isYoutubeEnabled: Boolean = true,
    val isOutbrainEnabled: Boolean = true
) : KParcelable {

    /**
     * Reads the four bytes in the order writeToParcel writes them; any non-zero byte reads as
     * true, so swapping two lines would swap two flags.
     */
    constructor(parcel: Parcel) : this(
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeByte(if (isGooglePlayAdsEnabled) 1 else 0)
        writeByte(if (isZmaEnabled) 1 else 0)
        writeByte(if (isYoutubeEnabled) 1 else 0)
        writeByte(if (isOutbrainEnabled) 1 else 0)
    }

    /**
     * CREATOR is the static field Android looks up to rebuild the object from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FeatureUtils> = object : Parcelable.Creator<FeatureUtils> {
            override fun createFromParcel(source: Parcel): FeatureUtils = FeatureUtils(source)
            override fun newArray(size: Int): Array<FeatureUtils?> = arrayOfNulls(size)
        }
    }
}
