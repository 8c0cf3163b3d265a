/*
 * Carousel metadata plus a response of any payload type, assigned after construction.
 */
package com.fenneren.data.mappers.list

import com.fenneren.data.entity.Response

class CarrouselTvResponse(
        val title: String,
        val type: String,
        val position: Int,
        val positionTab: Int
) {
    var response: Response<*>? = null
}
