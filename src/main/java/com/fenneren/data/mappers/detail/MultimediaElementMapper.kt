package com.fenneren.data.mappers.detail

import com.fenneren.data.entity.em.MultimediaElement

/**
 * The detail row of a body element, chosen by its type; null for a type with no row. "arena",
 * "scbbl" and "custom_flash" share CustomFlashView, and "tweet", "opta" and "embed" share
 * MultimediaTweetView, so the row's holder follows the element's type.
 */
fun MultimediaElement.toDetailView(): Any? = when (type) {
    "text" -> MultimediaTextView(title, body.orEmpty())
    "image" -> images?.firstOrNull()?.let { MultimediaImageView(it.url.orEmpty(), legend ?: it.legend, it.copyright) }
    "sound" -> MultimediaSoundView(title ?: sound?.title, sound?.url ?: url.orEmpty(), legend)
    "video" -> MultimediaVideoView(title ?: video?.title, video?.url ?: url.orEmpty(), video?.youtubeId.orEmpty(), legend)
    "quote" -> MultimediaQuoteView(body.orEmpty(), author)
    "quote_son" -> MultimediaQuoteSonView(body.orEmpty(), author, sound?.url ?: url.orEmpty())
    "slideshow" -> SlideshowView(title.orEmpty(), images)
    "flash" -> MultimediaFlashView(body.orEmpty(), title, legend)
    "custom_flash", "arena", "scbbl" -> CustomFlashView(body ?: url, title, legend)
    "tweet", "opta", "embed" -> MultimediaTweetView(body, title, legend)
    "file" -> MultimediaFileView(title, url.orEmpty())
    else -> null
}
