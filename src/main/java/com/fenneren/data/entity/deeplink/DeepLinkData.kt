/*
 * Carries a deep link target and its screen section labels across Android components by flattening
 * them into a Parcel and rebuilding them from one.
 */
package com.fenneren.data.entity.deeplink

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

data class DeepLinkData(
    val deepLinkParams: DeepLinkParams? = null,
    val screenSectionLevel1: String? = null,
    val screenSectionLevel2: String? = null,
    val articleView: String? = null,
    val isLanguageChanged: Boolean = false
) : KParcelable {

    // A negative ordinal marks missing params, which are read back as UNKNOWN
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { if (it >= 0) DeepLinkParams.values()[it] else null } ?: DeepLinkParams.UNKNOWN,
        screenSectionLevel1 = parcel.readString(),
        screenSectionLevel2 = parcel.readString(),
        articleView = parcel.readString(),
        isLanguageChanged = parcel.readByte() != 0.toByte()
    )

    /**
     * Fields are written in exactly the order the Parcel constructor reads them back, so any
     * change here must be mirrored there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The enum's ordinal is stored, so the value read back depends on the declaration order of
        // DeepLinkParams.
        dest.writeInt(deepLinkParams?.ordinal ?: -1)
        dest.writeString(screenSectionLevel1)
        dest.writeString(screenSectionLevel2)
        dest.writeString(articleView)
        // True is written as the byte 1 and false as 0, and the constructor treats any nonzero
        // byte as true.
        dest.writeByte(if (isLanguageChanged) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeepLinkData> = object : Parcelable.Creator<DeepLinkData> {
            override fun createFromParcel(source: Parcel): DeepLinkData = DeepLinkData(source)
            override fun newArray(size: Int): Array<DeepLinkData?> = arrayOfNulls(size)
        }
    }
}
