package com.fenneren.data.entity.article

/**
 * A guest of a programme episode.
 */
class Guest(
    val name: String?,
    val role: String?
)
