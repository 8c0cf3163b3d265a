/*
 * Sends the app's analytics to the Piano Analytics SDK: page displays, click actions, and audio or
 * video playback events. initSdk must run first, because it creates and configures the SDK
 * instance and wraps it in a Media object; before that, both references are null and every send
 * method does nothing. Page and click events go straight to sendEvent, with property maps built by
 * helpers that receive this repository. Playback events go through Media, with maps from
 * getListHashMap or getListHashMapForVideo. optIn and optOut switch the SDK privacy mode, and the
 * last chapter and page name are kept in companion fields.
 */
package com.fenneren.piano

import android.app.Application
import android.content.Context
import android.util.SparseIntArray

import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.commun.AppName
import com.fenneren.base.commun.TrackingAudioItem
import com.fenneren.base.commun.TrackingItem
import com.fenneren.base.util.AppFeature
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.Logger

import io.piano.analytics.Configuration
import io.piano.analytics.Event
import io.piano.analytics.PianoAnalytics
import io.piano.analytics.avinsights.Media

import java.util.HashMap

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * Singleton scope gives one injected instance, so the SDK and Media objects set up by initSdk,
 * along with the deeplink flag, are shared by every caller that gets this repository from
 * injection.
 */
@Singleton
class PianoTrackingRepositoryImpl @Inject constructor(
    var appFeature: AppFeature,
    var logger: Logger,
    internal val prefManager: AppPreference,
    @Named("app-name") private var appName: AppName,
    @Named("atinternet_domain") private val atInternetDomain: String,

) : PianoTrackingRepository {
    /**
     * Stays null until initSdk runs. Every use goes through a safe call, so events sent before
     * initialisation are dropped without an error.
     */
    private var pianoAnalytics: PianoAnalytics? = null
    /**
     * Built from pianoAnalytics at the end of initSdk. All playback calls (play, start, pause,
     * resume, stop, seek, buffer and speed) go through it, so they are also skipped before
     * initSdk.
     */
    private var myMedia: Media? = null
    /**
     * Set by setIsFromDeeplink and reset to false after each sendPageDisplayEvent. The flag
     * therefore covers at most the next page display event. Page home displays and clicks do not
     * reset it, and deeplinkInfo itself is never cleared here.
     */
    var isFromDeeplink: Boolean = false
    var deeplinkInfo: HashMap<String, Any>? = null


    /**
     * Property keys passed to privacyIncludeProperties for the exempt mode in optOut. Every key
     * that getListHashMap and getListHashMapForVideo set appears here, so keep the two in step
     * when adding a key to those maps.
     */
    val whiteListedProperties = arrayOf(
        "langue",
        "marque",
        "code_http_erreur",
        "perimetre_de_diffusion",
        "site_version",
        "tms_version",
        "type_representation",
        "site_level2",
        "site_level2_id",
        "url",
        "type_article",
        "titre_du_contenu",
        "type_de_contenu",
        "id_contenu",
        "date_de_publication",
        "supertag",
        "id_supertag",
        "emission",
        "id_emission",
        "emission_type",
        "tags_thema",
        "ids_tags_thema",
        "tags_auteurs",
        "ids_tags_auteurs",
        "niveau_langue",
        "bc_advertiser",
        "bc_advertiser_id",
        "src_medium",
        "src_campaign",
        "src_source",
        "src_content",
        "src_term",
        "src_country",
        "src_slink",
        "src_email_send_date",
        "src_email_link",
        "src_email_type",
        "utm_medium",
        "utm_campaign",
        "utm_source",
        "utm_content",
        "utm_term",
        "utm_country",
        "utm_slink",
        "utm_email_send_date",
        "utm_email_link",
        "utm_email_type",
        "av_player",
        "av_player_version",
        "av_player_position",
        "av_content",
        "av_content_id",
        "av_content_type",
        "av_content_duration",
        "av_content_version",
        "av_content_genre",
        "av_content_linked",
        "av_content_duration_range",
        "av_broadcasting_type",
        "av_ad_type",
        "av_publication_date",
        "av_playback_speed",
        "av_playback_volume",
        "av_show",
        "av_show_id",
        "av_show_season",
        "av_episode",
        "av_episode_id",
        "av_episode_season_number",
        "av_channel",
        "av_author",
        "av_broadcaster",
        "av_auto_mode",
        "av_language",
        "av_subtitles",
        "av_launch_reason",
        "av_previous_position",
        "av_playback_jump_value",
    )

    /**
     * Event names registered for the exempt mode in optOut, next to whiteListedProperties. All of
     * them are in the av namespace used by the Media calls below.
     */
    val whiteListedEvent = arrayOf(
        "av.play",
        "av.start",
        "av.resume",
        "av.pause",
        "av.buffer.start",
        "av.rebuffer.start",
        "av.seek.forward",
        "av.seek.backward",
        "av.jump.forward",
        "av.jump.backward",
        "av.stop",
        "av.ad.start",
        "av.ad.end",
        "av.error",
        "av.close",
        "av.volume",
        "av.panel.show",
        "av.panel.hide",
        "av.subtitle.on",
        "av.subtitle.off",
        "av.fullscreen.on",
        "av.fullscreen.off",
        "av.quality",
        "av.speed",
        "av.engagement.15s",
        "av.heartbeat",
    )

    companion object {

        // These live in the companion object, not in the instance, so the values are shared by
        // every instance in the process and survive a new instance being created. Both start as
        // empty strings until a setter runs.
        private var lastChap1: String = ""
        private var lastPageName: String = ""

        const val TAG_INDIC_SITE_TYPE_ARTICLE = "article"
        const val TAG_INDIC_SITE_TYPE_HOME_PAGE = "homepage"
        const val TAG_INDIC_SITE_TYPE_HOME_SECTION = "home_section"
        const val TAG_INDIC_SITE_TYPE_PLAYER = "player"
        const val TAG_INDIC_SITE_TYPE_DEPECHE = "depeche"
        const val TAG_INDIC_SITE_TYPE_EDITION = "edition"


        const val TYPE_PODCAST = "emissions"
        const val TYPE_PLAYER = "player"
        const val TYPE_BOOKMARK = "bookmarks_all"
        const val TYPE_TAG = "tags"

        const val CONTENT_TYPE_VIDEO = "video"
        private const val CONTENT_TYPE_TEXT_VIDEO = "Texte-Video"
        const val CONTENT_TYPE_AUDIO = "audio"
        private const val CONTENT_TYPE_TEXT_AUDIO = "Texte-Audio"
        const val CONTENT_TYPE_TEXT = "Texte"
        const val CONTENT_TYPE_AUDIO_VIDEO = "audio|video"
        private const val CONTENT_TYPE_DEPECHE = "Depeche"

        private const val PIANO_TAG_PATH = "bon.jour"
        private const val PIANO_TAG_SITE_SERVER = "wvvw."
        private const val PIANO_TAG_USER_AGENT_F24 = "F24Android"
        private const val PIANO_TAG_USER_AGENT_RFI = "RFIAppAndroid"
        private const val PIANO_TAG_USER_AGENT_MCD = "MCDAndroid"

    }

    fun getLastChap1(): String = lastChap1

    fun getLastPageName(): String = lastPageName


    /**
     * Call this once before any send method. The configuration and the Media wrapper are both
     * created here, and a second call replaces myMedia with a fresh Media.
     */
    override fun initSdk(
        application: Application,
        atInternetKey: String,
        language: String,
        isTablet: Boolean,
        isOptIn: Boolean
    ) {

        // The when must stay exhaustive over AppName, so adding a new app name will not compile
        // until it gets its own user agent constant here and a brand in getBrand.
        val userAgent = when(appName) {
            is AppName.RFI -> PIANO_TAG_USER_AGENT_RFI
            is AppName.F24 -> PIANO_TAG_USER_AGENT_F24
            is AppName.MCD -> PIANO_TAG_USER_AGENT_MCD
        }

        // The SDK instance is fetched with the Application, and the configuration is applied to it
        // straight away so no event goes out unconfigured.
        pianoAnalytics = PianoAnalytics.getInstance(application)
        pianoAnalytics?.setConfiguration(
            Configuration.Builder()
                // Your Piano Analytics site ID
                .withSite(atInternetKey.toIntOrNull() ?: 0)

                .withCollectDomain("$PIANO_TAG_SITE_SERVER$atInternetDomain")

                // in app analytics collect path
                .withPath(PIANO_TAG_PATH)

                .withCustomUserAgent(userAgent)

                .build()

        )

        // Media is created only after the configuration is set, so media events use the configured
        // site, domain and path.
        myMedia = Media(pianoAnalytics)

    }



    override fun optIn(context: Context) {
        // Only the mode is changed here. Any include lists set earlier by optOut are left as they
        // are by this code.
        pianoAnalytics?.privacySetMode("optin")

    }

    override fun optOut(context: Context) {

        // The allow-lists are registered for the exempt mode first, and then the mode is switched,
        // so the lists are in place by the time exempt becomes active.
        pianoAnalytics?.privacyIncludeProperties(whiteListedProperties, arrayOf("exempt"))
        pianoAnalytics?.privacyIncludeEvents(whiteListedEvent, arrayOf("exempt"))
        pianoAnalytics?.privacySetMode("exempt")

    }

    override fun setChap1Value(chap1: String) {
        lastChap1 = chap1
    }

    override fun setLastPageName(pageName: String) {
        lastPageName = pageName
    }

    override fun tagEvent(trackingItem: TrackingItem) {
    }


    override fun setIsFromDeeplink(isFromDeeplink: Boolean, deepLinkInfos: HashMap<String, Any>?) {
        this.isFromDeeplink = isFromDeeplink
        deeplinkInfo = deepLinkInfos
    }


    override fun sendPageDisplayEvent(eventName: String, trackingItem: TrackingItem) {
        // The helper is given this repository along with the item. isFromDeeplink is cleared only
        // after the map is built, so this display event still sees the deeplink state, and later
        // displays do not.
        pianoAnalytics?.sendEvent(Event(eventName, pageDisplayMap(trackingItem, this)))
        isFromDeeplink = false
    }

    override fun sendPageHomeDisplayEvent(eventName: String, trackingItem: TrackingItem) {
        pianoAnalytics?.sendEvent(Event(eventName, pageHomeDisplayMap(trackingItem, this)))

    }

    override fun sendClickAction(
        eventName: String,
        trackingItem: TrackingItem,
        clickAction: String,
    ) {
        // The click label is passed to the map builder together with the item, and the result is
        // sent as one event under the given name.
        pianoAnalytics?.sendEvent(
            Event(
                eventName,
                clickActionMap(trackingItem, clickAction, this),
            )
        )
    }

    override fun sendPlayEvent(
        audioTrackingItem: TrackingAudioItem,
        isAudio: Boolean
    ) {
        // isAudio picks the map, and the two differ only in player name, player position and
        // content type. For example, false gives av_content_type "video" and av_player_position
        // "main_video".
        val hashMap = if (isAudio) getListHashMap(audioTrackingItem)
        else {
            getListHashMapForVideo(audioTrackingItem)
        }

        // The play event is always sent at position 0, while start, pause, resume, stop, buffer
        // and seek use the item's currentPosition.
        myMedia?.play(0, hashMap)
    }

    override fun sendStartMediaEvent(
        audioTrackingItem: TrackingAudioItem,
        isAudio: Boolean,
    ) {
        // The heartbeat schedule is set again on every start, before playbackStart.
        // SparseIntArray.append is used with ascending keys (0, 1, 5), which is the order append
        // expects. The values are 5, 10 and 60.
        myMedia?.setHeartbeat(
            SparseIntArray().apply {
                this.append(0, 5)
                this.append(1, 10)
                this.append(5, 60)
            })

        val hashMap = if (isAudio) {
            getListHashMap(audioTrackingItem)

        } else {
            getListHashMapForVideo(audioTrackingItem)
        }
        myMedia?.playbackStart(audioTrackingItem.currentPosition, hashMap)
    }

    override fun sendBufferStartMediaEvent(
        audioTrackingItem: TrackingAudioItem,
    ) {
        // Buffer events always use the audio map. This method has no isAudio switch, so a video
        // buffer would be reported with av_content_type "audio".
        myMedia?.bufferStart(audioTrackingItem.currentPosition, getListHashMap(audioTrackingItem))
    }

    override fun sendPauseMediaEvent(
        audioTrackingItem: TrackingAudioItem,
        isAudio: Boolean
    ) {
        val hashMap = if (isAudio) {
            getListHashMap(audioTrackingItem)

        } else {
            getListHashMapForVideo(audioTrackingItem)
        }
        myMedia?.playbackPaused(audioTrackingItem.currentPosition, hashMap)
    }

    override fun sendResumeMediaEvent(
        audioTrackingItem: TrackingAudioItem,
        isAudio: Boolean
    ) {
        val hashMap = if (isAudio) {
            getListHashMap(audioTrackingItem)

        } else {
            getListHashMapForVideo(audioTrackingItem)
        }
        myMedia?.playbackResumed(audioTrackingItem.currentPosition, hashMap)
    }

    override fun sendStopMediaEvent(
        audioTrackingItem: TrackingAudioItem,
        isAudio: Boolean
    ) {
        val hashMap = if (isAudio) {
            getListHashMap(audioTrackingItem)

        } else {
            getListHashMapForVideo(audioTrackingItem)
        }
        myMedia?.playbackStopped(audioTrackingItem.currentPosition, hashMap)
    }

    override fun sendSeekMediaEvent(
        audioTrackingItem: TrackingAudioItem,
        newCursorPosition: Long,
    ) {
        // newCursorPosition is a Long narrowed with toInt for the Media call. Values within Int
        // range pass through unchanged.
        myMedia?.seek(
            audioTrackingItem.currentPosition,
            newCursorPosition.toInt(),
            getListHashMap(audioTrackingItem),
        )
    }

    override fun sendPlayerEvent(
        eventName: String,
        audioTrackingItem: TrackingAudioItem,
        isAudio: Boolean
    ) {
        val hashMap = if (isAudio) {
            getListHashMap(audioTrackingItem)

        } else {
            getListHashMapForVideo(audioTrackingItem)
        }
        // Unlike the playback methods, this sends a named event straight through pianoAnalytics
        // rather than Media, using the same audio or video map.
        pianoAnalytics?.sendEvent(Event(eventName, hashMap))
    }

    override fun sendChangeSpeed(audioTrackingItem: TrackingAudioItem) {
        // Speed changes always use the audio map, and av_playback_speed in it carries the item's
        // speedRate.
        myMedia?.speed(getListHashMap(audioTrackingItem))
    }

    /**
     * A new map is built on each call, so callers may change the result freely. Language is read
     * from preferences at call time, and brand comes from getBrand. Fixed values such as volume
     * 100, auto mode 30 and jump value 10 are the same for every item.
     */
    private fun getListHashMap(trackingAudioItem: TrackingAudioItem): HashMap<String, Any> {
        return HashMap<String, Any>().apply {
            this["av_player"] = "ExoPlayer"
            this["av_player_version"] = "2.18.1"
            this["av_player_position"] = "main_audio"
            this["av_content"] = trackingAudioItem.soundTitle
            this["av_content_id"] = trackingAudioItem.soundNid
            this["av_content_type"] = "audio"
            this["av_content_duration"] = trackingAudioItem.soundEstimatedTime
            this["av_content_genre"] = trackingAudioItem.contentGender
            this["av_content_linked"] = trackingAudioItem.articleNid
            this["av_content_duration_range"] = trackingAudioItem.contentDurationRange
            this["av_broadcasting_type"] = trackingAudioItem.broadcastType
            this["av_publication_date"] = trackingAudioItem.publicationDate
            this["av_playback_speed"] = trackingAudioItem.speedRate
            this["av_playback_volume"] = 100
            this["av_show"] = trackingAudioItem.showName
            this["av_show_id"] = trackingAudioItem.emissionNid
            this["av_episode"] = trackingAudioItem.episodeTitle
            this["av_episode_id"] = trackingAudioItem.episodeNid
            this["av_auto_mode"] = 30
            this["av_language"] = prefManager.appLanguage
            this["av_launch_reason"] = "click"
            this["av_playback_jump_value"] = 10
            this["site_level2"] = "Application"
            this["site_level2_id"] = 3
            this["langue"] = prefManager.appLanguage
            this["marque"] = getBrand()
        }
    }

    /**
     * The fields and fixed values are the same as getListHashMap, except av_player,
     * av_player_position set to "main_video" and av_content_type set to "video".
     */
    private fun getListHashMapForVideo(trackingAudioItem: TrackingAudioItem): HashMap<String, Any> {

        return HashMap<String, Any>().apply {
            this["av_player"] = "Youtube Player"
            this["av_player_version"] = "2.18.1"
            this["av_player_position"] = "main_video"
            this["av_content"] = trackingAudioItem.soundTitle
            this["av_content_id"] = trackingAudioItem.soundNid
            this["av_content_type"] = "video"
            this["av_content_duration"] = trackingAudioItem.soundEstimatedTime
            this["av_content_genre"] = trackingAudioItem.contentGender
            this["av_content_linked"] = trackingAudioItem.articleNid
            this["av_content_duration_range"] = trackingAudioItem.contentDurationRange
            this["av_broadcasting_type"] = trackingAudioItem.broadcastType
            this["av_publication_date"] = trackingAudioItem.publicationDate
            this["av_playback_speed"] = trackingAudioItem.speedRate
            this["av_playback_volume"] = 100
            this["av_show"] = trackingAudioItem.showName
            this["av_show_id"] = trackingAudioItem.emissionNid
            this["av_episode"] = trackingAudioItem.episodeTitle
            this["av_episode_id"] = trackingAudioItem.episodeNid
            this["av_auto_mode"] = 30
            this["av_language"] = prefManager.appLanguage
            this["av_launch_reason"] = "click"
            this["av_playback_jump_value"] = 10
            this["site_level2"] = "Application"
            this["site_level2_id"] = 3
            this["langue"] = prefManager.appLanguage
            this["marque"] = getBrand()
        }
    }

    /**
     * Maps each app name to the lowercase code sent as "marque" in both media maps. For example,
     * AppName.F24 gives "f24".
     */
    internal fun getBrand(): String = when (appName) {
        AppName.F24 -> "f24"
        AppName.MCD -> "mcd"
        AppName.RFI -> "rfi"

    }
}
