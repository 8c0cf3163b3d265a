/*
 * Binds one article's header row: the header image, a caption panel toggled by an info icon, the
 * bookmark icon, a slideshow entry and a play button. bindView stores its collaborators in fields
 * that later click handlers and WebView callbacks read. Depending on the AppName variant, the play
 * button either hands audio or video to OnEmClickListener or plays the video inline in a WebView
 * that loads a player page. That page posts JSON events back through a web message listener to
 * iFramePlayerStateHandler, which updates article.playState, the overlay icons, the durations and
 * the tracking hits. Commands go the other way through postWebViewMessage.
 */
package com.fenneren.showdetails.holder

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature

import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.FmmTracking
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.invisible
import com.fenneren.app.extension.setBackgroundIntColor
import com.fenneren.app.extension.visible
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.app.extension.visibleOrInvisible
import com.fenneren.base.commun.AppName
import com.fenneren.base.extension.empty
import com.fenneren.base.util.FileManager
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.core.extension.setBackgroundWithAttr
import com.fenneren.core.extension.setImageDrawableFromDrawable
import com.fenneren.core.utils.PrivacyManager
import com.fenneren.data.mappers.detail.SlideshowView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R
import com.fenneren.showdetails.slideshow.SlideShowActivity
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.picasso.Picasso

import dagger.hilt.android.internal.managers.FragmentComponentManager

import java.net.URLEncoder

/**
 * Android may reuse one holder for several articles, so every field below keeps its value until
 * the next bindView or event overwrites it. Nothing in this class resets isPlayerConfigSet,
 * totalDuration or mediaDuration.
 */
class ArticleDetailHeaderVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var onEmClickListener: OnEmClickListener? = null
    private var appName: AppName? = null
    private var fileManager: FileManager? = null
    private val slideShowHeader: ConstraintLayout =
        itemView.findViewById(R.id.slide_show_header)
    private val layoutInfo: LinearLayout =
        itemView.findViewById(R.id.fg_art_header_layout_info)
    private val imgInfo: ImageView =
        itemView.findViewById(R.id.fg_art_header_img_info)
    private val imgHeader: ImageView =
        itemView.findViewById(R.id.act_article_img_header)
    private val imgHeaderPlay: ImageView =
        itemView.findViewById(R.id.fg_art_header_img_play)
    private val txtCaption: TextView =
        itemView.findViewById(R.id.fg_art_header_txt_caption)
    private val imgBookMark: ImageView =
        itemView.findViewById(R.id.item_fav)
    private val playerWebView: WebView =
        itemView.findViewById(R.id.video_container)
    private val container: ConstraintLayout =
        itemView.findViewById(R.id.youtube_holder)
    private val gdprYoutubeView: LinearLayout =
        itemView.findViewById(R.id.layout_grpd_youtube)
    private val youtubePrivacyOnBtn: Button =
        itemView.findViewById(R.id.youtube_privacy_on)
    private val youtubePrivacyOffBtn: Button =
        itemView.findViewById(R.id.youtube_privacy_off)
    /**
     * True means the caption panel is closed and the info icon is shown; false means the caption
     * is open. It is reset from article.isImageInfoTxtVisible on every bind and flipped by the
     * info icon and container click handlers.
     */
    private var pictureInfoVisibility = true
    private var mainContainer: CoordinatorLayout? = null
    private var privacyManager: PrivacyManager? = null
    /**
     * The first accepted playVideo call loads the player page and registers the bridge, then sets
     * this flag. Every later call on this holder, even for a different article, only posts a play
     * command to the page that is already loaded.
     */
    private var isPlayerConfigSet = false
    private var youtubeId = String.empty()
    private var batchTag = String.empty()
    private var batchTagArticle = String.empty()
    private var youtubeConfig = String.empty()
    /**
     * When false, playVideo shows the consent panel instead of playing.
     */
    private var isYoutubeSdkEnable = true
    private var language = ""
    private var fmmTracking: FmmTracking? = null
    private var pianoTracking: PianoTrackingRepository? = null
    private var fmmBatchTracking: FmmBatchTracking? = null

    /**
     * Must run before any click or player event, because those paths read the fields assigned
     * here. Fields are set before the listeners are attached, so every closure sees the current
     * article's collaborators.
     */
    fun bindView(
        article: ArticleView,
        context: Context,
        mainContainer: CoordinatorLayout,
        isOnline: Boolean,
        onEmClickListener: OnEmClickListener,
        saveToBookmark: (ArticleView) -> Unit,
        fragmentManager: FragmentManager?,
        youtubeConfig: String,
        youtubeId: String,
        apiKey: String,
        appName: AppName,
        privacyManager: PrivacyManager,
        isYoutubeSdkEnable: Boolean,
        fmmTracking: FmmTracking,
        pianoTracking: PianoTrackingRepository,
        fmmBatchTracking: FmmBatchTracking,
        fileManager: FileManager,
        language: String
    ) {
        this.onEmClickListener = onEmClickListener
        this.youtubeConfig = youtubeConfig
        this.privacyManager = privacyManager
        this.isYoutubeSdkEnable = isYoutubeSdkEnable
        this.fmmTracking = fmmTracking
        this.pianoTracking = pianoTracking
        this.fmmBatchTracking = fmmBatchTracking
        this.fileManager = fileManager
        this.language = language
        this.youtubeId = youtubeId
        batchTag = article.tagWrapper.superTagBatch
        batchTagArticle = article.tagWrapper.tagBatch
        pictureInfoVisibility = article.isImageInfoTxtVisible
        // The play button shows per variant. F24 shows it for player or video articles that are
        // not PLAYING. RFI and MCD show it for audio, video or player articles. Any other variant
        // hides it. Example: an F24 video article with playState PLAYING gets a hidden button.
        imgHeaderPlay.isVisible = if (appName is AppName.F24) {
            when {
                (article.isWithPlayer || article.isVideoType) && article.playState != ArticleView.PlayState.PLAYING -> true
                else -> false
            }
        } else if (appName is AppName.RFI) {
            article.haveAudio || article.isVideoType || article.isWithPlayer
        } else appName is AppName.MCD && (article.haveAudio || article.isVideoType || article.isWithPlayer)
        this.appName = appName
        // The caption text always starts hidden on a bind, matching the closed panel state.
        txtCaption.invisible()
        txtCaption.text = article.caption
        this.mainContainer = mainContainer
        // The info icon is GONE when the article has no image info or is already playing.
        imgInfo.visibleOrGone(
            article.isImageInfoTxtVisible && article.playState != ArticleView.PlayState.PLAYING
        )
        imgInfo.setImageDrawableFromDrawable(R.drawable.ic_picto_legende_img)
        // The first tap opens the caption on an opaque background and swaps in a close icon. The
        // next tap restores the transparent background and the info icon.
        imgInfo.setOnClickListener {
            if (pictureInfoVisibility) {
                layoutInfo.setBackgroundWithAttr(com.fenneren.commonui.R.attr.customFmmNoDarkModeColor)
                txtCaption.visible()
                pictureInfoVisibility = false
                imgInfo.setImageDrawableFromDrawable(com.fenneren.commonui.R.drawable.ic_close_white)
            } else {
                layoutInfo.setBackgroundIntColor(com.fenneren.commonui.R.color.transparent)
                txtCaption.invisible()
                pictureInfoVisibility = true
                imgInfo.setImageDrawableFromDrawable(R.drawable.ic_picto_legende_img)
            }
        }
        // A tap on the player area only closes an open caption. It does nothing while the caption
        // is closed.
        container.setOnClickListener {
            if (!pictureInfoVisibility) {
                layoutInfo.setBackgroundIntColor(com.fenneren.commonui.R.color.transparent)
                txtCaption.invisible()
                pictureInfoVisibility = true
                imgInfo.setImageDrawableFromDrawable(R.drawable.ic_picto_legende_img)
            }

        }
        when {
            isOnline && article.type == "video" && article.urlWrapper.youtubeThumbnail.isNotEmpty() -> {
                imgHeader.loadUrlWithDefaultPlaceHolder(article.urlWrapper.youtubeThumbnail, true)
            }
            isOnline && article.urlWrapper.originalPosterUrl.isNotEmpty() -> {
                imgHeader.loadUrlWithDefaultPlaceHolder(article.urlWrapper.originalPosterUrl, true)
            }
            fileManager.isSavedToStorage(article.uid) -> {
                imgHeader.loadUrlWithDefaultPlaceHolder(fileManager.getImageFile(article.uid), true)
            }
            appName == AppName.RFI -> {
                imgHeader.loadUrlWithDefaultPlaceHolder(com.fenneren.commonui.R.drawable.img_rfi_no_img_url)
            }
        }
        imgBookMark.setOnClickListener { saveToBookmark(article) }
        when {
            article.isFav -> {
                Picasso.get().load(com.fenneren.commonui.R.mipmap.ic_bookmark_on).into(imgBookMark)
            }
            !article.isFav -> {
                Picasso.get().load(com.fenneren.commonui.R.mipmap.ic_bookmark_off).into(imgBookMark)
            }
        }

        // An article already marked PLAYING is sent a pause command, and its play and info icons
        // are hidden.
        if (article.playState == ArticleView.PlayState.PLAYING) {
            ytPlayerPauseVideo()
            imgHeaderPlay.isVisible = false
            imgInfo.isVisible = false
        }
        imgBookMark.visibleOrInvisible(article.isBookmarkVisible)
        // Runs on every bind, so the WebView settings and chrome client are applied again each
        // time. It runs after mainContainer is stored so the chrome client captures the current
        // container.
        initYoutubeEmbed()
        // Play taps are routed by variant. F24 plays inline. RFI goes through playRfiVideo. MCD
        // sends audio articles to the audio player and all others to the video player. Any other
        // variant does nothing.
        imgHeaderPlay.setOnClickListener {
            if (appName is AppName.F24) {
                playVideo(fragmentManager, article)
            } else if (appName is AppName.RFI) {
                playRfiVideo(article, fragmentManager)
            } else {
                if (appName is AppName.MCD) {
                    if (article.haveAudio) {
                        playAudio(article, "view_emissions")
                    } else {
                        playVideoInPlayer(article, "view_video")
                    }
                }
            }
        }
        // Both consent buttons hide the panel and bring back the play button, differing only in
        // which listener method they call. Playback does not start until the user taps play again.
        youtubePrivacyOnBtn.setOnClickListener {
            gdprYoutubeView.gone()
            imgHeaderPlay.visible()
            onEmClickListener.activateYoutubePrivacy()
        }
        youtubePrivacyOffBtn.setOnClickListener {
            gdprYoutubeView.gone()
            imgHeaderPlay.visible()
            onEmClickListener.activateAllPrivacy()
        }
        // The slideshow entry shows only for a non-null, non-empty slideshow list. A tap starts
        // SlideShowActivity with an empty first argument to SlideshowView.
        slideShowHeader.visibleOrGone(article.slideShow.isNullOrEmpty().not())
        slideShowHeader.setOnClickListener {
            context.startActivity(
                SlideShowActivity.callingIntent(
                    context, SlideshowView("", article.slideShow)
                )
            )
        }
    }

    /**
     * The first matching case wins: audio plus player goes to the external player, video or player
     * goes inline, audio alone goes to audio playback, and anything else does nothing. Example:
     * haveAudio true, isWithPlayer false and isVideoType true plays inline.
     */
    private fun playRfiVideo(article: ArticleView, fragmentManager: FragmentManager?) {
        if (article.haveAudio && article.isWithPlayer) {
            playVideoInPlayer(article, "view_video")
        } else if (article.isVideoType || article.isWithPlayer) {
            playVideo(fragmentManager, article)
        } else if (article.haveAudio) {
            playAudio(article, "view_emissions")
        }
    }

    private fun playAudio(article: ArticleView, playerTabName: String) {
        onEmClickListener?.playAudio(article, playerTabName)
    }

    private fun playVideoInPlayer(article: ArticleView, playerTabName: String) {
        onEmClickListener?.playVideoInPlayer(article, playerTabName)
    }


    /**
     * Any missing fragment manager, missing privacy manager, disabled video consent or turned-off
     * SDK flag shows the consent panel instead of playing. The accepted path swaps the image and
     * overlay icons for the WebView, notifies the listener and sends a play hit before the player
     * is set up.
     */
    private fun playVideo(fragmentManager: FragmentManager?, article: ArticleView) {
        if (fragmentManager == null || (privacyManager == null || privacyManager?.isYoutubeEnable == false) || isYoutubeSdkEnable.not()) {
            gdprYoutubeView.visible()
            imgHeaderPlay.gone()
        } else {
            imgHeaderPlay.visibility = View.GONE
            imgHeader.visibility = View.GONE
            imgInfo.visibility = View.GONE
            playerWebView.visibility = View.VISIBLE
            onEmClickListener?.onImgHeaderPlayClick()
            pianoTracking?.sendPlayEvent(article.toVideoTrackingItem(1.0f, 0L, 0), false)
            if (!isPlayerConfigSet) {
                // The bridge object "bridge_<youtubeId>" is injected only into frames from the
                // page origin. It is registered before loadUrl so the page finds it on load.
                // Without WEB_MESSAGE_LISTENER support the page still plays, but no events come
                // back, so no state or tracking updates happen.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
                    WebViewCompat.addWebMessageListener(
                        playerWebView,
                        "bridge_${article.youtubeId}",
                        setOf("https://partners-api.example")
                    ) { _, message, _, _, _ ->
                        iFramePlayerStateHandler(message.data, article)
                    }
                }
                appName?.let {
                    playerWebView.loadUrl(getYtUrlWithParams(language, "video", article.youtubeId, it))
                }
                isPlayerConfigSet = true
            } else {
                ytPlayerPlayVideo()
            }
        }
    }

    // Handles the JSON events posted by the embedded player page
    private fun iFramePlayerStateHandler(data: String?, article: ArticleView) {
        // Gson parses the payload into a generic map, which turns JSON numbers into Double; that
        // is why the casts below use Double. Empty or null data is ignored.
        if (!data.isNullOrEmpty()) {
            val mapData = Gson().fromJson(
                data, object : TypeToken<HashMap<String, Any>>() {}.type
            ) as HashMap<String, Any>
            if (mapData.containsKey("event")) {
                // The match is on exact event names; onReady and any name not listed are ignored.
                when (mapData["event"]) {
                    "onReady" -> {

                    }
                    "onStateChange" -> {
                        // States that are not strings become null, and an onStateChange without a
                        // string newState is dropped.
                        val newState = mapData["newState"].let {
                            if (it is String) {
                                it
                            } else null
                        }
                        val oldState = mapData["oldState"].let {
                            if (it is String) {
                                it
                            } else null
                        }
                        newState?.let { it1 -> handleStateChange(it1, oldState, article) }
                    }
                    "onPlayTime" -> {
                        // The timestamp is in seconds, and the engagement hit fires on every
                        // onPlayTime whose whole part is 15. Example: 15.6 truncates to 15, sends
                        // the hit, and sets mediaDuration to 15 × 1000 = 15000 ms.
                        val timestamp = mapData["timestamp"] as Double
                        if (timestamp.toInt() == 15) {
                            sendEngagementPlayerEvent(article)

                        }
                        // The truncated seconds are stored in milliseconds as the current
                        // position, which later stop, pause, resume and start hits report.
                        mediaDuration =
                            (timestamp.toLong()).times(1000)
                        imgHeaderPlay.isVisible = false
                        imgInfo.isVisible = false
                        imgBookMark.isVisible = false
                    }
                    "onVideoDuration" -> {
                        // The reported seconds are converted to milliseconds: 212.4 becomes 212 ×
                        // 1000 = 212000 ms.
                        totalDuration = ((mapData["duration"] as Double).toLong()).times(1000)
                    }
                    "onAdEvent" -> {
                        val adType = mapData["type"].let {
                            if (it is String) {
                                it
                            } else null
                        }
                        adType?.let { it1 -> handleAdEvent(it1, article) }
                    }
                    "onAdError" -> {
                        // An ad error hides the same overlay icons that playback hides.
                        imgHeaderPlay.isVisible = false
                        imgInfo.isVisible = false
                        imgBookMark.isVisible = false
                    }
                }
            }
        }
    }

    /**
     * Each command is a JSON object whose data.action names the player action.
     */
    private fun ytPlayerPlayVideo() =
        postWebViewMessage("{\"data\":{\"action\":\"play\"}}")

    private fun ytPlayerPauseVideo() =
        postWebViewMessage("{\"data\":{\"action\":\"pause\"}}")

    private fun ytPlayerStopVideo() =
        postWebViewMessage("{\"data\":{\"action\":\"stop\"}}")

    private fun postWebViewMessage(message: String) {
        // When POST_WEB_MESSAGE is unsupported, commands are silently dropped. The target origin
        // limits delivery to the player page's origin.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.POST_WEB_MESSAGE)) {
            WebViewCompat.postWebMessage(
                playerWebView,
                WebMessageCompat(message),
                Uri.parse("https://partners-api.example")
            )
        }

    }

    /**
     * Ad hits carry a zero duration and position, unlike the playback hits.
     */
    private fun sendSkipAdHit(article: ArticleView) {
        pianoTracking?.sendPlayerEvent("av.ad.skip", article.toVideoTrackingItem(1.0f, 0L, 0), false)
    }

    private fun sendAdEndHit(article: ArticleView) {
        pianoTracking?.sendPlayerEvent("av.ad.end", article.toVideoTrackingItem(1.0f, 0L, 0), false)
    }

    private fun sendStartAdHit(article: ArticleView) {
        pianoTracking?.sendPlayerEvent("av.ad.start", article.toVideoTrackingItem(1.0f, 0L, 0), false)
    }

    private fun handleStateChange(
        newState: String,
        oldState: String?,
        article: ArticleView
    ) {
        when (newState) {
            "stopped" -> {
                // A stop hit reports the total duration and current position, both in
                // milliseconds.
                pianoTracking?.sendStopMediaEvent(
                    article.toVideoTrackingItem(1.0f, totalDuration, mediaDuration.toInt()), false

                )
            }
            "paused" -> {
                // A pause notifies the listener and sends a pause hit. Marking the article PAUSED
                // is what lets the next "playing" count as a resume. The overlay icons come back
                // so the user can restart.
                onEmClickListener?.onYoutubeVideoStopped()
                pianoTracking?.sendPauseMediaEvent(
                    article.toVideoTrackingItem(1.0f, totalDuration, mediaDuration.toInt()), false
                )
                article.playState = ArticleView.PlayState.PAUSED
                imgHeaderPlay.isVisible = true
                imgInfo.isVisible = true
                imgBookMark.isVisible = true
            }
            "playing" -> {
                val isResumed = article.playState == ArticleView.PlayState.PAUSED
                onEmClickListener?.onImgHeaderPlayClick()
                // A resume hit is sent only after a pause seen through this handler, once: the
                // article is playing again. The first "playing" after start sends nothing extra.
                if (isResumed) {
                    pianoTracking?.sendResumeMediaEvent(
                        article.toVideoTrackingItem(1.0f, totalDuration, mediaDuration.toInt()), false
                    )
                }
                article.playState = ArticleView.PlayState.PLAYING
            }
            "buffering" -> {
                // Playback start is detected as buffering that follows "unstarted". On that
                // transition it fires the batch event, marks the article PLAYING, notifies the
                // listener and sends the start hit. Buffering after any other state does nothing.
                if (oldState == "unstarted") {
                    batchTag()
                    article.playState = ArticleView.PlayState.PLAYING
                    onEmClickListener?.onImgHeaderPlayClick()
                    trackingStartVideoAfterGettingDuration(article)
                }

            }
        }
    }

    private fun handleAdEvent(type: String, article: ArticleView) {
        // Every ad event hides the overlay icons first, including types that send nothing. For
        // RFI, return exits after that hiding, so RFI never sends ad hits.
        imgHeaderPlay.isVisible = false
        imgInfo.isVisible = false
        imgBookMark.isVisible = false
        when (type) {
            "start" -> {
                if (appName == AppName.RFI) return
                sendStartAdHit(article)
            }
            "skippableStateChanged" -> {

            }
            "skip" -> {
                if (appName == AppName.RFI) return
                sendSkipAdHit(article)
            }
            "complete" -> {
                if (appName == AppName.RFI) return
                sendAdEndHit(article)
            }
            "loaded" -> {
            }
            "adProgress" -> {
            }
            "allAdsCompleted" -> {

            }
        }
    }

    /**
     * F24 attaches "<tagBatch>|<language>" to the event; for example, tagBatch "economy" with
     * language "en" gives "economy|en". Other variants send the event with no data.
     */
    private fun batchTag() {
        if (appName == AppName.F24) {
            fmmBatchTracking?.tagBatchEvent(
                "watched_video",
                "$batchTagArticle|$language",
                null
            )
        } else {
            fmmBatchTracking?.tagBatchEvent("watched_video", null, null)
        }

    }


    /**
     * Both values are milliseconds. totalDuration comes from onVideoDuration, and mediaDuration is
     * the last onPlayTime position.
     */
    private var totalDuration = 0L
    private var mediaDuration = 0L
    private var remainingTime = 0L
    private var eventSent = false

    private fun updateMediaDuration(mediaDuration: Long) {
        this.mediaDuration = mediaDuration
    }

    /**
     * Either branch sends one start hit with duration 0 and the current position; totalDuration
     * only decides which branch runs.
     */
    private fun trackingStartVideoAfterGettingDuration(article: ArticleView?) {
        if (totalDuration > 0) {
            updateMediaDuration(mediaDuration)
            article?.let {
                it.toVideoTrackingItem(1.0f, 0L, mediaDuration.toInt())?.let { item ->
                    pianoTracking?.sendStartMediaEvent(item, false)
                }
            }
        } else {
            article?.let {
                it.toVideoTrackingItem(1.0f, 0L, mediaDuration.toInt())?.let { item ->
                    pianoTracking?.sendStartMediaEvent(item, false)
                }
            }
        }

    }

    private fun sendEngagementPlayerEvent(article: ArticleView?) {
        // Articles count as video when they are video type or the app is F24. Everything else is
        // sent as an audio item, and the last argument is true only in that audio case.
        val isVideo = (article?.isVideoType == true || appName == AppName.F24)
        val buildItem = if (isVideo) {
            article?.toVideoTrackingItem(1.0f, 0L, mediaDuration.toInt())
        } else {
            article?.toAudioTrackingItem(1.0f, 1L)
        }
        buildItem?.let { item ->
            pianoTracking?.sendPlayerEvent("av.engagement.15s", item, isVideo.not())
        }
    }

    private fun initYoutubeEmbed() {
        // Web contents debugging is turned on only for builds marked debuggable.
        WebView.setWebContentsDebuggingEnabled(
            (itemView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        )
        // Third-party cookies are allowed for this WebView only, and the WebView is registered
        // with the Mobile Ads SDK so ads inside the page can use it.
        CookieManager.getInstance().setAcceptThirdPartyCookies(playerWebView, true)
        CookieManager.getInstance().acceptThirdPartyCookies(playerWebView);
        MobileAds.registerWebView(playerWebView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            playerWebView.settings.safeBrowsingEnabled = false
        }
        // Playback may start without a user gesture, so posted play commands work; JavaScript must
        // stay on for the player page and its bridge.
        playerWebView.settings.mediaPlaybackRequiresUserGesture = false
        playerWebView.settings.javaScriptEnabled = true
        playerWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        playerWebView.setBackgroundColor(Color.BLACK)
        // The chrome client handles fullscreen. It resolves the hosting Activity from the item
        // view's context, which may be a fragment-scoped wrapper. Its content root and
        // mainContainer are captured once, when the client is created.
        playerWebView.webChromeClient = object : WebChromeClient() {
            val activity = FragmentComponentManager.findActivity(itemView.context) as Activity
            var parent: ViewGroup? = activity.findViewById(android.R.id.content)
            var content: ViewGroup? = mainContainer
            var customView: View? = null
            private var originalOrientation = 0
            var layoutParams: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            override fun getDefaultVideoPoster(): Bitmap {
                // A 10×10 bitmap, left fully transparent, replaces the WebView's default poster
                // shown before the video draws.
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            }

            // The fullscreen view is attached to the Activity's content root at full size, and the
            // article layout is hidden. The system bars go immersive and orientation is freed, so
            // the user can rotate to landscape.
            override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                super.onShowCustomView(view, callback)
                val window: Window = activity.window
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val decor: View = activity.window.decorView
                decor.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                window.statusBarColor = 0
                originalOrientation = activity.requestedOrientation
                customView = view
                view?.setLayoutParams(layoutParams)
                parent?.addView(view)
                content?.setVisibility(View.GONE)
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
            }

            // Reverses onShowCustomView by showing the layout, detaching the fullscreen view,
            // restoring system UI and locking to user portrait.
            override fun onHideCustomView() {
                super.onHideCustomView()
                content?.setVisibility(View.VISIBLE)
                parent?.removeView(customView)
                customView = null
                activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            }
        }
    }

    fun removeBackgroundIfNeed() {
        // This acts only when the info icon is INVISIBLE; GONE or VISIBLE icons are left alone. It
        // closes the caption panel and shows the icon without changing pictureInfoVisibility.
        if (imgInfo.isInvisible) {
            layoutInfo.setBackgroundIntColor(com.fenneren.commonui.R.color.transparent)
            txtCaption.invisible()
            imgInfo.visible()
        }
    }

    /**
     * Everything after '#' is a URL fragment, so the parameters are read by the page script and
     * never sent to the server. Example: lg "", MCD, type "video", id "abc" gives
     * "#context=android&lg=fr&brand=mcd&type=video&id=abc&quality=auto&log=false&video_debug=false".
     * Any variant that is not MCD or RFI gets brand=f24.
     */
    private fun getYtUrlWithParams(
        lg: String,
        type: String,
        id: String,
        appName: AppName,
        log: Boolean = false,
        videoDebug: Boolean = false
    ): String {
        val baseUrl = "https://partners-api.example/youtube-apps/player/index_new.php?v=789465456132"
        val sb = StringBuilder().apply {
            append(baseUrl)
            append("#context=android")
            if (lg.isNotEmpty()) append("&lg=$lg") else append("&lg=fr")
            if (appName == AppName.MCD) {
                append("&brand=mcd")
            } else if (appName == AppName.RFI) {
                append("&brand=rfi")
            } else {
                append("&brand=f24")
            }
            if (type.isNotEmpty()) append("&type=$type")
            if (id.isNotEmpty()) append("&id=$id")
            append("&quality=auto")
            if (log) {
                append("&log=true")
            } else {
                append("&log=false")
            }
            if (videoDebug) {
                append("&video_debug=true")
            } else {
                append("&video_debug=false")
            }
        }

        // Consent comes from the app's default shared preferences under the IAB TCF keys. gdpr
        // defaults to 0, and the two consent strings are URL-encoded and appended only when
        // non-empty.
        sb.apply {
            val sharedPref = itemView.context?.getSharedPreferences(
                itemView.context?.packageName + "_preferences",
                Context.MODE_PRIVATE
            )
            append("&gdpr=${sharedPref?.getInt("IABTCF_gdprApplies", 0)}")
            val tcString = URLEncoder.encode(sharedPref?.getString("IABTCF_TCString", "")
                ?: "", "UTF-8")
            if (tcString.isNotEmpty()) {
                append("&gdpr_consent=$tcString")
            }
            val addtlConsent =
                URLEncoder.encode(sharedPref?.getString("IABTCF_AddtlConsent", "") ?: "", "UTF-8")
            if (addtlConsent.isNotEmpty()) {
                append("&gdpr_addtl_consent=$addtlConsent")
            }
        }
        return sb.toString()
    }

    /**
     * When the view goes away, a stop hit reports the last known total duration and position. A
     * null article sends nothing.
     */
    fun onViewDestroy(article: ArticleView?) {
        article?.let {
            it.toVideoTrackingItem(1.0f, totalDuration, mediaDuration.toInt())
                ?.let { video ->
                    pianoTracking?.sendStopMediaEvent(video, false)
                }
        }
    }
}
