/*
 * One playlist page: its items, paging counts and nextPageToken for the following page.
 */
package com.fenneren.data.entity.youtube

class YouTubePlayList {
    val kind: String? = null

    val etag: String? = null

    val nextPageToken: String? = null

    val pageInfo: PageInfo? = null

    val items: List<YouTubeItem>? = null
}
