package com.fenneren.data.mappers.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

/**
 * The privacy (GDPR) screen of a language.
 */
class GrdpView(
    val label: String,
    val title: String,
    val text: String,
    val link: String
) : KParcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(label)
        writeString(title)
        writeString(text)
        writeString(link)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GrdpView> = object : Parcelable.Creator<GrdpView> {
            override fun createFromParcel(source: Parcel): GrdpView = GrdpView(source)
            override fun newArray(size: Int): Array<GrdpView?> = arrayOfNulls(size)
        }
    }
}
