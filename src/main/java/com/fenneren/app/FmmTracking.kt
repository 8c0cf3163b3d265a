package com.fenneren.app

import com.fenneren.base.commun.AppName

/**
 * The AT Internet tracking API: pages (name and chapters), the custom site variables and the
 * audio/video hits.
 */
interface FmmTracking {
    /** The chapters of the last page tagged, joined with "::"; the ad banners target it. */
    val valueChap: String

    fun setX1toX12Information(level2: String, info: AtInternetInfoWrapper?, appName: AppName, media: String = "")

    fun tagChapitreAtInternet(name: String, chapter1: String, chapter2: String = "")

    fun tagLiveVideo(name: String, chapter1: String)

    fun tagLiveVideoPlay()

    fun tagPauseLiveVideo()

    fun tagNewVideo(name: String, chapter1: String, chapter2: String)

    fun tagPlayVideo()

    fun tagPauseVideo()

    fun tagNewAudio(name: String, chapter1: String, chapter2: String, isLive: Boolean)
}
