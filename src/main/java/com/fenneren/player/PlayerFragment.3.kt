package com.fenneren.player

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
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
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.base.commun.TrackingAudioItem
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.AndroidEntryPoint
import java.net.URLEncoder
import javax.inject.Inject

/**
 * Hosts the embedded YouTube player page in a WebView and turns its JSON events into play-state
 * updates for the carousel and into tracking hits. Playback commands go the other way as web
 * messages.
 */
@AndroidEntryPoint
class PlayerFragment : Fragment(), SingleViewTouchableMotionLayout.MotionLayoutStateListener, MediaBrowserHelperCallback,
    UpdateSeekBarListener, PlayerStateListener, PlaybackStateListener, UpdateSeekBarForAdListener {

    @Inject
    lateinit var analytics: FmmAnalytics

    private val playerViewModel: PlayerViewModel by viewModels()

    private val homeViewModel: HomeViewModel by activityViewModels()

    private val headerBarViewModel: HeaderBarViewModel by viewModels({ requireParentFragment() })

    private val listPlayerViewModel: ListPlayerViewModel by activityViewModels()

    /**
     * This is the item whose play state is mirrored in the carousel. Most handlers skip tracking
     * while it is null.
     */
    private var selectedHeaderPlayerData: ArticleView? = null

    private var currentArticleView: ArticleView? = null

    private var playerWebView: WebView? = null

    private var fromArticleList: Boolean = false

    private var isPlaying: Boolean = false

    private var currentPlayerView: View? = null
    /**
     * This holds the last whole-number play timestamp and stays 0 until the first onPlayTime
     * report.
     */
    private var remainingTime: Long = 0
    private var mediaDuration: Long = 0

    private lateinit var programAdapter: CarouselItemAdapter

    private lateinit var playerFragment: FrameLayout

    private var appLanguage: String? = null

    private lateinit var videoMotionLayout: SingleViewTouchableMotionLayout

    /**
     * Only one player WebView exists at a time. The old one is destroyed and the container emptied
     * before the new one is added.
     */
    private fun addWebViewAndPlay() {
        playerWebView?.destroy()
        playerWebView = null
        playerFragment.removeAllViews()
        playerWebView = WebView(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            playerFragment.addView(this)
            WebView.setWebContentsDebuggingEnabled(true)
            // The embedded player and its ads rely on third-party cookies inside the iframe.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            CookieManager.getInstance().acceptThirdPartyCookies(this)
            // This links the WebView to the Mobile Ads SDK so that ads inside the page can use it.
            MobileAds.registerWebView(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.settings.safeBrowsingEnabled =
                    false;
            }
            // Playback is started by web messages rather than taps, so autoplay without a user
            // gesture is required.
            this.settings.mediaPlaybackRequiresUserGesture = false
            this.settings.javaScriptEnabled = true
            this.settings.mediaPlaybackRequiresUserGesture = false
            this.setBackgroundColor(Color.BLACK)
            webChromeClient = object : WebChromeClient() {
                var customView: View? = null
                private var originalOrientation = 0
                var layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                // The full-screen view is attached to the activity's content root, and the motion
                // layout is hidden while it is shown.
                var parent: ViewGroup? = requireActivity().findViewById(android.R.id.content)
                var content: ViewGroup? = videoMotionLayout

                // This 10x10 bitmap is fully transparent, so nothing shows before the first frame.
                // Without it WebView draws its own default poster.
                override fun getDefaultVideoPoster(): Bitmap {
                    val result = Bitmap.createBitmap(
                        10,
                        10,
                        Bitmap.Config.ARGB_8888
                    )
                    return result
                }

                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    super.onShowCustomView(view, callback)

                    // Switch the window to immersive full-screen
                    val window: Window = requireActivity().window
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    val decorView = requireActivity().window.decorView
                    decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    window.statusBarColor = Color.TRANSPARENT

                    // Save the current orientation
                    originalOrientation = requireActivity().requestedOrientation

                    // Save the custom view
                    customView = view

                    // Add the custom view to the content root
                    customView?.layoutParams = layoutParams
                    parent?.addView(view)

                    // Hide the rest of the content
                    content?.visibility = View.GONE

                    // Let the user rotate the screen
                    requireActivity().requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_USER
                }

                // This undoes onShowCustomView but always locks to user portrait instead of using
                // the saved orientation.
                override fun onHideCustomView() {
                    super<WebChromeClient>.onHideCustomView()

                    // Show the main content again
                    content?.visibility = View.VISIBLE

                    // Remove the custom view
                    parent?.removeView(customView)
                    customView = null

                    // Restore the system UI and portrait orientation
                    (parent?.context as? Activity)?.window?.decorView?.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_VISIBLE
                    (parent?.context as? Activity)?.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                }
            }
        }
    }

    /**
     * The payload is a JSON object keyed by "event". Null or empty data is ignored, and a payload
     * without "event" does nothing. Malformed JSON makes Gson throw.
     */
    private fun iFramePlayerStateHandler(data: String?) {
        if (!data.isNullOrEmpty()) {
            val tempDataMap: HashMap<String?, Any?> =
                Gson().fromJson(data, object : TypeToken<HashMap<String?, Any?>>() {}.type)
            if (tempDataMap.containsKey("event")) {
                when (tempDataMap["event"]) {
                    "onReady" -> {
                        videoStarted()
                    }

                    "onStateChange" -> {
                        val newState = tempDataMap["newState"] as? String
                        val oldState = tempDataMap["oldState"] as? String
                        if (newState != null) {
                            handleStateChange(newState, oldState)
                        }
                    }
                    "onPlayTime" -> {
                        // Live streams skip position tracking, so remainingTime keeps its previous
                        // value.
                        if(isLiveVideoSelected()){
                            return
                        }
                        // Gson reads untyped JSON numbers as Double, so the timestamp must be
                        // present and numeric or this cast throws. toInt truncates, so 15.7
                        // becomes 15 and sends the engagement event.
                        val timestamp = (tempDataMap["timestamp"] as Double).toInt().toLong()
                        remainingTime = timestamp
                        if (remainingTime == 15L){
                            sendEngagementPlayerEvent()
                        }
                    }
                    "onVideoDuration" -> {
                        val duration = tempDataMap["duration"] as Double
                        // A start is tracked from the duration only while no play time has been
                        // stored yet.
                        if (remainingTime == 0L){
                            trackingStartVideoAfterGettingDuration(duration.toLong())
                        }
                    }
                    "onAdEvent" -> {
                         (tempDataMap["type"] as? String)?.let {
                             handleAdEvent(it)
                         }
                    }
                    "onAdError" -> {
                        // ad errors are ignored
                    }
                }
            }
        }
    }

    private fun handleAdEvent(type: String) {
        when (type) {
            "loaded" -> {
            }
            "skippableStateChanged" -> {
            }
            "adProgress" -> {
            }
            "allAdsCompleted" -> {
            }
            "start" -> {
                // Ad hits are never sent for RFI.
                if (getAppName() != AppName.RFI) sendStartAdHit()
            }
            "complete" -> {
                if (getAppName() != AppName.RFI) sendAdEndtHit()
                // ad finished
            }

            "skip" -> {
                if (getAppName() != AppName.RFI) sendSKipAdHit()
            }
        }
    }

    private fun handleStateChange(newState: String, oldState: String?) {
        when (newState) {
            "playing" -> {
                videoPlaying()
                // The header item is marked playing only outside the article list or on the live
                // screen. The start media event below is sent in every case.
                if(!fromArticleList || isLiveScreen()){
                    selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
                    programAdapter.updatePlayState(selectedHeaderPlayerData)
                    isPlaying = true
                }
                selectedHeaderPlayerData?.also {
                    getPianoTracking().sendStartMediaEvent(it.toAudioTrackingItem(1.0f, 1L), true)
                }
            }
            "paused" -> {
                // Only a playing-to-paused transition is tracked as a suspension.
                if (oldState == "playing"){
                    videoSuspended()
                    trackSuspendedState(remainingTime)
                }
            }
            "buffering" -> {
                // A buffering report with no previous state sends nothing at all. From "unstarted"
                // it counts as the start, and from "paused" it counts as a resume.
                if (oldState == null) return
                if (oldState == "unstarted"){
                    onVideoStarted()
                }
                if (oldState == "paused"){
                    trackResumePlayer(remainingTime)
                }
                selectedHeaderPlayerData?.let {
                    getPianoTracking().sendBufferStartMediaEvent(it.toAudioTrackingItem(1.0f, 1L))
                }
            }
            "stopped" -> {
                if (isPlaying || isCurrentMediaPaused(selectedHeaderPlayerData)){
                    isPlaying = false
                }

                // F24 sends a stop for any item that was playing; other apps send it only for
                // video-type items. Both position arguments are mediaDuration.
                if(getAppName() == AppName.F24){
                    if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING) {
                    // video Stopped after being playing
                        selectedHeaderPlayerData?.also {
                            val item: TrackingAudioItem? = it.toVideoTrackingItem((1.0f), mediaDuration, mediaDuration.toInt())
                            // The conversion may yield null, and in that case no stop event is
                            // sent.
                            if (item != null) {
                                getPianoTracking().sendStopMediaEvent(item, false)
                            }
                        }
                    }
                }else{
                    if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING && selectedHeaderPlayerData?.isVideoType == true) {
                        // video Stopped after being playing
                        selectedHeaderPlayerData?.also {
                            val item: TrackingAudioItem? = it.toVideoTrackingItem(1.0f, mediaDuration, mediaDuration.toInt())
                            if (item != null) {
                                getPianoTracking().sendStopMediaEvent(item, false)
                            }
                        }
                    }
                }

            }
        }
    }

    private fun onVideoStarted() {
        selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
        currentArticleView = selectedHeaderPlayerData
        programAdapter.updatePlayState(selectedHeaderPlayerData)
        tagEmissionVideo()
    }

    private fun videoPlaying(){
        if(!fromArticleList){
            selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
            programAdapter.updatePlayState(selectedHeaderPlayerData)
            isPlaying = true
            tagPlayerPlay()
        }
    }

    private fun videoSuspended(){
        if(!fromArticleList){
            selectedHeaderPlayerData?.playState = ArticleView.PlayState.PAUSED
            programAdapter.updatePlayState(selectedHeaderPlayerData)
            tagSuspendPlayer()
        }
    }

    private fun videoStarted(){
        selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
        programAdapter.updatePlayState(selectedHeaderPlayerData)
        tagPlayerStart()
        tagEmissionVideo()
    }

    /**
     * The page expects commands shaped as {"data":{"action":...}}.
     */
    private fun ytPlayerPlayVideo() {
        val message = "{\"data\":{\"action\":\"play\"}}"
        postWebViewMessage(message)
    }

    private fun ytPlayerPauseVideo() {
        val message = "{\"data\":{\"action\":\"pause\"}}"
        postWebViewMessage(message)
    }

    private fun ytPlayerStopVideo() {
        val message = "{\"data\":{\"action\":\"stop\"}}"
        postWebViewMessage(message)
    }

    /**
     * This does nothing when the WebView lacks POST_WEB_MESSAGE or no player exists. The target
     * origin limits delivery to a page loaded from that origin.
     */
    private fun postWebViewMessage(message: String) {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.POST_WEB_MESSAGE)) {

            playerWebView?.let {
                WebViewCompat.postWebMessage(
                    it, WebMessageCompat(message),
                    Uri.parse("https://partners-api.example")
                )
            }
        }
    }


    /**
     * A playlist flag takes precedence over the live flag.
     */
    private fun getYoutubeUrl(article: ArticleView): String {
        val type = when {
            article.isPlayList -> "playlist"
            article.isLive -> "live "
            else -> "video"
        }
        return article.run { getYtUrlWithParams(appLanguage, type, youtubeId, getAppName()) }
    }

    /**
     * The parameters follow '#', so they sit in the URL fragment. The HTTP request never carries
     * them; only the page's script can read them. A typical fragment is
     * "#context=android&lg=fr&brand=f24&type=video&id=abc&quality=auto&log=false&video_debug=false&gdpr=0".
     */
    private fun getYtUrlWithParams(
        lg: String?, type: String?, youtubeId: String?,
        appName: AppName,  log: Boolean = false, videoDebug: Boolean = false): String {
        var stringBuilder = StringBuilder("https://partners-api.example/youtube-apps/player/index_new.php?v=789465456132")
        stringBuilder = stringBuilder.append("#context=android")
        stringBuilder = if (!lg.isNullOrEmpty()) stringBuilder.append("&lg=$lg") else stringBuilder.append("&lg=fr")
        stringBuilder = when(appName){
            AppName.MCD -> stringBuilder.append("&brand=rfi")
            AppName.RFI -> stringBuilder.append("&brand=mcd")
            else ->  stringBuilder.append("&brand=f24")

        }
        if (!type.isNullOrEmpty()) {
            stringBuilder = stringBuilder.append("&type=$type")
        }
        if (!youtubeId.isNullOrEmpty()) {
            stringBuilder = stringBuilder.append("&id=$youtubeId")
        }
        stringBuilder = stringBuilder.append("&quality=auto")
        stringBuilder = if (log) stringBuilder.append("&log=true") else stringBuilder.append("&log=false")
        stringBuilder = if (videoDebug) stringBuilder.append("&video_debug=true") else stringBuilder.append("&video_debug=false")
        // IAB TCF consent values stored in the default shared preferences
        val sharedPref: SharedPreferences? = this.context.let { context ->
            context?.getSharedPreferences(this.context?.packageName +
                    "_preferences", Context.MODE_PRIVATE) }
        stringBuilder = stringBuilder.append("&gdpr=${sharedPref?.getInt("IABTCF_gdprApplies", 0)}")
        val privacyConsent = sharedPref?.getString("IABTCF_TCString", "") ?: ""
        // An absent consent string encodes to "", so its parameter is omitted rather than sent
        // empty.
        val encodedPrivacy = URLEncoder.encode(privacyConsent, "UTF-8")
        if (encodedPrivacy.isNotEmpty()){
            stringBuilder = stringBuilder.append("&gdpr_consent=$encodedPrivacy") }
        val additionalConsent = sharedPref?.getString("IABTCF_AddtlConsent", "") ?: ""
        val encodedAdditional = URLEncoder.encode(additionalConsent, "UTF-8")
        if (encodedAdditional.isNotEmpty()){
            stringBuilder = stringBuilder.append("&gdpr_addtl_consent=$encodedAdditional") }
        return stringBuilder.toString()
    }
}
