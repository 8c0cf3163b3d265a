package com.fenneren.data.service

import com.fenneren.base.commun.Failure
import com.fenneren.base.util.Logger
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import retrofit2.Call
import retrofit2.awaitResponse
import java.io.IOException

/**
 * Sends web service calls and turns their outcome into a Response: no answer gives
 * NetworkConnection, an error status or an unreadable body gives ServerError.
 */
abstract class ApiCall(open var logger: Logger) {

    /**
     * The body (or default when the answer has none), mapped with transform.
     */
    suspend fun <T, R> request(call: Call<T>, transform: (T) -> R, default: T): Response<R> =
        send(call) { transform(it.body() ?: default) }

    /**
     * The article list, with the title and "more" button of its block read from the answer's
     * headers.
     */
    suspend fun requestWithHeader(call: Call<ArticleResponse>): Response<ArticleResponse> =
        send(call) { answer ->
            (answer.body() ?: ArticleResponse.empty()).apply {
                bodyTitle = answer.headers()[HEADER_TITLE].orEmpty()
                bodyBtnPlusLabel = answer.headers()[HEADER_BTN_PLUS_LABEL].orEmpty()
                bodyBtnPlusGuid = answer.headers()[HEADER_BTN_PLUS_GUID].orEmpty()
            }
        }

    private suspend fun <T, R> send(call: Call<T>, onSuccess: (retrofit2.Response<T>) -> R): Response<R> {
        val answer = try {
            call.awaitResponse()
        } catch (e: IOException) {
            logger.d("${call.request().url}: $e")
            return Response.FAILURE(Failure.NetworkConnection)
        } catch (e: RuntimeException) {
            // Gson reports an unreadable body this way.
            logger.d("${call.request().url}: $e")
            return Response.FAILURE(Failure.ServerError)
        }
        if (!answer.isSuccessful) {
            logger.d("${call.request().url}: HTTP ${answer.code()}")
            return Response.FAILURE(Failure.ServerError)
        }
        return Response.SUCCESS(onSuccess(answer))
    }

    companion object {
        const val HEADER_TITLE = "X-Body-Title"
        const val HEADER_BTN_PLUS_LABEL = "X-Body-Btn-Plus-Label"
        const val HEADER_BTN_PLUS_GUID = "X-Body-Btn-Plus-Guid"
    }
}
