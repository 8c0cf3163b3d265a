/*
 * Groups the thumbnail sizes attached to a snippet.
 */
package com.fenneren.data.entity.youtube

import com.google.gson.annotations.SerializedName

class Thumbnails {
    val thumbDefault: ThumbDefault? = null

    val standard: ThumbDefault? = null

    /**
     * Read from "maxres", or from "thumbMaxRes" when that name appears instead.
     */
    @SerializedName(value = "maxres", alternate = ["thumbMaxRes"])
    val maxres: ThumbMaxRes? = null
}
