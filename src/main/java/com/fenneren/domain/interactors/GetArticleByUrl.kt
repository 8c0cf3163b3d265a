package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.repositories.GetByUrlRepositoryImpl
import com.fenneren.domain.ResultUseCase
import retrofit2.Retrofit

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * The text of a page; a URL relative to the web service is read from there.
 */
class GetArticleByUrl @Inject constructor(
    private val getByUrlRepository: GetByUrlRepositoryImpl,
    private val retrofit: Retrofit,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetArticleByUrl.Param, Response<String?>>() {

    override suspend fun doWork(params: Param): Response<String?> = withContext(dispatchers.io) {
        getByUrlRepository.getByUrl(retrofit.resolve(params.url))
    }

    data class Param(val url: String)
}

/**
 * The URL url names, relative to the web service's base URL (an absolute URL stays as it is).
 */
internal fun Retrofit.resolve(url: String): String = baseUrl().resolve(url)?.toString() ?: url
