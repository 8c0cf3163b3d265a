/*
 * Builds the AT Internet tracking wrapper from an article's id, title, tags, emission and URL; a
 * null title or URL becomes empty.
 */
package com.fenneren.core.extension

import com.fenneren.app.AtInternetInfoWrapper
import com.fenneren.data.mappers.list.ArticleView

fun ArticleView.toAtInternetInfoWrapper(): AtInternetInfoWrapper =
    AtInternetInfoWrapper(
        contentId = uid,
        title = title.orEmpty(),
        superTag = tagWrapper.superTagBatch,
        tag = tagWrapper.tagBatch,
        emission = emissionName,
        url = urlWrapper.articleUrl.orEmpty()
    )
