/*
 * Reads a tag's info from the list homeViewGuid on the io dispatcher and returns the Response
 * unchanged.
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
 * The description of the tag uid (its header on the tag screen).
 */
class GetTagInfoUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetTagInfoUseCase.Param, Response<TagInfoResponse>>() {

    override suspend fun doWork(params: Param): Response<TagInfoResponse> = withContext(dispatchers.io) {
        // start is passed as both start and page, uid as nid and type as given, e.g. start 0
        // passes 0 twice; tid and nid_article stay null.
        fmmProductRepository.getTagInfo(
            params.homeViewGuid, params.apiKey, params.start, params.limit, params.start,
            params.uid, null, null, params.language, params.type
        )
    }

    data class Param(
        val uid: String,
        val apiKey: String,
        val start: Int,
        val limit: Int? = null,
        val language: String,
        val homeViewGuid: String,
        val type: String
    )
}
