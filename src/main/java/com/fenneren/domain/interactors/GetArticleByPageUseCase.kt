/*
 * Reads one page of the article list guid on the io dispatcher, as the single value of
 * ResultUseCase's flow.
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
 * One page of the article list guid.
 */
class GetArticleByPageUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetArticleByPageUseCase.Param, Response<ArticleResponse>>() {

    override suspend fun doWork(params: Param): Response<ArticleResponse> = withContext(dispatchers.io) {
        // Only limit and page are passed; start and every filter stay null, and Param.limit
        // defaults to null.
        fmmProductRepository.getArticle(
            params.guid, params.apiKey, null, params.limit, params.page, null, null, null, null, null
        )
    }

    data class Param(
        val guid: String,
        val apiKey: String,
        val page: Int,
        val limit: Int? = null
    )
}
