package com.fenneren.data.repositories

import com.fenneren.base.util.Logger
import com.fenneren.data.entity.Response
import com.fenneren.data.util.DeviceNetworkHandler
import okhttp3.OkHttpClient

import javax.inject.Inject

/**
 * Reads a page (a partner's article list) from its full URL.
 */
class GetByUrlRepositoryImpl @Inject constructor(
    private val networkHandler: DeviceNetworkHandler,
    private val logger: Logger
) {
    private val client = OkHttpClient()

    suspend fun getByUrl(url: String): Response<String?> = client.fetchBody(networkHandler, url) { logger.d(it) }
}
