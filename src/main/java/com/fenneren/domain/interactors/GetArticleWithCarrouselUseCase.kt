/*
 * Loads a section's article list and then each of its carousels, one call after another on the io
 * dispatcher, and gathers them into one ArticleWithCarrouselResponse.
 */
package com.fenneren.domain.interactors

import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.mappers.list.CarouselView
import com.fenneren.data.mappers.list.CarrouselResponse
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.domain.ResultUseCase

import javax.inject.Inject

import kotlinx.coroutines.withContext

/**
 * A home section's articles (guid) with its carousels. A "zma-redaction" carousel is read with
 * its block headers, and only while isZma is on; every other carousel is its own article list.
 */
class GetArticleWithCarrouselUseCase @Inject constructor(
    private val fmmProductRepository: FmmProductRepository,
    private val dispatchers: AppCoroutineDispatchers
) : ResultUseCase<GetArticleWithCarrouselUseCase.Param, GetArticleWithCarrouselUseCase.ArticleWithCarrouselResponse>() {

    override suspend fun doWork(params: Param): ArticleWithCarrouselResponse = withContext(dispatchers.io) {
        // page is passed as both start and page, with limit as given and every filter null.
        val articles = fmmProductRepository.getArticle(
            params.guid, params.apiKey, params.page, params.limit, params.page, null, null, null, null, null
        )
        // A null carousel list counts as empty; map runs the suspend calls in order, so the total
        // wait is the sum of all calls.
        val carousels = params.carousels.orEmpty().map { carousel ->
            CarrouselResponse(
                carousel.title,
                carousel.typeByApp,
                carousel.position,
                carousel.positionTab,
                carousel.detailGuid.orEmpty(),
                carousel.detailTitle.orEmpty()
            ).apply {
                // Order matters: any type other than ZMA gets a plain list, while a ZMA carousel
                // gets the header call only when isZma is true, and otherwise its response stays
                // null.
                response = when {
                    carousel.typeByApp != ZMA -> fmmProductRepository.getArticle(
                        carousel.guid, params.apiKey, null, carousel.limit, null, null, null, null, null, null
                    )
                    params.isZma -> fmmProductRepository.getArticleWithHeader(carousel.guid, params.apiKey, carousel.limit)
                    else -> null
                }
            }
        }
        // A failed section list becomes null, while each carousel keeps its own Response, so the
        // failure of one carousel leaves the others intact.
        ArticleWithCarrouselResponse((articles as? Response.SUCCESS)?.response, carousels)
    }

    data class Param(
        val guid: String,
        val apiKey: String,
        val page: Int,
        val limit: Int?,
        val carousels: ArrayList<CarouselView>?,
        val isZma: Boolean
    )

    /**
     * articleList is null when the section's list could not be read.
     */
    class ArticleWithCarrouselResponse(
        val articleList: ArticleResponse?,
        val carrouselResponseList: List<CarrouselResponse>
    )

    companion object {
        /**
         * Compared with typeByApp to choose the header call.
         */
        const val ZMA = "zma-redaction"
    }
}
