package com.fenneren.showdetails

import com.fenneren.data.mappers.list.ArticleView

/**
 * What the article rows ask of the article screen: links, images, header playback and consent.
 */
interface OnEmClickListener {
    fun onWebViewClick(urlWebView: String)

    fun onImageViewClick(imageUrl: String)

    fun onImgHeaderPlayClick()

    fun playAudio(articleView: ArticleView, playerTabName: String)

    fun playAudioInMediaPlayer()

    fun playVideoInPlayer(articleView: ArticleView, playerTabName: String)

    fun activateYoutubePrivacy()

    fun activateAllPrivacy()

    fun onYoutubeVideoStopped()
}
