/*
 * Fetches the about content through FmmProductRepository as a ResultUseCase. It switches to the IO
 * dispatcher so that the repository call runs there rather than on the caller's context. The guid
 * and apiKey in Param are forwarded unchanged, and the repository's Response is returned as it
 * comes back.
 */
package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.AboutResponse
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.ResultUseCase

import javax.inject.Inject

import kotlinx.coroutines.withContext

class GetAboutUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
): ResultUseCase<GetAboutUseCase.Param, Response<AboutResponse?>>() {

    override suspend fun doWork(params: Param): Response<AboutResponse?> {
        return withContext(dispatchers.io) { fmmProductRepository.getAbout(params.guid, params.apiKey) }
    }
    data class Param(
        var guid: String,
        var apiKey: String
    )
}
