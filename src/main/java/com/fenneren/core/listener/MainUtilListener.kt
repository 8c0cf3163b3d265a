/*
 * Gives each screen one interface to its host activity for navigation, the audio player,
 * bookmarks, list refresh, links, image taps, scrolling and YouTube consent.
 */
package com.fenneren.core.listener

import com.fenneren.data.mappers.list.ArticleView

/**
 * What the screens ask of the activity hosting them.
 */
interface MainUtilListener {
    fun openFragment(navigateTo: NavigateTo)

    fun removeAllFragment()

    fun openPlayer(articleView: ArticleView, playerTabName: String)

    fun setPlayerVisibility(isVisible: Boolean)

    fun loadBookMark()

    fun setAutoRefreshList(autoRefresh: Boolean)

    fun handleWebViewUrl(url: String)

    fun handleImageViewClick(imageUrl: String)

    fun activateYoutubePrivacy()

    fun activateAllPrivacyAndYoutube()

    fun onScroll(dy: Int)
}
