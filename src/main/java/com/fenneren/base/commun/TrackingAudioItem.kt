package com.fenneren.base.commun

/**
 * The values of an audio or video media hit sent to Piano. currentPosition is the cursor in the
 * media.
 */
class TrackingAudioItem(
    val soundTitle: String,
    val soundNid: String,
    val soundEstimatedTime: Long,
    val contentGender: String,
    val articleNid: String,
    val contentDurationRange: String,
    val broadcastType: String,
    val publicationDate: String,
    val speedRate: Float,
    val showName: String,
    val emissionNid: String,
    val episodeTitle: String,
    val episodeNid: String,
    val currentPosition: Int
)
