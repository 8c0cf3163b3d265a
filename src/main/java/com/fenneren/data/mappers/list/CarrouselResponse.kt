/*
 * Pairs a carousel's layout metadata and show-more link with an article response.
 */
package com.fenneren.data.mappers.list

import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse

class CarrouselResponse(
        val title: String,
        val type: String,
        val position: Int,
        val positionTab: Int,
        val showMoreGuid: String,
        val showMoreTitle: String
) {
    /**
     * Null until a response is assigned after construction.
     */
    var response: Response<ArticleResponse>? = null
}
