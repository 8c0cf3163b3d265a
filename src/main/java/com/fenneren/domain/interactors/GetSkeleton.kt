/*
 * Fetches the skeleton of wsAppNid on the io dispatcher and maps it with SkeletonMapper for the
 * requested language.
 */
package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.mappers.skeleton.SkeletonMapper
import com.fenneren.data.mappers.skeleton.SkeletonView
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.ResultUseCase

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * The skeleton of the app wsAppNid, as the view of the language asked for (else of its first
 * language).
 */
class GetSkeleton @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetSkeleton.Param, Response<SkeletonView>>() {

    /**
     * One mapper per use case instance, reused by every doWork call.
     */
    private val mapper = SkeletonMapper()

    override suspend fun doWork(params: Param): Response<SkeletonView> = withContext(dispatchers.io) {
        // Only SUCCESS is mapped; a FAILURE is returned as it is, so callers see the same error
        // the repository gave.
        when (val response = fmmProductRepository.getSkeleton(params.wsAppNid, params.apiKey)) {
            is Response.SUCCESS -> Response.SUCCESS(mapper.map(response.response, params.language))
            is Response.FAILURE -> response
        }
    }

    data class Param(
        val wsAppNid: String,
        val apiKey: String,
        val language: String
    )
}
