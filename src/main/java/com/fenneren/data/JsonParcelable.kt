package com.fenneren.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A Parcelable written to the parcel as its Gson JSON; its CREATOR comes from [jsonCreator].
 */
interface JsonParcelable : KParcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(Gson().toJson(this))
    }
}

inline fun <reified T> jsonCreator(): Parcelable.Creator<T> = object : Parcelable.Creator<T> {
    override fun createFromParcel(source: Parcel): T = Gson().fromJson(source.readString(), T::class.java)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls(size)
}
