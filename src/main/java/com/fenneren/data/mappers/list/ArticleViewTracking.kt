package com.fenneren.data.mappers.list

import com.fenneren.base.commun.TrackingAudioItem
import com.fenneren.base.commun.TrackingItem

/**
 * The page or click event values of this item; contentType names the kind of page.
 */
fun ArticleView.toTrackingItem(contentType: String): TrackingItem {
    val authors = tagAuthorView.orEmpty().joinToString(",") { it.name }
    return TrackingItem(
        contentName = title.orEmpty(),
        contentAuthor = authors,
        contentAuthorCompute = authors,
        siteName = tagWrapper.superTagBatch,
        pageName = formatArticleTitle(),
        contentUrl = urlWrapper.articleUrl,
        platform = "app",
        contentType = contentType,
        contentCategory1 = tagWrapper.superTagBatch,
        contentCategory2 = tagWrapper.tagBatch,
        contentId = uid,
        callSign = "",
        tagsList = tags.map { it.name }.toTypedArray(),
        themesPianoList = emptyArray(),
        keyWordList = emptyArray(),
        contentZone = emptyArray(),
        contentTopic = emptyArray(),
        contentSubTopic = emptyArray(),
        contentParentCategory = emptyArray(),
        orientation = "portrait-primary"
    )
}

/**
 * The media hit values of this item's sound. duration is the cursor of the hit (0 at the start,
 * the sound's length at its end).
 */
fun ArticleView.toAudioTrackingItem(speed: Float, duration: Long): TrackingAudioItem =
    mediaTrackingItem("audio", speed, audioDuration, duration.toInt())

/**
 * The media hit values of this item's video: position is the cursor, duration the video's length.
 */
fun ArticleView.toVideoTrackingItem(speed: Float, position: Long, duration: Int): TrackingAudioItem =
    mediaTrackingItem("video", speed, duration.toLong(), position.toInt())

private fun ArticleView.mediaTrackingItem(gender: String, speed: Float, length: Long, cursor: Int) =
    TrackingAudioItem(
        soundTitle = title.orEmpty(),
        soundNid = audioNid.ifEmpty { uid },
        soundEstimatedTime = length,
        contentGender = gender,
        articleNid = uid,
        contentDurationRange = durationRange(length),
        broadcastType = if (isLive) "live" else "replay",
        publicationDate = dateWrapper.created,
        speedRate = speed,
        showName = emissionName,
        emissionNid = emissionNid,
        episodeTitle = if (emissionName.isEmpty()) "" else title.orEmpty(),
        episodeNid = if (emissionName.isEmpty()) "" else uid,
        currentPosition = cursor
    )

/**
 * The length bucket of a media, from its length in seconds.
 */
private fun durationRange(seconds: Long): String = when {
    seconds <= 0 -> ""
    seconds < 60 -> "0-1min"
    seconds < 300 -> "1-5min"
    seconds < 900 -> "5-15min"
    seconds < 1800 -> "15-30min"
    else -> "30min+"
}
