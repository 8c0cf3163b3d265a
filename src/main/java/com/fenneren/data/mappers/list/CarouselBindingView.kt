/*
 * Carries one carousel's title, type, positions and articles for binding, plus optional live EPG
 * entries and a show-more guid and title.
 */
package com.fenneren.data.mappers.list

import com.fenneren.data.mappers.player.EpgWithLiveView

class CarouselBindingView(
        val title: String,
        val typeByApp: String,
        val position: Int,
        val positionTab: Int,
        val articleList: List<ArticleView>,
        val epgWithLive: List<EpgWithLiveView>? = null,
        val showMoreGuid: String? = null,
        val showMoreTitle: String? = null
) {
    /**
     * Mutable after construction; it stays EMISSION unless a caller assigns another type.
     */
    var cellType: CarouselTypeEnum = CarouselTypeEnum.EMISSION
}
