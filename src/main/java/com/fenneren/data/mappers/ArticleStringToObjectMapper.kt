package com.fenneren.data.mappers

import com.fenneren.data.entity.article.Article
import com.fenneren.data.mappers.list.ArticleView
import com.google.gson.Gson

import javax.inject.Inject

/**
 * Reads an article's web service JSON (as a deep link carries it) into its view; no JSON gives an
 * empty view.
 */
class ArticleStringToObjectMapper @Inject constructor() {

    fun map(json: String?): ArticleView =
        json?.let { ArticleToArticleViewMapper().map(Gson().fromJson(it, Article::class.java)) } ?: ArticleView()
}
