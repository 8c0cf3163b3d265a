/*
 * Models a web-service reply; Gson fills skeleton from the JSON "result" key, next to a version
 * string.
 */
package com.fenneren.data.entity.skeleton

import com.fenneren.base.extension.empty
import com.google.gson.annotations.SerializedName

data class WsResponse(
    @SerializedName("result") val skeleton: Skeleton?,
    val version: String
) {
    companion object {
        /**
         * Builds a reply that has no skeleton.
         */
        fun empty() = WsResponse(null, String.empty())
    }
}
