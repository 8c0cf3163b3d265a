/*
 * Holds one AT Internet tracker, built in initSdk, and forwards pages, custom variables and media
 * hits to it. Beside the tracker it keeps the app language for x2, the chapters of the last page
 * tagged, and the video and live stream last announced. Play and pause calls therefore report
 * whatever tagNewVideo or tagLiveVideo stored last, or empty names if neither has been called.
 */
package com.fenneren.at

import android.app.Application
import com.atinternet.tracker.Tracker
import com.fenneren.app.AtInternetInfoWrapper
import com.fenneren.app.FmmTracking
import com.fenneren.base.commun.AppName
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * AT Internet tracking. Every call before initSdk is a no-op, as no tracker exists yet.
 */
@Singleton
class AtInternet @Inject constructor(
    @Named("atinternet_domain") private val atInternetDomain: String
) : FmmTracking {
    private var tracker: Tracker? = null
    /**
     * Set by initSdk and sent as x2; it stays empty until then.
     */
    private var language = ""

    /** Chapter 1 of the last page tagged. */
    var lastAtInternetChapOne: String = ""
        private set

    override var valueChap: String = ""
        private set

    // The video and the live stream last announced; play and pause hits refer to them.
    private var video = MediaTag("", "", "")
    private var live = MediaTag("", "", "")

    fun initSdk(
        application: Application,
        atSite: String,
        appLanguage: String,
        isTablet: Boolean,
        isOptIn: Boolean,
        name: AppName
    ) {
        language = appLanguage
        // Calling initSdk again replaces the tracker and its privacy mode. The app name sent is
        // the simple class name of the AppName object, not a field of it.
        tracker = Tracker(
            application,
            mapOf(
                "site" to atSite,
                "domain" to atInternetDomain,
                "language" to appLanguage,
                "device" to if (isTablet) "tablet" else "phone",
                "app" to name.javaClass.simpleName
            )
        ).apply { setPrivacyMode(if (isOptIn) "optin" else "optout") }
    }

    override fun setX1toX12Information(level2: String, info: AtInternetInfoWrapper?, appName: AppName, media: String) {
        // x1 to x4 are always sent, so a null info gives the tracker four variables. linkedMapOf
        // keeps them in x order.
        val vars = linkedMapOf(
            "x1" to appName.javaClass.simpleName,
            "x2" to language,
            "x3" to level2,
            "x4" to media
        )
        info?.let {
            vars["x5"] = it.contentId
            vars["x6"] = it.title
            vars["x7"] = it.superTag
            vars["x8"] = it.tag
            vars["x9"] = it.emission
            vars["x10"] = it.url
        }
        tracker?.setCustomVars(vars)
    }

    override fun tagChapitreAtInternet(name: String, chapter1: String, chapter2: String) {
        lastAtInternetChapOne = chapter1
        // Empty chapters are dropped before the join: ("news", "") gives "news" and ("news",
        // "world") gives "news::world". chapter2 still goes to the tracker as given.
        valueChap = listOf(chapter1, chapter2).filter { it.isNotEmpty() }.joinToString("::")
        tracker?.sendScreen(name, chapter1, chapter2)
    }

    override fun tagLiveVideo(name: String, chapter1: String) {
        // Only stored; the hit goes out later, on tagLiveVideoPlay or tagPauseLiveVideo.
        live = MediaTag(name, chapter1, "")
    }

    override fun tagLiveVideoPlay() = sendMedia("play", VIDEO, true, live)

    override fun tagPauseLiveVideo() = sendMedia("pause", VIDEO, true, live)

    override fun tagNewVideo(name: String, chapter1: String, chapter2: String) {
        // Only stored; tagPlayVideo and tagPauseVideo send hits under these names.
        video = MediaTag(name, chapter1, chapter2)
    }

    override fun tagPlayVideo() = sendMedia("play", VIDEO, false, video)

    override fun tagPauseVideo() = sendMedia("pause", VIDEO, false, video)

    /**
     * Unlike video, a new audio sends its play hit at once and is not stored.
     */
    override fun tagNewAudio(name: String, chapter1: String, chapter2: String, isLive: Boolean) =
        sendMedia("play", AUDIO, isLive, MediaTag(name, chapter1, chapter2))

    private fun sendMedia(action: String, type: String, isLive: Boolean, media: MediaTag) {
        tracker?.sendMedia(action, type, isLive, media.name, media.chapter1, media.chapter2)
    }

    private data class MediaTag(val name: String, val chapter1: String, val chapter2: String)

    companion object {
        private const val VIDEO = "video"
        private const val AUDIO = "audio"
    }
}
