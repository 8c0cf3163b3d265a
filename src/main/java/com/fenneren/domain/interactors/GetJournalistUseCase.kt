/*
 * Reads one page of the journalist list guid on the io dispatcher and returns the repository's
 * Response unchanged.
 */
package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.biographie.BiographieResponse
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.ResultUseCase

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * One page of the journalist list guid.
 */
class GetJournalistUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetJournalistUseCase.Param, Response<BiographieResponse>>() {

    override suspend fun doWork(params: Param): Response<BiographieResponse> = withContext(dispatchers.io) {
        // page is forwarded as given; the repository's journalist call takes no limit or language.
        fmmProductRepository.getJournalistList(params.guid, params.apiKey, params.page)
    }

    data class Param(
        val guid: String,
        val apiKey: String,
        val page: Int
    )
}
