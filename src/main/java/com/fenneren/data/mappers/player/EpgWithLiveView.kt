package com.fenneren.data.mappers.player

/**
 * A live channel in a carousel, with the title of the programme on air.
 */
class EpgWithLiveView(
    val title: String,
    val youtubeId: String,
    val posterUrl: String
)
