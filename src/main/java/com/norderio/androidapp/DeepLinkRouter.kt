package com.norderio.androidapp

import android.content.Intent
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.entity.deeplink.DeepLinkParams
import com.fenneren.data.mappers.ArticleStringToObjectMapper
import com.fenneren.deeplink.DeepLinkActivity

/**
 * Opens the screen a deep link names, from the extras DeepLinkActivity writes (or a route in
 * "open_route"). Returns false when the intent holds no deep link or its destination has no screen.
 */
object DeepLinkRouter {

    fun route(listener: MainUtilListener, intent: Intent): Boolean {
        intent.getStringExtra(DeepLinkActivity.EXTRA_ROUTE)?.let {
            return openRoute(listener, DeepLinkActivity.routeData(it))
        }
        val type = intent.getStringExtra(DeepLinkActivity.EXTRA_TYPE) ?: return false
        val data = intent.getParcelableExtra<DeepLinkData>(DeepLinkActivity.EXTRA_DATA) ?: return false
        when (type) {
            "ARTICLE" -> listener.openFragment(NavigateTo.ArticleDetailScreen(articleView(data)))
            "VIDEO" -> listener.openPlayer(articleView = articleView(data), playerTabName = "view_video")
            "EMISSION" -> listener.openFragment(NavigateTo.ShowsDetailScreen(articleView(data)))
            "BIOGRAPHIE" -> listener.openFragment(
                NavigateTo.TagScreen(
                    data.screenSectionLevel1 ?: "",
                    data.screenSectionLevel2 ?: "",
                    isFromAuthor = true
                )
            )
            "NONE" -> if (data.deepLinkParams == DeepLinkParams.TAG_SLUG) {
                listener.openFragment(NavigateTo.TagSlugScreen(data.screenSectionLevel1 ?: ""))
            } else {
                listener.handleWebViewUrl(data.screenSectionLevel1 ?: "")
            }
            else -> return false
        }
        return true
    }

    private fun articleView(data: DeepLinkData) = ArticleStringToObjectMapper().map(data.articleView)

    /**
     * home and section open the home screen (at the section whose deep link is the first level);
     * tag needs the tag id as second level; player and live_tv open the launcher's player screen (tab
     * and video deep links as the two levels). show_list (the launcher has no programme list screen)
     * and an article route that was not resolved to its article have no screen.
     */
    private fun openRoute(listener: MainUtilListener, route: DeepLinkData): Boolean {
        val level1 = route.screenSectionLevel1
        val level2 = route.screenSectionLevel2
        if (route.deepLinkParams == DeepLinkParams.PLAYER) {
            (listener as? MainActivity ?: return false).openPlayerScreen(route)
            return true
        }
        val screen = when (route.deepLinkParams) {
            DeepLinkParams.HOME, DeepLinkParams.SECTION -> NavigateTo.HomeScreen(level1)
            DeepLinkParams.TAG -> level2?.let { NavigateTo.TagScreen(level1 ?: "", it) }
            else -> null
        } ?: return false
        listener.openFragment(screen)
        return true
    }
}
