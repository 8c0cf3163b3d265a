/*
 * Turns each playlist item into a video view whose uid and youtubeId hold the same video id,
 * marked as a playlist entry.
 */
package com.fenneren.data.mappers

import com.fenneren.data.entity.youtube.YouTubeItem
import com.fenneren.data.mappers.list.ArticleView

import javax.inject.Inject

/**
 * Maps the items of a YouTube playlist to video views, with the largest thumbnail given.
 */
class YoutubeToArticleViewMapper @Inject constructor() {

    fun map(items: List<YouTubeItem>?): List<ArticleView> = items.orEmpty().map {
        // A playlist item names its video in snippet.resourceId; without it the item's own id is
        // used.
        val videoId = it.snippet?.resourceId?.videoId ?: it.id.orEmpty()
        val thumbnails = it.snippet?.thumbnails
        // Thumbnail preference is maxres, then standard, then default; with none, both poster
        // fields become empty.
        val thumbnail = thumbnails?.maxres?.url ?: thumbnails?.standard?.url ?: thumbnails?.thumbDefault?.url
        ArticleView(
            uid = videoId,
            type = "video",
            title = it.snippet?.title,
            intro = it.snippet?.description.orEmpty(),
            youtubeId = videoId,
            isPlayList = true,
            urlWrapper = ArticleView.UrlWrapper(
                originalPosterUrl = thumbnail.orEmpty(),
                youtubeThumbnail = thumbnail.orEmpty()
            )
        )
    }
}
