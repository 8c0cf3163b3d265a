package com.fenneren.data.entity.skeleton.menu

import com.fenneren.data.mappers.list.CarrouselProductView

/**
 * A carousel of a home section.
 */
class Carrousel(
    val title: String?,
    val guid: String?,
    val limit: Int?,
    val type: String?,
    val position: Int?,
    val positionTab: Int?,
    val products: List<CarrouselProductView>?,
    val detailGuid: String?,
    val detailTitle: String?
)
