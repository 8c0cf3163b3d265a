/*
 * Reads one slice of the article list homeViewGuid, filtered by uid, on the io dispatcher, and
 * returns the Response unchanged.
 */
package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.ResultUseCase

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * The articles of a tag, a programme or a brand (uid), read in the list of the menu entry
 * homeViewGuid.
 */
class GetArticleUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetArticleUseCase.Param, Response<ArticleResponse>>() {

    override suspend fun doWork(params: Param): Response<ArticleResponse> = withContext(dispatchers.io) {
        // start is passed as both start and page, and uid as nid, e.g. start 2 with limit 10
        // passes 2 twice and 10 as limit; tid, nid_article and type stay null.
        fmmProductRepository.getArticle(
            params.homeViewGuid, params.apiKey, params.start, params.limit, params.start,
            params.uid, null, null, params.language, null
        )
    }

    data class Param(
        val uid: String,
        val apiKey: String,
        val start: Int,
        val limit: Int? = null,
        val homeViewGuid: String,
        val language: String
    )
}
