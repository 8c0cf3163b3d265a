/*
 * Saves bookmarks through the repository and returns the Long result of its insert. insert stores
 * the article's uid together with a Gson JSON of the whole ArticleView, while insertWithMapper
 * hands the conversion to BookMarkMapper.
 */
package com.fenneren.domain.interactors

import com.fenneren.data.dao.BookMarkMapper
import com.fenneren.data.dao.Bookmark
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.repositories.DataBaseRepository
import com.google.gson.GsonBuilder

import javax.inject.Inject

class AddArticleToBd @Inject constructor(
    private val dataBaseRepository: DataBaseRepository,
    private val bookMarkMapper: BookMarkMapper
) {
    fun insert(articleView: ArticleView): Long {
        // A new pretty-printing Gson is built on each call, so the stored JSON contains line
        // breaks and indentation.
        val gson = GsonBuilder().setPrettyPrinting().create()
        return dataBaseRepository.insert(bookmark = Bookmark(
            articleView.uid,
            gson.toJson(articleView)))
    }

    fun insertWithMapper(articleView: ArticleView): Long {
        return dataBaseRepository.insert(bookmark = bookMarkMapper.mapToEntity(articleView))
    }
}
