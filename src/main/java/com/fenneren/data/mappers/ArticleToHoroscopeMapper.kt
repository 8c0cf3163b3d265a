/*
 * Expands each horoscope article into one view per body element, in element order, with a uid of
 * the article nid and the index, such as "42_0" then "42_1". An article with no elements gives no
 * view, and every view hides the bookmark button.
 */
package com.fenneren.data.mappers

import com.fenneren.data.entity.article.Article
import com.fenneren.data.mappers.list.ArticleView

import javax.inject.Inject

/**
 * A horoscope article holds one body element per sign; each sign becomes one view.
 */
class ArticleToHoroscopeMapper @Inject constructor() {

    fun map(list: List<Article>): List<ArticleView> = list.flatMap { article ->
        article.multimediaElements.orEmpty().mapIndexed { index, sign ->
            ArticleView(
                uid = "${article.nid}_$index",
                type = "horoscope",
                title = sign.title,
                intro = sign.body.orEmpty(),
                body = sign.body.orEmpty(),
                isBookmarkVisible = false,
                urlWrapper = ArticleView.UrlWrapper(
                    originalPosterUrl = sign.images?.firstOrNull()?.url.orEmpty()
                )
            )
        }
    }
}
