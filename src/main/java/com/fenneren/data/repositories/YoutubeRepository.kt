package com.fenneren.data.repositories

import com.fenneren.data.entity.Response
import com.fenneren.data.util.DeviceNetworkHandler
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

import javax.inject.Inject

/**
 * The video list API: the items of a YouTube playlist, as the API's JSON.
 */
interface YoutubeRepository {

    suspend fun getPlayList(videoListApi: String, playlistId: String, apiKey: String): Response<String?>

    class YoutubeRepositoryImpl @Inject constructor(
        private val networkHandler: DeviceNetworkHandler
    ) : YoutubeRepository {
        private val client = OkHttpClient()

        /**
         * videoListApi is the API's full URL; the playlist id and key are added to its query.
         */
        override suspend fun getPlayList(videoListApi: String, playlistId: String, apiKey: String): Response<String?> {
            val url = videoListApi.toHttpUrlOrNull()?.newBuilder()
                ?.addQueryParameter("playlistId", playlistId)
                ?.addQueryParameter("key", apiKey)
                ?.build()?.toString() ?: videoListApi
            return client.fetchBody(networkHandler, url)
        }
    }
}
