/*
 * One playlist entry with its snippet; isTypeAd starts as false.
 */
package com.fenneren.data.entity.youtube

class YouTubeItem {
    val kind: String? = null

    val etag: String? = null

    val id: String? = null

    val snippet: Snippet? = null

    val isTypeAd: Boolean = false
}
