package com.fenneren.data.entity.player.youtube

/**
 * YouTube settings of the app: the key of the data API and the id of the live stream.
 */
class YoutubeConfig(
    val apiKey: String?,
    val liveId: String?
)
