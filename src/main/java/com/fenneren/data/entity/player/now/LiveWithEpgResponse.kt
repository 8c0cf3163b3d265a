package com.fenneren.data.entity.player.now

/**
 * A live channel with the programme on air now.
 */
class LiveWithEpgResponse(
    val epgGuid: String,
    val youtubeId: String,
    val posterUrl: String,
    val now: PlayerNowResponse,
    val previewVideo: String,
    val fullVideo: String,
    val chapOne: String,
    val chapTwo: String
)
