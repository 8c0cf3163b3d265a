/*
 * Extends ArticleBase with header images, a display title, related items and taxonomy terms, with
 * Gson mapping the display_title, related and taxonomy keys onto the renamed fields.
 */
package com.fenneren.data.entity.article

import com.fenneren.data.entity.image.FImage
import com.fenneren.data.entity.taxonomy.Taxonomy
import com.google.gson.annotations.SerializedName

/**
 * The first eight parameters are forwarded to ArticleBase rather than stored here.
 */
class Program(
    nid: String,
    created: String?,
    changed: String?,
    title: String?,
    type: String?,
    surtitle: String?,
    intro: String?,
    images: FImage?,
    val header_images: FImage?,
    @SerializedName("display_title") var displayTitle: String,
    @SerializedName("related") var relatedItems: List<Related>?,
    @SerializedName("taxonomy") var taxonomy: List<Taxonomy>?
) : ArticleBase(nid, created, changed, title, type, surtitle, intro, images)
