package com.fenneren.data

import android.os.Parcelable

/**
 * Parcelable with the usual describeContents, so implementers only write their fields.
 */
interface KParcelable : Parcelable {
    override fun describeContents(): Int = 0
}
