/*
 * Parcelable pair of update text and call-to-action: writeToParcel writes texte then callToAction,
 * and the Parcel constructor, used by CREATOR, reads them in the same order.
 */
package com.fenneren.data.entity.skeleton

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.base.extension.empty
import com.fenneren.data.KParcelable

class UpdateApp(val texte: String?, val callToAction: String?) : KParcelable {

    /**
     * A null read back is replaced by empty(), so round-tripping a null field does not keep it
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: empty(),
        parcel.readString() ?: empty()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(texte)
        parcel.writeString(callToAction)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UpdateApp> = object : Parcelable.Creator<UpdateApp> {
            override fun newArray(size: Int): Array<UpdateApp?> = arrayOfNulls(size)
            override fun createFromParcel(source: Parcel): UpdateApp = UpdateApp(source)
        }
    }
}
