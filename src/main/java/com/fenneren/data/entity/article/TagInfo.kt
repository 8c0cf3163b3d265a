/*
 * Holds one tag entry as listed in TagInfoResult: ids, dates, text, links, images, and
 * social_networks accounts as Twitter entries.
 */
package com.fenneren.data.entity.article

import com.fenneren.data.entity.image.FImage
import com.google.gson.annotations.SerializedName

class TagInfo(
        val nid: String,
        val created: String?,
        val changed: String?,
        val slug: String?,
        val type: String?,
        val intro: String?,
        val body: String?,
        val source: String?,
        val url: String?,
        val name: String?,
        val images: FImage?,
        @SerializedName("social_networks") val socials: List<Twitter>?
)
