package com.fenneren.data.entity.skeleton.menu

/**
 * One stream of a player product; type is "video", "audio" or "youtube" (then url is the id).
 */
class MenuPlayerProductStream(
    val type: String?,
    val url: String?
)
