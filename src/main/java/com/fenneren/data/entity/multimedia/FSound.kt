package com.fenneren.data.entity.multimedia

/**
 * A sound of an article; duration is in seconds.
 */
class FSound(
    val nid: String?,
    val url: String?,
    val title: String?,
    val duration: Long?
)
