package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.repositories.YoutubeRepository
import com.fenneren.domain.ResultUseCase
import retrofit2.Retrofit

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * The items of a YouTube playlist as the video list API's JSON; an API URL relative to the web
 * service is read from there.
 */
class GetYoutubeList @Inject constructor(
    private val youtubeRepository: YoutubeRepository,
    private val retrofit: Retrofit,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetYoutubeList.Param, Response<String?>>() {

    override suspend fun doWork(params: Param): Response<String?> = withContext(dispatchers.io) {
        youtubeRepository.getPlayList(retrofit.resolve(params.videoListApi), params.playlistId, params.apiKey)
    }

    data class Param(
        val videoListApi: String,
        val playlistId: String,
        val apiKey: String
    )
}
