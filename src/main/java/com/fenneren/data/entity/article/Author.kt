/*
 * Makes Author Parcelable by writing nid, name and biography in a fixed order, which the Parcel
 * constructor reads back in that same order.
 */
package com.fenneren.data.entity.article

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

data class Author(
        val nid: String?,
        val name: String?,
        val biography: Biography?
) : KParcelable {
    /**
     * Reads must follow writeToParcel's order, because reordering either side shifts every field.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable(Biography::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nid)
        writeString(name)
        writeParcelable(biography, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Author> = object : Parcelable.Creator<Author> {
            override fun createFromParcel(source: Parcel): Author = Author(source)
            override fun newArray(size: Int): Array<Author?> = arrayOfNulls(size)
        }
    }
}
