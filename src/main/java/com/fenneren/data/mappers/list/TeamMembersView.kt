/*
 * Describes a team member as a Parcelable, with nid, name, photo url and Twitter url. The Parcel
 * constructor reads the four strings in the same order that writeToParcel writes them.
 */
package com.fenneren.data.mappers.list

import android.os.Parcel
import android.os.Parcelable
import com.fenneren.data.KParcelable

class TeamMembersView(
        val nid: String = "",
        val name: String = "",
        val photoUrl: String = "",
        val twitterUrl: String? = ""
):KParcelable{

    /**
     * Each null that is read becomes an empty string, so a null twitterUrl comes back as empty
     * rather than null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: "",
            parcel.readString() ?: ""
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(nid)
        writeString(name)
        writeString(photoUrl)
        writeString(twitterUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TeamMembersView> {
            override fun createFromParcel(source: Parcel): TeamMembersView = TeamMembersView(source)
            override fun newArray(size: Int): Array<TeamMembersView?> = arrayOfNulls(size)
        }
    }
}
