/*
 * Open base class holding the fields Article shares, of which only nid is non-null.
 */
package com.fenneren.data.entity.article

import com.fenneren.data.entity.image.FImage

open class ArticleBase(
        val nid: String,
        val created: String?,
        val changed: String?,
        val title: String?,
        val type: String?,
        val surtitle: String?,
        val intro: String?,
        val images: FImage?
)
