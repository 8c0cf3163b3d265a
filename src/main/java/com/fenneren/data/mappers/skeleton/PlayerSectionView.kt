/*
 * The player tabs, written to a parcel as JSON through jsonCreator, like the other JsonParcelable
 * views.
 */
package com.fenneren.data.mappers.skeleton

import android.os.Parcelable
import com.fenneren.data.JsonParcelable
import com.fenneren.data.jsonCreator

/**
 * The player's tabs, in menu order.
 */
class PlayerSectionView(
    val menuPlayerView: List<MenuPlayerView>?
) : JsonParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PlayerSectionView> = jsonCreator()
    }
}
