/*
 * Builds one tag-screen header view per tag info; null input gives an empty list.
 */
package com.fenneren.data.mappers

import com.fenneren.data.entity.article.TagInfo
import com.fenneren.data.mappers.list.ArticleView

import javax.inject.Inject

/**
 * Maps tag infos to the header views of tag screens; twitterUrl is the Twitter user name.
 */
class TagToTagViewMapper @Inject constructor() {

    fun map(list: List<TagInfo>?): List<ArticleView> = list.orEmpty().map {
        // Only the first social whose code is "twitter" is read; none gives an empty string, and
        // the bookmark button stays hidden.
        ArticleView(
            uid = it.nid,
            type = it.type.orEmpty(),
            title = it.name,
            intro = it.intro.orEmpty(),
            body = it.body.orEmpty(),
            twitterUrl = it.socials?.firstOrNull { social -> social.code == "twitter" }?.username.orEmpty(),
            isBookmarkVisible = false,
            urlWrapper = ArticleView.UrlWrapper(
                articleUrl = it.url.orEmpty(),
                originalPosterUrl = it.images?.url.orEmpty()
            )
        )
    }
}
