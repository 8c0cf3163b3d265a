/*
 * Tag info answer; empty() builds one with result and version null.
 */
package com.fenneren.data.entity.article

data class TagInfoResponse(
    val result: TagInfoResult?,
    val version: String?
) {
    companion object {
        fun empty(): TagInfoResponse = TagInfoResponse(null, null)
    }
}
