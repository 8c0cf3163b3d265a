package com.fenneren.data.mappers.detail

/**
 * A tag of an article; type "author" marks a journalist, isBrand a brand-content tag.
 */
class TagView(
    val nid: String,
    val name: String,
    val isBrand: Boolean = false,
    val type: String? = null
)
