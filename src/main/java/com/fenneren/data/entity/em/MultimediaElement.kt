package com.fenneren.data.entity.em

import com.fenneren.data.entity.image.FImage
import com.fenneren.data.entity.multimedia.FSound
import com.fenneren.data.entity.multimedia.FVideo

/**
 * One element of an article body. type tells which of the other fields it carries: "text",
 * "image", "sound", "video", "quote", "quote_son", "slideshow", "flash", "custom_flash",
 * "arena", "scbbl", "tweet", "opta", "embed" or "file".
 */
class MultimediaElement(
    val type: String?,
    val title: String?,
    val body: String?,
    val legend: String?,
    val author: String?,
    val url: String?,
    val images: List<FImage>?,
    val sound: FSound?,
    val video: FVideo?
)
