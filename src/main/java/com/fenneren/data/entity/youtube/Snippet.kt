/*
 * Holds the descriptive fields of one playlist item: texts, thumbnails, channel and ids.
 */
package com.fenneren.data.entity.youtube

import com.google.gson.annotations.SerializedName

class Snippet {
    val title: String? = null

    val description: String? = null

    val thumbnails: Thumbnails? = null

    val channelTitle: String? = null

    val playlistId: String? = null

    /**
     * Gson reads this object from a "resourceId" key, or from "itemResource" when that name is
     * used instead.
     */
    @SerializedName(value = "resourceId", alternate = ["itemResource"])
    val resourceId: ItemResource? = null
}
