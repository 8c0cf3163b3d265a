package com.fenneren.list

import com.fenneren.core.platform.ItemWrapperList
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselBindingView
import com.fenneren.data.mappers.list.HomeSecondHeaderView
import com.fenneren.data.mappers.skeleton.AdvertisingView
import com.fenneren.list.ArticleListViewModel.Companion.ARTICLE_BANNER_POSITION
import com.fenneren.list.ArticleListViewModel.Companion.ARTICLE_BANNER_POSITION_TAB
import com.fenneren.list.ArticleListViewModel.Companion.ARTICLE_ITEM_START
import com.fenneren.list.ArticleListViewModel.Companion.ARTICLE_ITEM_START_TABLET
import com.fenneren.list.adapter.ArticleListAdapter

object ArticleBuilderUtils {

    /**
     * Rows in order: the section header, the tag info header, then the articles from
     * ARTICLE_ITEM_START(_TABLET). A carousel goes before the article at its position (positionTab
     * on tablets), or at the end when the list is shorter. With ads enabled, each ad gives a banner
     * after as many articles as its mobile or tablet position (ARTICLE_BANNER_POSITION(_TAB) when
     * it has none), and no banner when the list is shorter. The screen type does not change rows.
     */
    fun buildArticleListWrapper(
        screenType: String,
        articles: List<ArticleView>?,
        carousels: List<CarouselBindingView>,
        isTablet: Boolean,
        isGooglePlayAdsEnabled: Boolean,
        adsList: ArrayList<AdvertisingView>?,
        tagInfoView: ArticleView?,
        homeSecondHeaderView: HomeSecondHeaderView?
    ): List<ItemWrapperList<Any>> {
        val rows = mutableListOf<ItemWrapperList<Any>>()
        homeSecondHeaderView?.let { rows.add(ItemWrapperList(it, ArticleListAdapter.TYPE_SECOND_HEADER)) }
        tagInfoView?.let { rows.add(ItemWrapperList(it, ArticleListAdapter.TYPE_TAG_INFO)) }
        val list = articles.orEmpty().drop(if (isTablet) ARTICLE_ITEM_START_TABLET else ARTICLE_ITEM_START)
        val banners = if (!isGooglePlayAdsEnabled) emptyList() else adsList.orEmpty().filter {
            bannerPosition(it, isTablet) <= list.size
        }
        val carouselAt = { c: CarouselBindingView -> (if (isTablet) c.positionTab else c.position).coerceIn(0, list.size) }
        for (index in 0..list.size) {
            carousels.filter { carouselAt(it) == index }
                .forEach { rows.add(ItemWrapperList(it, ArticleListAdapter.TYPE_CAROUSEL)) }
            banners.filter { bannerPosition(it, isTablet) == index }
                .forEach { rows.add(ItemWrapperList(it, ArticleListAdapter.TYPE_BANNER)) }
            list.getOrNull(index)?.let { rows.add(ItemWrapperList(it, ArticleListAdapter.TYPE_ARTICLE)) }
        }
        return rows
    }

    private fun bannerPosition(ad: AdvertisingView, isTablet: Boolean) =
        if (isTablet) ad.pubPositionTablette ?: ARTICLE_BANNER_POSITION_TAB
        else ad.pubPositionMobile ?: ARTICLE_BANNER_POSITION
}
