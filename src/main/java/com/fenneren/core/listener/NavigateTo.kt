/*
 * A sealed set of navigation targets, where each subclass carries the arguments its screen needs.
 * Because the hierarchy is sealed, a `when` over a `NavigateTo` value can cover every case without
 * an `else` branch. Some targets take only a name and guid, while others carry a whole
 * `ArticleView`.
 */
package com.fenneren.core.listener

import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselView

sealed class NavigateTo {
    class TagScreen(val name: String = "", val tag: String, val isFromAuthor: Boolean = false) : NavigateTo()

    class BrandScreen(val name: String = "", val tag: String) : NavigateTo()

    /**
     * A singleton object with no arguments, so each use refers to the same instance.
     */
    object FavoriteScreen : NavigateTo()

    /**
     * The deeplink defaults to an empty string here but to null in `HomeScreen`, so a consumer
     * that checks only for null will treat a default `SettingScreen` as carrying a deeplink.
     */
    class SettingScreen(val deeplink: String? = "") : NavigateTo()

    class HomeScreen(val deeplink: String? = null) : NavigateTo()

    class YoutubePartnerScreen(val name: String, val guid: String, val tracking: String) : NavigateTo()

    class ShowsDetailScreen(val articleView: ArticleView) : NavigateTo()

    class JournalistDetailScreen(val articleView: ArticleView) : NavigateTo()

    class ArticleDetailScreen(val articleView: ArticleView, val isBookMark: Boolean = false) : NavigateTo()

    class ShowMoreScreen(val name: String, val guid: String) : NavigateTo()

    class ShowsListScreen(val name: String, val guid: String) : NavigateTo()

    class JournalistListScreen(val name: String, val guid: String) : NavigateTo()

    class WebViewScreen(val url: String) : NavigateTo()

    class TagSlugScreen(val guid: String) : NavigateTo()

    /**
     * `carouselView` is the only `var` in the hierarchy, so it can be set or replaced after
     * construction and stays null unless a caller supplies it.
     */
    class SectionScreen(val name: String, val guid: String, val tracking: String, val headerTitle: String, val headerText: String, val headerImage: String, var carouselView: ArrayList<CarouselView>? = null) : NavigateTo()
}
