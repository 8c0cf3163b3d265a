/*
 * Parcelable description of an app update prompt: its text, call-to-action, minimum supported
 * Android version string and whether the update is mandatory. Fields are written as three strings
 * then one flag, and the Parcel constructor must read them in exactly that order.
 */
package com.fenneren.data.entity.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.base.extension.empty
import com.fenneren.data.KParcelable

/**
 * With no arguments this gives empty strings and a non-mandatory update.
 */
class UpdateAppView(
    val texte: String = "",
    val callToAction: String = "",
    val minSupportedVersionAndroid: String = "",
    val isUpdateMandatory: Boolean = false
) : KParcelable {

    constructor(parcel: Parcel) : this(
        texte = parcel.readString() ?: empty(),
        callToAction = parcel.readString() ?: empty(),
        minSupportedVersionAndroid = parcel.readString() ?: empty(),
        isUpdateMandatory = parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(texte)
        parcel.writeString(callToAction)
        parcel.writeString(minSupportedVersionAndroid)
        // The flag travels as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        parcel.writeByte(if (isUpdateMandatory) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateAppView> = object : Parcelable.Creator<UpdateAppView> {
            override fun newArray(size: Int): Array<UpdateAppView?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel): UpdateAppView = UpdateAppView(source)
        }
    }
}
