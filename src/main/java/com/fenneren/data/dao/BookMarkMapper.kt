/*
 * Stores the whole ArticleView as Gson JSON under its uid, as one bookmark row.
 */
package com.fenneren.data.dao

import com.fenneren.data.mappers.list.ArticleView
import com.google.gson.Gson

import javax.inject.Inject

class BookMarkMapper @Inject constructor() {
    fun mapToEntity(articleView: ArticleView): Bookmark = Bookmark(articleView.uid, Gson().toJson(articleView))
}
