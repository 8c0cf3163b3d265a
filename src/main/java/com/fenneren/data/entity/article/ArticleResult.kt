/*
 * Article list answer; list stays null when the JSON lacks it.
 */
package com.fenneren.data.entity.article

data class ArticleResult(
    val list: List<Article>?
)
