package com.fenneren.data.repositories

import com.fenneren.base.commun.Failure
import com.fenneren.data.entity.Response
import com.fenneren.data.util.DeviceNetworkHandler
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the body of a URL as text: NetworkConnection when offline or unanswered, ServerError on
 * an error status or a URL that cannot be read.
 */
internal suspend fun OkHttpClient.fetchBody(
    networkHandler: DeviceNetworkHandler,
    url: String,
    onFailure: (String) -> Unit = {}
): Response<String?> {
    if (!networkHandler.isConnected) return Response.FAILURE(Failure.NetworkConnection)
    return withContext(Dispatchers.IO) {
        try {
            newCall(Request.Builder().url(url).build()).execute().use {
                if (it.isSuccessful) Response.SUCCESS(it.body?.string())
                else {
                    onFailure("$url: HTTP ${it.code}")
                    Response.FAILURE(Failure.ServerError)
                }
            }
        } catch (e: IOException) {
            onFailure("$url: $e")
            Response.FAILURE(Failure.NetworkConnection)
        } catch (e: IllegalArgumentException) {
            onFailure("$url: $e")
            Response.FAILURE(Failure.ServerError)
        }
    }
}
