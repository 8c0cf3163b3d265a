/*
 * Checks the row order that ArticleBuilderUtils.buildArticleListWrapper gives on phones and
 * tablets. Banners follow the advertising positions or the defaults, carousels their own
 * positions, and the section and tag headers come on top. rows reduces each wrapper to a short
 * name, so a whole list compares in one assertion.
 */
package com.fenneren.list

import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselBindingView
import com.fenneren.data.mappers.list.HomeSecondHeaderView
import com.fenneren.data.mappers.skeleton.AdvertisingView
import com.fenneren.list.adapter.ArticleListAdapter
import org.junit.Assert.assertEquals
import org.junit.Test

/** Where ArticleBuilderUtils puts headers, carousels and banners among the articles. */
class ArticleBuilderUtilsTest {

    private val articles = (1..9).map { ArticleView(uid = "a$it") }
    /**
     * c1 sits after two articles on phones and after one on tablets; c2's positions, 20 and 30,
     * lie past the nine articles, so c2 ends the list.
     */
    private val carousels = listOf(
        CarouselBindingView("c1", "video", 2, 1, articles.take(2)),
        CarouselBindingView("c2", "video", 20, 30, articles.take(2))
    )

    /** The rows as short names: article uid, carousel title, "ad", "tag" or "header". */
    private fun rows(
        isTablet: Boolean,
        ads: ArrayList<AdvertisingView>?,
        adsEnabled: Boolean = true,
        list: List<ArticleView> = articles,
        tag: ArticleView? = null,
        header: HomeSecondHeaderView? = null
    ) = ArticleBuilderUtils.buildArticleListWrapper("home", list, carousels, isTablet, adsEnabled, ads, tag, header)
        .map {
            when (it.getItemType()) {
                ArticleListAdapter.TYPE_ARTICLE -> (it.getObject() as ArticleView).uid
                ArticleListAdapter.TYPE_CAROUSEL -> (it.getObject() as CarouselBindingView).title
                ArticleListAdapter.TYPE_BANNER -> "ad"
                ArticleListAdapter.TYPE_TAG_INFO -> "tag"
                else -> "header"
            }
        }

    @Test
    fun bannersFollowTheAdPositionsOrTheDefaultsAndCarouselsTheirPositions() {
        val ads = arrayListOf(AdvertisingView(3, 4), AdvertisingView(null, null))
        // Positions count articles only: the first banner still follows a3 although c1 came
        // earlier, and the second banner, which has no positions, lands after a7.
        assertEquals(
            listOf("a1", "a2", "c1", "a3", "ad", "a4", "a5", "a6", "a7", "ad", "a8", "a9", "c2"),
            rows(isTablet = false, ads = ads)
        )
        // Tablets: positionTab, pubPositionTablette, and ARTICLE_BANNER_POSITION_TAB (6).
        assertEquals(
            listOf("a1", "c1", "a2", "a3", "a4", "ad", "a5", "a6", "ad", "a7", "a8", "a9", "c2"),
            rows(isTablet = true, ads = ads)
        )
    }

    @Test
    fun noBannerWithAdsOffOrPastTheListButCarouselsStay() {
        val ads = arrayListOf(AdvertisingView(3, 4))
        // With ads off, the same advertising list adds no banner.
        assertEquals(listOf("a1", "a2", "c1", "a3", "a4", "a5", "a6", "a7", "a8", "a9", "c2"), rows(false, ads, adsEnabled = false))
        // Two articles never reach position 3, so there is no banner, and c2 still comes last.
        assertEquals(listOf("a1", "a2", "c1", "c2"), rows(false, ads, list = articles.take(2)))
        // An empty list still shows both carousels, in order.
        assertEquals(listOf("c1", "c2"), rows(false, null, list = emptyList()))
    }

    @Test
    fun theSectionHeaderThenTheTagHeaderComeFirst() {
        // On a tablet the section header leads, then the tag row, then a1 with c1 after it at
        // position one.
        assertEquals(
            listOf("header", "tag", "a1", "c1", "c2"),
            rows(true, null, list = articles.take(1), tag = ArticleView(uid = "t"), header = HomeSecondHeaderView("Africa"))
        )
    }
}
