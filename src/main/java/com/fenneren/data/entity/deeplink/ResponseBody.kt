package com.fenneren.data.entity.deeplink

import com.google.gson.JsonObject

/**
 * The answer to a product-by-URL request, kept as JSON: its "content" is read either as a
 * DeeplinkWs or as an Article.
 */
data class ResponseBody(
    val result: JsonObject?
) {
    companion object {
        fun empty(): ResponseBody = ResponseBody(null)
    }
}
