/*
 * Fetches a tag's description: doWork switches to the io dispatcher and passes the four Param
 * fields to the product repository.
 */
package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.TagInfoResponse
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.ResultUseCase

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * The description of the tag whose slug is tag, read from the product-by-slug path slugBase.
 */
class GetTagSlugInfoUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetTagSlugInfoUseCase.Param, Response<TagInfoResponse>>() {

    override suspend fun doWork(params: Param): Response<TagInfoResponse> = withContext(dispatchers.io) {
        // The last argument is always "tag", so this use case only asks for tag descriptions,
        // whatever slug and language it is given.
        fmmProductRepository.getTagInfoDescription(params.slugBase, params.apiKey, params.tag, params.language, "tag")
    }

    data class Param(
        val slugBase: String,
        val apiKey: String,
        val tag: String,
        val language: String
    )
}
