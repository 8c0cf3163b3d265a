package com.fenneren.data.entity

import com.fenneren.base.commun.Failure

/**
 * The outcome of a data call: its value, or the failure that stopped it.
 */
sealed class Response<out T> {
    data class SUCCESS<out T>(val response: T) : Response<T>()
    data class FAILURE(val throwable: Failure) : Response<Nothing>()
}
