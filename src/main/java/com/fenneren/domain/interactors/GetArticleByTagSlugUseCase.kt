/*
 * Runs the slug lookup on the io dispatcher and returns its Response unchanged, FAILURE included.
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
 * The articles of the tag whose slug is tag, read from the product-by-slug path slugBase.
 */
class GetArticleByTagSlugUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetArticleByTagSlugUseCase.Param, Response<ArticleResponse>>() {

    override suspend fun doWork(params: Param): Response<ArticleResponse> = withContext(dispatchers.io) {
        // slugBase goes in as the path, tag as the slug and language as given; the repository's
        // slug lookup takes no format argument.
        fmmProductRepository.getProductBySlugTag(params.slugBase, params.apiKey, params.tag, params.language)
    }

    data class Param(
        val slugBase: String,
        val apiKey: String,
        val tag: String,
        val language: String
    )
}
