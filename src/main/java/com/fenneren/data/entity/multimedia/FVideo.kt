package com.fenneren.data.entity.multimedia

import com.google.gson.annotations.SerializedName

/**
 * A video of an article: a file address, a YouTube id, or both.
 */
class FVideo(
    val nid: String?,
    val url: String?,
    val title: String?,
    @SerializedName("youtube_id") val youtubeId: String?
)
