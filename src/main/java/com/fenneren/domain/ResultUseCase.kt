package com.fenneren.domain

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * A use case that computes one result from its params; invoking it gives that result as a flow of
 * one value.
 */
abstract class ResultUseCase<P, R> {

    abstract suspend fun doWork(params: P): R

    operator fun invoke(params: P): Flow<R> = flow { emit(doWork(params)) }
}
