package com.fenneren.data.mappers.detail

/**
 * A video element: a file address, or a YouTube id when youtubeId is not empty.
 */
class MultimediaVideoView(val title: String?, val url: String, val youtubeId: String, val legend: String?)
