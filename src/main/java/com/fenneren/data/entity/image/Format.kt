package com.fenneren.data.entity.image

/**
 * One size of an image; code names the size (for example "low").
 */
class Format(
    val code: String?,
    val url: String?
)
