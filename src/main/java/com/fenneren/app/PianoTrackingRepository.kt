/*
 * Declares the calls the app makes to Piano Analytics. initSdk takes the site key, the language,
 * the device type and the consent to start with, and optIn and optOut change that consent
 * afterwards. The set methods store the chapter, the last page name and the deep-link context
 * apart from the event calls. The page and click events take a TrackingItem. The media events take
 * a TrackingAudioItem, and most of them also take isAudio to tell audio from video.
 */
package com.fenneren.app

import android.app.Application
import android.content.Context
import com.fenneren.base.commun.TrackingAudioItem
import com.fenneren.base.commun.TrackingItem
import java.util.HashMap

/**
 * The Piano Analytics tracking API: set-up and consent, page and click events, and media hits.
 */
interface PianoTrackingRepository {
    fun initSdk(application: Application, atInternetKey: String, language: String, isTablet: Boolean, isOptIn: Boolean)

    fun optIn(context: Context)

    fun optOut(context: Context)

    fun setChap1Value(chap1: String)

    fun setLastPageName(pageName: String)

    fun tagEvent(trackingItem: TrackingItem)

    fun setIsFromDeeplink(isFromDeeplink: Boolean, deepLinkInfos: HashMap<String, Any>?)

    fun sendPageDisplayEvent(eventName: String, trackingItem: TrackingItem)

    fun sendPageHomeDisplayEvent(eventName: String, trackingItem: TrackingItem)

    fun sendClickAction(eventName: String, trackingItem: TrackingItem, clickAction: String)

    fun sendPlayEvent(audioTrackingItem: TrackingAudioItem, isAudio: Boolean)

    fun sendStartMediaEvent(audioTrackingItem: TrackingAudioItem, isAudio: Boolean)

    fun sendBufferStartMediaEvent(audioTrackingItem: TrackingAudioItem)

    fun sendPauseMediaEvent(audioTrackingItem: TrackingAudioItem, isAudio: Boolean)

    fun sendResumeMediaEvent(audioTrackingItem: TrackingAudioItem, isAudio: Boolean)

    fun sendStopMediaEvent(audioTrackingItem: TrackingAudioItem, isAudio: Boolean)

    /**
     * The seek event carries the new cursor position and, unlike most media calls, no isAudio
     * flag.
     */
    fun sendSeekMediaEvent(audioTrackingItem: TrackingAudioItem, newCursorPosition: Long)

    fun sendPlayerEvent(eventName: String, audioTrackingItem: TrackingAudioItem, isAudio: Boolean)

    fun sendChangeSpeed(audioTrackingItem: TrackingAudioItem)
}
