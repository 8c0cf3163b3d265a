/*
 * Runs one collapsible player screen in two modes: audio through MediaManager and an embedded
 * YouTube page in a WebView. Which mode applies depends on appName and on the selected tab's entry
 * in menuPlayerView. Selecting a tab tears down the WebView, fills the carousel with placeholders
 * and asks PlayerItemViewModel for that tab's programs; the LiveData results come back through
 * onProgramLoaded, which picks the header article, updates the UI and may start playback.
 * selectedHeaderPlayerData is the article in the header, currentArticleView is the one last
 * tracked as playing, and isPlaying is the shared play flag; all three feed pianoTracking hits.
 * Deep link arguments read in onCreate are applied in onViewCreated and again when the media
 * controller connects or the live key arrives. The three broadcast receivers live from onResume to
 * onPause.
 */
package com.fenneren.player

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.audio.player.AdPlayingReceiver
import com.fenneren.audio.player.AdUpdateReceiver
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.MediaManager
import com.fenneren.audio.player.MediaSeekBar
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.SeekBarBroadcastReceiver
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.base.extension.empty
import com.fenneren.base.util.AppFeature
import com.fenneren.core.utils.DeviceUtils
import com.fenneren.core.utils.PrivacyManager
import com.fenneren.core.utils.SkeletonManager
import com.fenneren.data.mappers.ArticleStringToObjectMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.MenuPlayerView
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import android.net.Uri
import android.util.Log
import androidx.lifecycle.Lifecycle
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.google.android.gms.cast.framework.CastButtonFactory
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import androidx.fragment.app.activityViewModels
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.fenneren.base.commun.TrackingAudioItem
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.google.android.gms.ads.MobileAds
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.net.URLEncoder
import android.content.res.Configuration
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.data.mappers.list.CarouselTypeEnum
import kotlin.math.abs
import com.fenneren.app.extension.visibleOrInvisible
import com.fenneren.audio.player.PlayerStat
import com.fenneren.data.mappers.list.ArticleView.PlayState
import android.os.Handler
import android.support.v4.media.MediaMetadataCompat
import com.fenneren.app.extension.invisible
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.core.extension.loadResColor
import com.fenneren.data.mappers.list.toTrackingItem
import android.content.IntentFilter
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import com.fenneren.data.entity.deeplink.DeepLinkData

/**
 * Hosts the player screen and receives callbacks from the motion layout, the media browser, seek
 * bar updates and ad playback. Its Hilt-injected fields are available from onCreate onward.
 *
 * Hosts the embedded YouTube player page in a WebView and turns its JSON events into play-state
 * updates for the carousel and into tracking hits. Playback commands go the other way as web
 * messages.
 */
@AndroidEntryPoint(CarouselPlayerFragment::class)
class PlayerFragment : Hilt_PlayerFragment(),
    // MotionLayout state listener (collapsed / expanded full-view)
    SingleViewTouchableMotionLayout.MotionLayoutStateListener,
    // Listen to player changes like play/pause...
    MediaBrowserHelperCallback,
    // Update seekBar info (progress / duration ...)
    UpdateSeekBarListener,
    // PlayerStat listener event to update UI
    PlayerStateListener,
    // Handle player Play / pause
    PlaybackStateListener,
    // Update seek bar info for ad
    UpdateSeekBarForAdListener {

    /**
     * Set to true in onConfigurationChanged and never reset in this class. From then on, every
     * onStart passes true to mediaManager.onStartManager.
     */
    private var wasConfigurationChange: Boolean = false
    /**
     * Cleared whenever a tab is newly selected. It is set by onMediaSelected and by the first
     * click on a paused carousel item, and a reselect copies isPlaying into it. While it is false,
     * playHeaderAudioMedia starts the tab's list instead of toggling play/pause, and
     * isCurrentMediaPaused always returns false.
     */
    private var firstArticleClick = false
    private val viewModel: PlayerItemViewModel by viewModels()
    /**
     * Stored by every playYoutube call. While it is true, videoPlaying and videoSuspended leave
     * the carousel play state alone, and the "playing" event only marks the header when the live
     * tab is selected.
     */
    private var fromArticleList: Boolean = false
    /**
     * Holds the key from onYoutubeApiKeyLoaded and is passed to playYoutube for the live stream.
     * With isLive true, playYoutube loads youtubeLiveId instead, so the key only decides whether
     * the String branch runs. While the key is still null, playYoutube shows and recreates the
     * WebView but loads nothing.
     */
    private var youtubeWsKey: String? = null

    //Ads
    private var isAlreadyStopped = false
    /**
     * A new receiver is created and registered on every onResume and unregistered in onPause, so
     * at most one instance is registered at a time.
     */
    private var adUpdateReceiver: AdUpdateReceiver? = null
    /**
     * Shared play flag. YouTube "playing"/"stopped" events and trackingStopAudioOrVideoIfPlaying
     * write it on the video side; onPlaybackStateChanged and onMediaControllerConnected write it
     * on the audio side. playPause, the landscape fullscreen request, initAfterTabReselected and
     * the current/other tab checks all read it.
     */
    private var isPlaying: Boolean = false
    private var adPlayingReceiver: AdPlayingReceiver? = null

    //Skeleton
    private lateinit var tabLayout: TabLayout
    private lateinit var videoViewContainer: MotionLayout
    private lateinit var videoMotionLayout: SingleViewTouchableMotionLayout
    /**
     * LazyThreadSafetyMode.NONE adds no locking; the list is built on first access from the
     * skeleton and is empty when the skeleton or its player section is missing. Its order matches
     * the tabs added in initTabLayout, so a tab position indexes straight into it.
     */
    private val menuPlayerView: List<MenuPlayerView> by lazy(LazyThreadSafetyMode.NONE) {
        skeletonManager.getSkeleton()?.playerSectionView?.menuPlayerView
            ?: ArrayList()
    }
    /**
     * The article shown in the header. Many paths replace it, and its playState is mutated in
     * place; each change is pushed to the carousel with programAdapter.updatePlayState, which is
     * why that call follows almost every assignment.
     */
    private var selectedHeaderPlayerData: ArticleView? = null
    /**
     * Like the getters below, this indexes menuPlayerView with tabLayout.selectedTabPosition. At
     * least one tab must therefore be selected: with no tabs that position is -1 and the lookup
     * throws.
     */
    private fun isLiveScreen(): Boolean =
        menuPlayerView[tabLayout.selectedTabPosition].isLiveScreen
    private fun isTabletNotLiveScreen(): Boolean =
        DeviceUtils.isTablet(context) && !isLiveScreen()
    private fun isNotLiveScreen(): Boolean {
        return !isLiveScreen()
    }
    /**
     * The label doubles as the mediaManager playlist name. playAudio and playHeaderAudioMedia pass
     * it to onMediaSelected, mapArticleToMediaMetadataCompat stores it as the album, and
     * isPlayingInCurrentTab compares it with currentMedia.playlist.
     */
    private fun getTabLabel(): String {
        return menuPlayerView[tabLayout.selectedTabPosition].label
    }
    private fun getTabLabelInfo(): String {
        return menuPlayerView[tabLayout.selectedTabPosition].labelInfo
    }
    private fun getTabTagCode(): String {
        return menuPlayerView[tabLayout.selectedTabPosition].pageChapter1
    }
    private fun getTabTagCodeChapOne(): String {
        return menuPlayerView[tabLayout.selectedTabPosition].trackingCodeChap1
    }

    /**
     * isYoutubeEnable gates playYoutube and video item clicks. isYoutubePrivacyCompliant gates the
     * live id observer, which shows the consent view instead when it is false.
     */
    @Inject
    lateinit var privacyManager: PrivacyManager
    @Inject
    lateinit var mediaManager: MediaManager

    //View
    private var playerWebView: WebView? = null
    private lateinit var expendedTitle: TextView
    private lateinit var expendedSubTitle: TextView
    private lateinit var collapsedTitle: TextView
    private lateinit var collapsedSubTitle: TextView
    private var expendedHeaderImg: ImageView? = null
    override lateinit var progressViewPlayLive: ProgressBar
    private lateinit var playerFragment: FrameLayout
    override var expendedNativeVideoView: VideoView? = null
    private lateinit var openCloseImg: ImageView
    private var expendedTextViewVideoDescEtcTablet: TextView? = null
    //Expended View List Of Program
    private lateinit var programAdapter: CarouselItemAdapter
    private lateinit var expendedProgramListView: RecyclerView
    /**
     * False while a tab's program is loading (initOtherVideoScreen, and the live screen for RFI),
     * true again in onProgramLoaded. itemClicked ignores taps while it is false.
     */
    private var isViewClickable: Boolean = true
    private var expendedYoutubePrivacyOnBtn: Button? = null
    private var expendedYoutubePrivacyOffBtn: Button? = null
    private var expendedSeekBarAudioPlayer: MediaSeekBar? = null
    private var expendedMediaSeekBarContainer: LinearLayout? = null
    private var collapsedTxtAudioPlayerProgress: TextView? = null
    private var expendedTxtAudioPlayerProgress: TextView? = null
    private var collapsedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedTxtViewVideoIntroTablet: TextView? = null
    override lateinit var collapsedPlayBtn: ImageView
    override lateinit var expendedPlayBtn: ImageView
    // Audio receivers
    private var audioSeekBarBroadcastReceiver: SeekBarBroadcastReceiver? = null
    private lateinit var castButton: MediaRouteButton

    // DeepLink
    private var deepLinkScreen: String? = null
    private var deepLinkEmission: String? = null
    private var deepLinkVideo: String? = null

    @Inject
    lateinit var stringMapper: ArticleStringToObjectMapper

    @Inject
    lateinit var skeletonManager: SkeletonManager

    @Inject
    lateinit var appFeature: AppFeature

    @Inject
    lateinit var analytics: FmmAnalytics

    private val playerViewModel: PlayerViewModel by viewModels()

    private val homeViewModel: HomeViewModel by activityViewModels()

    /**
     * Scoped to the parent fragment, so the first access requires this fragment to be nested;
     * requireParentFragment throws otherwise.
     */
    private val headerBarViewModel: HeaderBarViewModel by viewModels({ requireParentFragment() })

    private val listPlayerViewModel: ListPlayerViewModel by activityViewModels()

    private var currentPlayerView: View? = null

    override lateinit var recyclerView: RecyclerView
    override lateinit var seekBarSlider: LinearSegmentedSeekBar
    override lateinit var collapsedLiveIcon: LinearLayout
    override lateinit var collapsedCloseView: ImageView
    override lateinit var imageViewShare: ImageView
    override lateinit var imageViewClose: ImageView
    private lateinit var carouselOverlaySeekBar: ProgressBar
    private lateinit var aDVideoView: VideoView

    companion object {
        const val APP_LANGUAGE_EXTRA = "APP_LANGUAGE_EXTRA"
        const val CONTENT_TYPE_AUDIO = "audio"
        const val CONTENT_TYPE_VIDEO = "video"
        const val DEEPLINK_EMISSION = "DEEPLINK_EMISSION_EXTRA"
        const val DEEPLINK_SCREEN_EXTRA = "DEEPLINK_SCREEN_EXTRA"
        const val DEEPLINK_VIDEO_EXTRA = "DEEPLINK_VIDEO_EXTRA"
        const val EVENT_BATCH_SHARED_EMISSION = "shared_emission"
        const val EVENT_BATCH_VISITED_PAGE = "visited_page"
        const val EVENT_BATCH_WATCHED_VIDEO = "watched_video"
        const val TAG_BATCH_PLAYED_AUDIO = "played_audio"
        const val TAG_INDIC_SITE_TYPE_PLAYER = "player"
        const val TYPE_PLAYER = "player"
        /**
         * getYtUrlWithParams appends every parameter after a '#'. They form the URL fragment,
         * which is read by the page's script and not sent in the HTTP request.
         */
        const val YOUTUBE_BASE_URL = "https://partners-api.example/youtube-apps/player/index_new.php?v=789465456132"
        const val YOUTUBE_LIVE_ID = "YOUTUBE_LIVE_ID"
        const val DEFAULT_MEDIA_VIDEO_DURATION: Long = 0
        private const val EVENT_ENGAGEMENT_15S = "av.engagement.15s"
        val TAG : String = PlayerFragment::class.java.simpleName
        /**
         * Only non-null deep links add the three deep link keys. screenSectionLevel1 becomes
         * deepLinkScreen and is matched against menuPlayerView.deepLink; screenSectionLevel2
         * becomes deepLinkVideo and is matched against article.deeplink; articleView becomes
         * deepLinkEmission, which stringMapper turns into an article. The literal config key must
         * match the one read in onCreate.
         */
        fun newInstance(deeplink:DeepLinkData?, youtubeConfig: String?, youtubeLiveId: String?, appLanguage: String?) : PlayerFragment {
            val playerFragment = PlayerFragment()
            val bundle = Bundle()
            bundle.putString(APP_LANGUAGE_EXTRA, appLanguage)

            deeplink?.let {
                bundle.putString(DEEPLINK_SCREEN_EXTRA, deeplink.screenSectionLevel1)
                bundle.putString(DEEPLINK_VIDEO_EXTRA, deeplink.screenSectionLevel2)
                bundle.putString(DEEPLINK_EMISSION, deeplink.articleView)
            }
            bundle.putString(YOUTUBE_LIVE_ID, youtubeLiveId)
            bundle.putString("YOUTUBE_CONFIG_EXTRA", youtubeConfig)
            playerFragment.arguments = bundle
            return playerFragment
        }
    }

    /**
     * Starts true and is updated by onStateChange. collapsingState exposes its negation.
     */
    private var isCollapsed = true

    private var youtubeConfig: String? = empty()

    private var youtubeLiveId: String = empty()

    private var appLanguage: String = empty()

    /**
     * Set by playEmission and consumed by the next onProgramLoaded, which always clears it at the
     * end. While it is set, loadCurrentPlayingMetaData and the video path of onProgramLoaded open
     * this article rather than the first one.
     */
    private var articleToPlay: ArticleView? = null
    /**
     * Used as the duration in stop-tracking events sent from onStop.
     * Durations and remaining time start at zero until media is loaded.
     */
    private var mediaDuration: Long = 0
    /**
     * Holds the latest timestamp from an onPlayTime event. openPlayerFragmentTab and the 15 s
     * engagement event reset it to 0, and onVideoDuration sends a start hit only while it is 0.
     */
    private var remainingTime: Long = 0
    private var currentArticleView: ArticleView? = null
    private var eventSent = false
    /**
     * The list last handed to mediaManager; playPause and onPlaybackStateChanged use it to map
     * currentMedia.id back to an article.
     */
    private var currentListArticleView: List<ArticleView>? = null
    private var expendedGdprYoutubeView : LinearLayout? = null

    /**
     * Bundle.getString(key, default) also returns the default when the stored value is null.
     * newInstance with a null appLanguage therefore yields "fr", and a null live id yields an
     * empty string.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            deepLinkScreen = args.getString(DEEPLINK_SCREEN_EXTRA)
            deepLinkVideo = args.getString(DEEPLINK_VIDEO_EXTRA)
            deepLinkEmission = args.getString(DEEPLINK_EMISSION)
            youtubeConfig = args.getString("YOUTUBE_CONFIG_EXTRA")
            youtubeLiveId = args.getString(YOUTUBE_LIVE_ID, empty())
            appLanguage = args.getString(APP_LANGUAGE_EXTRA, "fr")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // F24 inflates fragment_player and other apps inflate fragment_player_audio. Views that
        // exist in only one layout are held in nullable fields and used with ?., and castButton is
        // looked up only for non-F24 apps.
        return if (appName == AppName.F24)
            inflater.inflate(R.layout.fragment_player, container, false)
        else
            inflater.inflate(R.layout.fragment_player_audio, container, false)
    }

    /*__________Listener______________*/
    /* ------------------ */
    /* --- INTERFACES --- */
    /* ------------------ */
    interface PlayerFragmentListener {
        fun onPlayButtonClicked()
    }

    /**
     * Order matters here. Views are bound first, tabs are added before the carousel and first
     * screen are set up (the init screens call programAdapter), and deep links may then select
     * another tab. Finally addWebViewAndPlay creates an empty WebView so that later posts have a
     * target before any video is chosen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        openCloseImg = view.findViewById(R.id.img_vole_player)
        collapsedTitle = view.findViewById(R.id.textViewPlayerTitleTop)
        collapsedSubTitle = view.findViewById(R.id.textViewPlayerSubTitleTop)
        expendedTitle = view.findViewById(R.id.textViewVideoTitle)
        expendedSubTitle = view.findViewById(R.id.textViewVideoDesc)
        collapsedPlayBtn = view.findViewById(R.id.imageViewPlayButtonTop)
        expendedProgramListView = view.findViewById(R.id.recycler_view_player_program)
        tabLayout = view.findViewById(R.id.player_tab_layout)
        expendedHeaderImg = view.findViewById(R.id.playerPlaceHolder)
        expendedPlayBtn = view.findViewById(R.id.imageViewPlayLive)
        progressViewPlayLive = view.findViewById(R.id.progressViewPlayLive)
        imageViewShare = view.findViewById(R.id.imageViewShare)
        if (appName != AppName.F24) {
            castButton = view.findViewById(R.id.media_route_menu_item)
            CastButtonFactory.setUpMediaRouteButton(requireContext(), castButton)
        }
        imageViewShare.setOnClickListener {
            shareYoutube()
        }
        collapsedPlayBtn.setOnClickListener {
            onPlayerButtonClick()
        }
        expendedPlayBtn.setOnClickListener {
            onHeaderPlayerClick()
        }
        videoMotionLayout = view.findViewById(R.id.videoMotionLayout)
        videoMotionLayout.setListener(this)
        expendedTxtViewVideoIntroTablet = view.findViewById(R.id.textViewVideoIntro)
        expendedTextViewVideoDescEtcTablet = view.findViewById(R.id.textViewVideoDescEtc)
        playerFragment = view.findViewById(R.id.youtube_player_fragment)
        expendedNativeVideoView = view.findViewById(R.id.nativeVideoView)
        expendedNativeVideoView?.gone()
        expendedMediaSeekBarContainer = view.findViewById(R.id.media_seek_bar_container)
        expendedGdprYoutubeView = view.findViewById(com.fenneren.commun.layout.R.id.layout_grpd_youtube)
        expendedYoutubePrivacyOnBtn = view.findViewById(com.fenneren.commun.layout.R.id.youtube_privacy_on)
        expendedYoutubePrivacyOffBtn = view.findViewById(com.fenneren.commun.layout.R.id.youtube_privacy_off)
        expendedTxtAudioPlayerProgress = view.findViewById(R.id.txt_expended_progress)
        expendedTxtAudioPlayerTotalTime = view.findViewById(R.id.txt_expended_total_time)
        collapsedTxtAudioPlayerProgress = view.findViewById(R.id.txt_player_progress)
        collapsedTxtAudioPlayerTotalTime = view.findViewById(R.id.txt_player_total_time)
        expendedSeekBarAudioPlayer = view.findViewById(R.id.seek_bar_expended_player)
        videoViewContainer = view.findViewById(R.id.videoViewContainer)
        // A tap on the native video toggles between pause and start on that view alone, without
        // touching play states or tracking.
        expendedNativeVideoView?.setOnClickListener {
            if (expendedNativeVideoView?.isPlaying == true) {
                expendedNativeVideoView?.pause()
            } else {
                expendedNativeVideoView?.start()
            }
        }
        // Both consent buttons hide the consent view and bring back the play button, so the user
        // must tap play again. They differ only in the privacyManager call made.
        expendedYoutubePrivacyOnBtn?.setOnClickListener {
            expendedGdprYoutubeView?.gone()
            expendedPlayBtn.visible()
            privacyManager.activateYoutube()
            hideTitleInMcd(true)
        }
        expendedYoutubePrivacyOffBtn?.setOnClickListener {
            expendedGdprYoutubeView?.gone()
            expendedPlayBtn.visible()
            privacyManager.activateAllPurposeAndOnlyYoutubeVendor()
            hideTitleInMcd(true)
        }
        // Fixes the MotionLayout transition that transitionToStart and transitionToEnd later run.
        videoMotionLayout.setTransition(R.id.layoutTransitionPlayer)
        initTabLayout()
        initPlayerProgramCarousel()
        initFirstScreen()
        initDeepLink()
        addWebViewAndPlay()
        // The key triggers a possible live deep link autoplay, and each program list goes to
        // onProgramLoaded. Both observers are bound to viewLifecycleOwner and stop when the view
        // is destroyed.
        viewModel.youtubeApiKey.observe(viewLifecycleOwner, {
            onYoutubeApiKeyLoaded(it)
        })
        viewModel.articlesWs.observe(viewLifecycleOwner, { header ->

            onProgramLoaded(header)
        })

        // A null id is ignored. When privacy rules block YouTube, the consent view is shown and
        // the player container stays hidden.
        viewModel.youtubeVideoId.observe(viewLifecycleOwner) {
            if (it != null) {
                playerFragment.visible()
                expendedPlayBtn.gone()
                if (privacyManager.isYoutubePrivacyCompliant) {
                    // The id is played only while the fragment is at least RESUMED; an id emitted
                    // earlier is not played here.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        onPlayListFirstVideoLoaded(it)
                    }
                } else {
                    playerFragment.gone()
                    expendedGdprYoutubeView?.visible()
                    expendedPlayBtn.gone()
                }
                Log.d("PlayerFragment", "youtubeVideoId = $it")
            }
        }

    }

    /**
     * Non-F24 apps register this fragment with mediaManager on every start, before starting the
     * manager. F24 instead asks for the live video id again, and the answer comes back through the
     * youtubeVideoId observer.
     */
    override fun onStart() {
        super.onStart()
        if (appName != AppName.F24) {
            mediaManager.setListener(this)
            mediaManager.onStartManager(wasConfigurationChange)
        } else {
            viewModel.getYoutubeVideoId(youtubeLiveId)
        }
    }

    /**
     * A stop hit is sent only while the header is PLAYING, using mediaDuration as both position
     * and duration. Non-F24 apps send it only for video items and then stop the manager and detach
     * the seek bar from its controller.
     */
    override fun onStop() {
        super.onStop()
        //when the player is in pause state, not need to send an SDK request.
        if (appName != AppName.F24) {
            if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING) {
                selectedHeaderPlayerData?.let {
                    if(it.isVideoType) it.toVideoTrackingItem(1f,mediaDuration,mediaDuration.toInt())?.let { trackingItem -> pianoTracking.sendStopMediaEvent(trackingItem, false) }
                }
            }
            mediaManager.onStopManager()
            getMediaSeekBar()?.disconnectController()
        }else{
            if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING) {
                selectedHeaderPlayerData?.let {
                    it.toVideoTrackingItem(1f,mediaDuration,mediaDuration.toInt())?.let { trackingItem -> pianoTracking.sendStopMediaEvent(trackingItem, false) }
                }
            }
        }

    }

    /**
     * Called by the motion layout listener; it stores the state and switches the open/close icon.
     */
    override fun onStateChange(isCollapsed: Boolean) {
        this.isCollapsed = isCollapsed
        val viewState = if (isCollapsed) PlayerViewState.COLLAPSED else PlayerViewState.EXPENDED
        setOpenCloseIcon(viewState)
    }
    /**
     * The listener is attached after the tabs are added, so the automatic selection of the first
     * tab fires no callback; initFirstScreen loads tab 0 directly.
     */
    private fun initTabLayout() {
        menuPlayerView.forEach {
            tabLayout.addTab(tabLayout.newTab().setText(it.label))
        }
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // A new selection tears down the player and reloads the screen; the batch tag is
                // sent only for video screens.
                initAfterTabSelected(tab.position)
                tagBatchForPlayerSelection(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Reselecting keeps the current player but reloads the tab's content.
                initAfterTabReselected(tab.position)
            }
        })

    }

    /**
     * Hides the WebView container and shows the native view. playNativeVideo only installs a
     * prepared listener, so playback starts once the VideoView has prepared the URI.
     */
    private fun playNativeVideoView(videoUrl: String?) {

        expendedNativeVideoView?.visible()
        playerFragment.gone()
        expendedNativeVideoView?.setVideoURI(Uri.parse(videoUrl))
        playNativeVideo()
    }

    /**
     * Every call destroys the previous WebView and its message listener before a new one fills the
     * container. Listeners must therefore be added after this call, which is the order playYoutube
     * uses.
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
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            CookieManager.getInstance().acceptThirdPartyCookies(this)
            MobileAds.registerWebView(this)
            // The safeBrowsingEnabled setting exists only from API 26, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.settings.safeBrowsingEnabled =
                    false;
            }
            // Lets the page start playback without a tap, which autoplay and the posted play
            // messages need.
            this.settings.mediaPlaybackRequiresUserGesture = false
            this.settings.javaScriptEnabled = true
            this.settings.mediaPlaybackRequiresUserGesture = false
            this.setBackgroundColor(Color.BLACK)
            // Handles the page's fullscreen request. The fullscreen view is added to the
            // activity's content root and videoMotionLayout is hidden; on exit the reverse happens
            // and the activity is set to user portrait.
            webChromeClient = object : WebChromeClient() {
                var customView: View? = null
                private var originalOrientation = 0
                var layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                )
                var parent: ViewGroup? = requireActivity().findViewById(android.R.id.content)
                var content: ViewGroup? = videoMotionLayout

                // Returns a blank 10×10 bitmap in place of the WebView's default poster.
                override fun getDefaultVideoPoster(): Bitmap {
                    return Bitmap.createBitmap(
                        10,
                        10,
                        Bitmap.Config.ARGB_8888
                    )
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
     * The payload must be a JSON object. Gson decodes JSON numbers into Double in a map of Any,
     * which is why the numeric fields are cast to Double. Events without an "event" key, and
     * unknown event names, are ignored.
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
                        // Play-time ticks are ignored for the live stream, so live playback never
                        // updates remainingTime or sends the 15 s engagement hit.
                        if(isLiveVideoSelected()){
                            return
                        }
                        // Requires a numeric timestamp. The value is truncated, so 15.4 becomes
                        // 15, which equals 15L and sends the engagement hit; that method then
                        // resets remainingTime to 0.
                        val timestamp = (tempDataMap["timestamp"] as Double).toInt().toLong()
                        remainingTime = timestamp
                        if (remainingTime == 15L){
                            sendEngagementPlayerEvent()
                        }
                    }
                    "onVideoDuration" -> {
                        // Requires a numeric duration. The start hit is sent only before any
                        // play-time tick has set remainingTime; for example a duration of 212.6
                        // becomes 212 and is stored in mediaDuration.
                        val duration = tempDataMap["duration"] as Double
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

    /**
     * Only start, complete and skip produce hits, and never for RFI. The other ad types listed are
     * accepted without effect.
     */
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
                if (appName != AppName.RFI) sendStartAdHit()
            }
            "complete" -> {
                if (appName != AppName.RFI) sendAdEndHit()
                // ad finished
            }

            "skip" -> {
                if (appName != AppName.RFI) sendSkipAdHit()
            }
        }
    }

    /**
     * Maps the page's player states to tracking and play state; oldState tells a real transition
     * from a repeat. Every "playing" event sends a start media hit built with the audio tracking
     * item, whatever fromArticleList is.
     */
    private fun handleStateChange(newState: String, oldState: String?) {
        when (newState) {
            "playing" -> {
                videoPlaying()
                if(!fromArticleList || isLiveScreen()){
                    selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
                    programAdapter.updatePlayState(selectedHeaderPlayerData)
                    isPlaying = true
                }
                selectedHeaderPlayerData?.also {
                    pianoTracking.sendStartMediaEvent(it.toAudioTrackingItem(1.0f, 1L), true)
                }
            }
            "paused" -> {
                // A pause counts only when coming from playing; a pause from any other state sends
                // nothing.
                if (oldState == "playing"){
                    videoSuspended()
                    trackSuspendedState(remainingTime)
                }
            }
            "buffering" -> {
                // Buffering after unstarted counts as the video start, and buffering after paused
                // counts as a resume; a buffer start hit follows in both cases.
                if (oldState == null) return
                if (oldState == "unstarted"){
                    onVideoStarted()
                }
                if (oldState == "paused"){
                    trackResumePlayer(remainingTime)
                }
                selectedHeaderPlayerData?.let {
                    pianoTracking.sendBufferStartMediaEvent(it.toAudioTrackingItem(1.0f, 1L))
                }
            }
            "stopped" -> {
                // The flag is cleared only if it was set or the header is a paused current item.
                // The stop hit needs the header to still be PLAYING, and outside F24 it also
                // requires a video item.
                if (isPlaying || isCurrentMediaPaused(selectedHeaderPlayerData)){
                    isPlaying = false
                }

                if(appName == AppName.F24){
                    if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING) {
                    // video Stopped after being playing
                        selectedHeaderPlayerData?.also {
                            val item: TrackingAudioItem? = it.toVideoTrackingItem((1.0f), mediaDuration, mediaDuration.toInt())
                            if (item != null) {
                                pianoTracking.sendStopMediaEvent(item, false)
                            }
                        }
                    }
                }else{
                    if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING && selectedHeaderPlayerData?.isVideoType == true) {
                        // video Stopped after being playing
                        selectedHeaderPlayerData?.also {
                            val item: TrackingAudioItem? = it.toVideoTrackingItem(1.0f, mediaDuration, mediaDuration.toInt())
                            if (item != null) {
                                pianoTracking.sendStopMediaEvent(item, false)
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Records the header as currentArticleView, so later pause hits from trackSuspendedState and
     * stop hits on track changes go to this article.
     */
    private fun onVideoStarted() {
        selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
        currentArticleView = selectedHeaderPlayerData
        programAdapter.updatePlayState(selectedHeaderPlayerData)
        tagEmissionVideo()
    }

    /**
     * Skipped for videos started with fromArticleList, so the carousel does not show a play state
     * for an item it does not own.
     */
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

    /**
     * onReady marks the header PLAYING before playback has begun and sends the start tags.
     */
    private fun videoStarted(){
        selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
        programAdapter.updatePlayState(selectedHeaderPlayerData)
        tagPlayerStart()
        tagEmissionVideo()
    }

    /**
     * Messages use the shape {"data":{"action":...}} with play, pause, stop or fullscreen; the
     * page script must recognise them.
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
     * Does nothing when the WebView lacks POST_WEB_MESSAGE or there is no WebView. The target
     * origin limits delivery to a main frame from that origin.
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
     * Precedence is playlist, then live, then video, so an article flagged both as playlist and
     * live is loaded as a playlist.
     */
    private fun getYoutubeUrl(article: ArticleView): String {
        val type = when {
            article.isPlayList -> "playlist"
            article.isLive -> "live "
            else -> "video"
        }
        return article.run { getYtUrlWithParams(appLanguage, type, youtubeId, appName) }
    }

    /**
     * For example, lg "en", RFI, type "video", id "abc" and no stored consent give
     * YOUTUBE_BASE_URL +
     * "#context=android&lg=en&brand=rfi&type=video&id=abc&quality=auto&log=false&video_debug=false&gdpr=0".
     * An empty or null lg falls back to fr, and apps other than MCD and RFI get the f24 brand.
     */
    private fun getYtUrlWithParams(
        lg: String?, type: String?, youtubeId: String?,
        appName: AppName,  log: Boolean = false, videoDebug: Boolean = false): String {
        var stringBuilder = StringBuilder(YOUTUBE_BASE_URL)
        stringBuilder = stringBuilder.append("#context=android")
        stringBuilder = if (!lg.isNullOrEmpty()) stringBuilder.append("&lg=$lg") else stringBuilder.append("&lg=fr")
        stringBuilder = when(appName){
            AppName.MCD -> stringBuilder.append("&brand=mcd")
            AppName.RFI -> stringBuilder.append("&brand=rfi")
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
        // The IAB TCF gdprApplies value defaults to 0 when absent; when there is no context, the
        // preferences are null and the string "null" is written.
        stringBuilder = stringBuilder.append("&gdpr=${sharedPref?.getInt("IABTCF_gdprApplies", 0)}")
        val privacyConsent = sharedPref?.getString("IABTCF_TCString", "") ?: ""
        val encodedPrivacy = URLEncoder.encode(privacyConsent, "UTF-8")
        // URLEncoder.encode of an empty string is empty, so the consent parameters are left out
        // entirely when nothing is stored.
        if (encodedPrivacy.isNotEmpty()){
            stringBuilder = stringBuilder.append("&gdpr_consent=$encodedPrivacy") }
        val additionalConsent = sharedPref?.getString("IABTCF_AddtlConsent", "") ?: ""
        val encodedAdditional = URLEncoder.encode(additionalConsent, "UTF-8")
        if (encodedAdditional.isNotEmpty()){
            stringBuilder = stringBuilder.append("&gdpr_addtl_consent=$encodedAdditional") }
        return stringBuilder.toString()
    }

    /**
     * Reached only when the activity handles configuration changes itself. Turning to landscape
     * while isPlaying is true asks the page to go fullscreen.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        wasConfigurationChange = true
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && isPlaying) {
            // ask the web player to switch to fullscreen in landscape
            postWebViewMessage("{\"data\": {\"action\" : \"fullscreen\"}}")
        }
    }

    /**
     * videoMotionLayout is lateinit, so calling this before onViewCreated throws.
     */
    fun getMotionLayout(): SingleViewTouchableMotionLayout = videoMotionLayout

    private fun onPlayListFirstVideoLoaded(videoID: String) {
        playYoutube(videoID)
    }

    /**
     * send hit av.ad.start for the header media
     **/
    private fun sendStartAdHit() {
        selectedHeaderPlayerData?.let {
            // Ad hits carry position 0 and duration 0, whatever point the media has reached.
            pianoTracking.sendPlayerEvent("av.ad.start", it.toVideoTrackingItem(1f, 0L, 0), false)
        }
    }

    /**
     * send hit av.ad.skip for the header media
     **/
    private fun sendSkipAdHit() {
        selectedHeaderPlayerData?.let {
            pianoTracking.sendPlayerEvent("av.ad.skip", it.toVideoTrackingItem(1f, 0L, 0), false)
        }
    }

    /**
     * send hit av.ad.end for the header media
     **/
    private fun sendAdEndHit() {
        selectedHeaderPlayerData?.let {
            pianoTracking.sendPlayerEvent("av.ad.end", it.toVideoTrackingItem(1f, 0L, 0), false)
        }
    }

    /*Tracking while player Resume--->  av.resume */
    private fun trackResumePlayer(curentPosition: Long) {
        selectedHeaderPlayerData?.let {
            val trackItem = it.toVideoTrackingItem(
                1f,
                position = curentPosition,
                duration = mediaDuration.toInt()
            )
            if (trackItem != null) {
                pianoTracking.sendResumeMediaEvent(trackItem, false)
            }
        }
    }

    /*Tracking cases
    * position close to the end of media ---->  av.stop
    * otherwise --->  av.pause
    **/
    private fun trackSuspendedState(curentPosition: Long) {

        if (abs(curentPosition - mediaDuration) in 0..400) {  //refers to end of media av.stop

            selectedHeaderPlayerData?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = curentPosition,
                    duration = mediaDuration.toInt()
                )
                if (trackItem != null) {
                    pianoTracking.sendStopMediaEvent(trackItem, false)
                }
            }
        } else {
            currentArticleView?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = curentPosition,
                    duration = mediaDuration.toInt()
                )
                if (trackItem != null) {
                    pianoTracking.sendPauseMediaEvent(trackItem, false)
                }
            }
        }

    }

    /**
     * create Tracking media state----->   av.start
     * send hit on video media start
     * (internally : if media duration come 0 or null So current media duration will be used)
     **/
    private fun trackingStartVideoAfterGettingDuration(duration: Long?) {
        /*
         *Tracking video start
         */
        if (duration != null && duration > 0L) {
            updateMediaDuration(duration)
            selectedHeaderPlayerData?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = 0L,
                    duration = duration.toInt()
                )
                if (trackItem != null) {
                    pianoTracking.sendStartMediaEvent(trackItem, false)
                }
            }
        } else {
            selectedHeaderPlayerData?.let {
                val trackItem = it.toVideoTrackingItem(
                    1f,
                    position = 0L,
                    duration = mediaDuration.toInt()
                )
                if (trackItem != null) {
                    pianoTracking.sendStartMediaEvent(trackItem, false)
                }
            }
        }
    }

    /**
     * expands the player and selects the given tab
     **/
    private fun openPlayerFragmentTab(existingTabNumber: Int) {

        videoMotionLayout.transitionToEnd()

        unBindYoutubePlayer()
        tabLayout.getTabAt(existingTabNumber)?.select()
        remainingTime = 0
    }

    /**
     * "header player play button : CLICKED "   => F24 notifies the listener, other apps play the header audio
     **/
    private fun onPlayerButtonClick() {
        if (appName == AppName.F24)
            playerListener?.onPlayButtonClicked()
        else {
            playHeaderAudioMedia()
        }
    }

    /**
     * Bind : fill the program carousel of the player screen
     **/
    private fun initPlayerProgramCarousel() {
        programAdapter = CarouselItemAdapter(
            ArrayList(),
            if (appName == AppName.F24) CarouselTypeEnum.PLAYER_ITEM else CarouselTypeEnum.AUDIO_VIDEO_SMALL_ITEM,
            DeviceUtils.isTablet(context), isWithAds(), appLanguage
        ) { article, _, _ ->
            itemClicked(article)
        }

        val grid = expendedProgramListView
        grid.isNestedScrollingEnabled = false
        // The fragment's view is passed in; it is non-null here because this runs from
        // onViewCreated.
        val layoutManager =
            PlayerUtils.getLayoutPlayerManagerType(
                view,
                grid.context,
                appName == AppName.F24
            )

        // right-to-left languages
        if (appLanguage.equals("ar", true) || appLanguage.equals("fa", true)) {
            // stackFromEnd is set for Arabic or Persian, compared without case. The returned
            // manager must therefore be a LinearLayoutManager type.
            layoutManager.stackFromEnd = true
        }

        grid.layoutManager = layoutManager

        grid.adapter = programAdapter
    }

    /**
     * return True if context not null  and appName = RFI app and app  !pure player
     **/
    private fun isWithAds() =
        context?.let {
            (appName == AppName.RFI) && !DeviceUtils.isPackageInstalled(
                "com.summview.rfi.pureradio",
                it.packageManager
            )
        } ?: false

    /**
     * Posts stop to the outgoing page, then destroys the WebView, empties and hides its container
     * and shows the header image again. After this, postWebViewMessage has no target until
     * addWebViewAndPlay runs.
     */
    private fun unBindYoutubePlayer() {
        ytPlayerStopVideo()
        playerWebView?.destroy()
        playerWebView = null
        playerFragment.removeAllViews()
        playerFragment.gone()
        playerWebView?.visibility = View.GONE

        // go back to header image
        expendedNativeVideoView?.apply {
            gone()
        }

        expendedHeaderImg?.apply {
            visible()
        }
    }

    /**
     * Click Listener Share : share video
     */
    private fun shareYoutube() {

        tagBatch()
        tagPianoArticleShare()
        DeviceUtils.shareArticle(context, selectedHeaderPlayerData)
    }

    /**
     * plays the carousel article when given,
     * otherwise the live stream (F24 first tab) or the header media
     */
    private fun autoPlay( articleFromCarousel: ArticleView? = null) {
        if (articleFromCarousel != null) {
            playFromCarouselAndListVideo(articleFromCarousel)
        } else {
            if (appName == AppName.F24) {
                if (tabLayout.selectedTabPosition == 0) {         // play LiveTv
                    getYoutubeIdAndPlay()
                    return
                }
            }
            val currentHeaderPlayerData = selectedHeaderPlayerData
            if(currentHeaderPlayerData?.haveAudio == true)
                playAudio(selectedHeaderPlayerData)
            else
                playYoutube(selectedHeaderPlayerData, false)
        }
    }

    /**
     * plays the live stream with the loaded key
     **/
    private fun getYoutubeIdAndPlay() {
        playYoutube(youtubeWsKey, false, true)
    }

    /**
     * plays the clicked carousel article in the second tab
     **/
    private fun playFromCarouselAndListVideo(articleFromCarousel: ArticleView) {

        unBindYoutubePlayer()
        tabLayout.setScrollPosition(1, 0f, true)
        initOtherVideoScreen(1)
        playYoutube(articleFromCarousel, false)
    }

    /**
     * The key may arrive after the deep link was read, so a pending live deep link is retried
     * here.
     */
    private fun onYoutubeApiKeyLoaded(key: String) {
        youtubeWsKey = key
        autoPlayLiveDeepLink()
    }

    /**
     * On the live screen the title is the article intro, and elsewhere it is the tab's labelInfo.
     */
    private fun getTitleFromScreenType(article: ArticleView?): String =
        if (isLiveScreen()) {
            article?.intro ?: String.empty()
        } else {
            getTabLabelInfo()
        }

    /**
     * True only when the article is the header (same uid), is PAUSED, and a first click has
     * already happened; this is the resume case in itemClicked.
     */
    private fun isCurrentMediaPaused(article: ArticleView?): Boolean =
        selectedHeaderPlayerData != null &&
            selectedHeaderPlayerData?.uid == article?.uid &&
            article?.playState == ArticleView.PlayState.PAUSED &&
            firstArticleClick

    private fun setCollapsedUi(title: String?, subTitle: String?) {
        collapsedTitle.text = title
        collapsedSubTitle.text = subTitle
    }

    /**
     * Optional texts appear only when non-empty and are hidden otherwise, so a shorter call clears
     * what a longer one showed.
     */
    private fun setExpendedUi(
        title: String?,
        subTitle: String?,
        intro: String? = String.empty(),
        titleTab: String? = String.empty()
    ) {
        expendedTitle.text = title
        expendedSubTitle.text = subTitle
        if (!intro.isNullOrEmpty()) {
            expendedTxtViewVideoIntroTablet?.text = intro
            expendedTxtViewVideoIntroTablet?.visible()
        } else {
            expendedTxtViewVideoIntroTablet?.gone()
        }
        if (!titleTab.isNullOrEmpty()) {
            expendedTextViewVideoDescEtcTablet?.visible()
            expendedTextViewVideoDescEtcTablet?.text = titleTab
        } else {
            expendedTextViewVideoDescEtcTablet?.gone()
        }
        // The YouTube consent view is hidden on every call, whatever the arguments.
        expendedGdprYoutubeView?.gone()
        imageViewShare.visible()
    }

    /**
     * There are three layouts: RFI video tabs clear the texts, tablets outside the live screen
     * show the cartouche, intro and title, and everything else shows title and article title. A
     * cartouche "News" is shown as "News : ".
     */
    private fun updateUIOnMediaClick(article: ArticleView) {
        setCollapsedUi(getTitleFromScreenType(article), article.title)
        if (isVideoScreenName() && appName == AppName.RFI) {
            setMcdRfiVideoScreenUI()
        } else if (isTabletNotLiveScreen()) {
            setExpendedUi(
                getTitleFromScreenType(article),
                "${article.cartouche} : ",
                article.intro,
                article.title
            )
        } else {
            setExpendedUi(getTitleFromScreenType(article), article.title)
        }
    }

    /**
     * Has effect only in MCD; true shows the two titles and false hides them.
     */
    private fun hideTitleInMcd(visibility: Boolean) {
        if (appName == AppName.MCD) {
            expendedTitle.visibleOrGone(visibility)
            expendedSubTitle.visibleOrGone(visibility)
        }
    }

    /**
     * Outside the live screen the article plays directly. A live article on the live screen plays
     * the live stream, and a non-live playlist there only requests its first video id, which the
     * youtubeVideoId observer then plays. Other cases do nothing.
     */
    private fun playVideo(it: ArticleView) {
        if (isNotLiveScreen()) playYoutube(it)
        else if (isLiveScreen() && it.isLive) {
            playYoutube(youtubeWsKey, false, true)
        } else if (!it.isLive && it.isPlayList) {
            viewModel.getYoutubeVideoId(it.youtubeId)
        }
    }

    /**
     * Does nothing unless both the privacy setting and the feature flag allow YouTube. The WebView
     * is rebuilt first, so the message listener added here is the only one present. The page must
     * use the object named "bridge_" plus the id; without WEB_MESSAGE_LISTENER support the page
     * still loads but sends no events back, so tracking and play states are not updated.
     */
    private fun playYoutube(it: Any?, fromArticleList: Boolean = false, isLive: Boolean = false) {
        if (privacyManager.isYoutubeEnable && appFeature.isYoutubeEnabled) {
            playerFragment.visibility = View.VISIBLE
            expendedHeaderImg?.visibility = View.GONE
            addWebViewAndPlay()
            stopNativeVideo()
            this.fromArticleList = fromArticleList
            if (it is String) {
                // For live playback the given string only selects this branch; youtubeLiveId is
                // what gets loaded.
                val youtubeId = if (isLive) youtubeLiveId else it
                if (WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
                    playerWebView?.let {
                        WebViewCompat.addWebMessageListener(
                            it, "bridge_" + youtubeId, setOf("https://partners-api.example")
                        ) { _, message, _, _, _ ->
                            iFramePlayerStateHandler(message.data)
                        }
                    }
                }
                playerWebView?.loadUrl(
                    getYtUrlWithParams(appLanguage, if (isLive) "live" else "video", youtubeId, appName)
                )
                playerFragment.requestLayout()
                playerWebView?.requestLayout()
            } else if (it is ArticleView) {
                // An article without a YouTube id falls back to its native video URL, and with
                // neither nothing is loaded although the container is already shown.
                if (it.youtubeId.isNotEmpty()) {
                    val youtubeId = it.youtubeId
                    if (WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
                        playerWebView?.let {
                            WebViewCompat.addWebMessageListener(
                                it, "bridge_" + youtubeId, setOf("https://partners-api.example")
                            ) { _, message, _, _, _ ->
                                iFramePlayerStateHandler(message.data)
                            }
                        }
                    }
                    playerWebView?.loadUrl(getYoutubeUrl(it))
                    playerFragment.requestLayout()
                    playerWebView?.requestLayout()
                } else if (it.urlWrapper.videoUrl.isNotEmpty()) {
                    playNativeVideoView(it.urlWrapper.videoUrl)
                }
            }
        }
    }

    /**
     * Requires both the live tab and a live header; a non-live replay on the live tab counts as a
     * normal video.
     */
    private fun isLiveVideoSelected(): Boolean {
        return isLiveScreen() && selectedHeaderPlayerData?.isLive == true
    }

    /**
     * On the live screen a header with audio goes through the audio path, and otherwise the live
     * stream plays with a play hit. Other tabs use playHeaderMedia.
     */
    private fun onHeaderPlayerClick() {
        if (isLiveScreen()) {
            if (selectedHeaderPlayerData?.haveAudio == true) {
                playHeaderAudioMedia()
            } else {
                selectedHeaderPlayerData?.let {
                    pianoTracking.sendPlayEvent(it.toAudioTrackingItem(speed = 1f, duration = 0), false)
                }
                playYoutube(youtubeWsKey, false, true)
            }
        } else {
            playHeaderMedia()
        }
    }

    /**
     * Audio plays only outside video tabs. Otherwise a playing audio item gets a stop hit, the
     * header gets a play hit, and playYoutube is told whether the header came from the article
     * list.
     */
    private fun playHeaderMedia() {
        selectedHeaderPlayerData?.let {
            if (it.haveAudio && !isVideoScreenName()) {
                playHeaderAudioMedia()
            } else {
                if (currentArticleView?.playState == PlayState.PLAYING) {
                    currentArticleView?.let { article ->
                        if (article.haveAudio)
                            pianoTracking.sendStopMediaEvent(
                                article.toAudioTrackingItem(speed = 1f, duration = article.audioDuration),
                                true
                            )
                    }
                }
                selectedHeaderPlayerData?.let { article ->
                    pianoTracking.sendPlayEvent(
                        article.toVideoTrackingItem(
                            speed = 1f,
                            0,
                            mediaDuration.toInt()
                        ), false
                    )
                }
                playYoutube(it, it.isFromArticleList, false)
                // Articles from the article list are not marked PLAYING in the carousel, which
                // matches how fromArticleList is handled later.
                if (!it.isFromArticleList) {
                    it.playState = PlayState.PLAYING
                    programAdapter.updatePlayState(it)
                }
            }
        }
    }

    /**
     * Switching to another uid while one is playing sends a stop hit first. The article's adapter
     * position is used as the queue position, and the tab label as the playlist.
     */
    private fun playAudio(article: ArticleView?) {
        if (currentArticleView?.uid != article?.uid && currentArticleView?.playState == PlayState.PLAYING) {
            currentArticleView?.let {
                pianoTracking.sendStopMediaEvent(it.toAudioTrackingItem(speed = 1f, duration = it.audioDuration), true)
            }
        }
        article?.toAudioTrackingItem(speed = 1f, duration = 0)?.let {
            pianoTracking.sendPlayEvent(it, true)
        }
        onMediaSelected(getTabLabel(), article?.uid, programAdapter.getItemPosition(article), PlayerStat.PLAYING)
        currentArticleView = article
    }

    /**
     * There are three outcomes: resuming the paused header, starting an item whose state is
     * PAUSED, or pausing it. Any state other than PAUSED is treated as playing, so the tap pauses
     * it.
     */
    private fun itemClicked(item: ArticleView?) {
        if (!isViewClickable) return
        item?.let { it ->
            if (isCurrentMediaPaused(it)) {
                if (selectedHeaderPlayerData?.haveAudio == true) {
                    playHeaderAudioMedia()
                } else {
                    it.playState = PlayState.PLAYING
                    ytPlayerPlayVideo()
                    expendedNativeVideoView?.start()
                }
            } else {
                if (it.playState == PlayState.PAUSED) {
                    firstArticleClick = true
                    if (isVideoScreen()) {
                        trackingStopAudioOrVideoIfPlaying()
                        selectedHeaderPlayerData = it
                        updateUIOnMediaClick(it)
                        // When YouTube is not enabled, the article becomes the header without
                        // playing, and the consent view replaces the play button.
                        if (privacyManager.isYoutubeEnable) {
                            it.playState = PlayState.PLAYING
                            playVideo(it)
                            pianoTracking.sendPlayEvent(
                                it.toVideoTrackingItem(
                                    1f,
                                    position = 0,
                                    duration = mediaDuration.toInt()
                                ), false
                            )
                        } else {
                            expendedGdprYoutubeView?.let { youTubeView -> youTubeView.visible() }
                            expendedPlayBtn.gone()
                            hideTitleInMcd(false)
                        }
                    } else {
                        selectedHeaderPlayerData = it
                        it.playState = PlayState.PLAYING
                        playAudio(it)
                    }
                } else {
                    it.playState = PlayState.PAUSED
                    // F24 pauses whichever of the native view or YouTube page is playing; other
                    // apps toggle the audio through playHeaderAudioMedia.
                    when (appName) {
                        AppName.F24 -> {
                            if (expendedNativeVideoView?.isPlaying == true) {
                                expendedNativeVideoView?.pause()
                            } else {
                                ytPlayerPauseVideo()
                            }
                        }
                        else -> playHeaderAudioMedia()

                    }

                }
            }
            // Runs for all three outcomes so the carousel reflects the play state just set.
            programAdapter.updatePlayState(it)
        }
    }

    /**
     * Audio stop hits are sent only outside F24, and video stop hits only while the header is
     * PLAYING. currentArticleView is then marked PAUSED, which also affects the header when they
     * are the same object.
     */
    private fun trackingStopAudioOrVideoIfPlaying() {
        if (currentArticleView?.playState == PlayState.PLAYING && appName != AppName.F24) {
            currentArticleView?.let {
                val mediaItem = it.toAudioTrackingItem(speed = 1f, duration = it.audioDuration)
                mediaItem?.let {
                    pianoTracking.sendStopMediaEvent(mediaItem, true)
                }
            }
        }
        if (selectedHeaderPlayerData?.playState == PlayState.PLAYING) {
            selectedHeaderPlayerData?.let {
                it.toVideoTrackingItem(speed = 1f, mediaDuration, duration = mediaDuration.toInt())
                    ?.let { mediaToTrack ->
                        pianoTracking.sendStopMediaEvent(
                            mediaToTrack,
                            false
                        )
                    }
            }
            isAlreadyStopped = true
            isPlaying = false
        }
        currentArticleView?.playState = PlayState.PAUSED
    }

    /**
     * A stop hit is sent when mediaManager holds other media. Before the first click, the first
     * list item receives a play hit and the header's media id starts at queue position 0; after
     * it, the call just toggles through playPause.
     */
    private fun playHeaderAudioMedia() {
        if (currentArticleView?.uid != mediaManager.currentMedia?.id && mediaManager.currentMedia != null) {
            currentArticleView?.let {
                pianoTracking.sendStopMediaEvent(it.toAudioTrackingItem(speed = 1f, duration = it.audioDuration), true)
            }
        }
        if (!firstArticleClick && menuPlayerView.isNotEmpty()) {
            if (currentArticleView?.uid != selectedHeaderPlayerData?.uid) {
                currentArticleView?.let {
                    pianoTracking.sendStopMediaEvent(
                        it.toAudioTrackingItem(speed = 1f, duration = it.audioDuration),
                        true
                    )
                }
            }
            currentArticleView = currentListArticleView?.firstOrNull()
            currentArticleView?.let {
                pianoTracking.sendPlayEvent(it.toAudioTrackingItem(speed = 1f, duration = 0), true)
            }
            onMediaSelected(getTabLabel(), mediaManager.getMediaItem(selectedHeaderPlayerData?.uid)?.description?.mediaId, 0, PlayerStat.NONE)
        } else {
            playPause()
        }
    }

    /**
     * false is the loading state: the spinner shows, the play button becomes invisible (keeping
     * its space), and share and both play buttons are disabled.
     */
    private fun setViewState(state: Boolean) {
        progressViewPlayLive.visibleOrInvisible(!state)
        expendedPlayBtn.visibleOrInvisible(state)
        imageViewShare.isEnabled = state
        collapsedPlayBtn.isEnabled = state
        expendedPlayBtn.isEnabled = state
    }

    /**
     * Builds one metadata entry per article and replaces the manager's items with them. The album
     * holds the tab label, so isPlayingInCurrentTab can compare playlists, and the genre carries
     * isLive as "true" or "false".
     */
    private fun mapArticleToMediaMetadataCompat(programViewList: List<ArticleView>?) {
        val mediaItemList = arrayListOf<MediaMetadataCompat>()
        programViewList?.map {
            val mediaItem: MediaMetadataCompat = MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, it.uid)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, getTabLabel())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, it.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, getMetaDataSurtitle(it.surtitle))
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI, it.urlWrapper.soundUrl)
                .putString(MediaMetadataCompat.METADATA_KEY_DATE, it.dateWrapper.carouselDate)
                .putString(MediaMetadataCompat.METADATA_KEY_GENRE, it.isLive.toString())
                .putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    it.urlWrapper.programImgUrlForChromeCast
                )
                .build()
            mediaItemList.add(mediaItem)

        }
        mediaManager.setMediaItems(mediaItemList)
    }

    /**
     * An empty surtitle becomes three spaces, so the artist field is never empty. updateUi then
     * shows the listening label followed by " : " and those spaces.
     */
    private fun getMetaDataSurtitle(surtitle: String) = if (surtitle.isEmpty()) "   " else surtitle

    /**
     * Requires articleToPlay to be set, which onProgramLoaded checks. indexOfFirst returns -1 when
     * the article is not listed, and index 0 is already in view, so only a positive index is
     * scrolled to. The scroll is posted 100 ms later so the updated list can lay out first.
     */
    private fun autoOpenExternalMediaAfterProgramLoaded() {
        var indexToScroll = 0
        selectedHeaderPlayerData = articleToPlay
        if (isVideoScreenName() && appName == AppName.RFI)
            setMcdRfiVideoScreenUI()
        else if (isTabletNotLiveScreen())
            setExpendedUi(
                getTabLabelInfo(),
                "${articleToPlay?.cartouche} : ",
                articleToPlay?.intro,
                articleToPlay?.title
            )
        else setExpendedUi(getTabLabelInfo(), articleToPlay?.title.orEmpty())
        articleToPlay?.urlWrapper?.let {
            expendedHeaderImg?.loadUrlWithDefaultPlaceHolder(
                it.lowPosterUrl
            )
        }

        indexToScroll = programAdapter.list.indexOfFirst { articleHorizontalDataView -> articleHorizontalDataView.uid == articleToPlay!!.uid }
        if (indexToScroll > 0 && articleToPlay != null && !articleToPlay!!.isFromArticleList)
            Handler().postDelayed(
                { expendedProgramListView.smoothScrollToPosition(indexToScroll) },
                100
            )

        // Starts the opened article as audio or video through the same path as a header tap.
        playHeaderMedia()
    }

    /**
     * Clears both titles, swaps the play icon and hides share and the seek bar.
     */
    private fun setMcdRfiVideoScreenUI() {
        setExpendedUi(empty(), empty())
        expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_play_white_card)
        imageViewShare.invisible()
        setMediaSeekBarVisibility(View.INVISIBLE)
    }

    /**
     * MCD shows the play icons and hides the seek bar instead of loading the poster.
     */
    private fun updateUiAfterProgramLoad(article: ArticleView) {
        if (isVideoScreenName() && appName == AppName.RFI) {
            setMcdRfiVideoScreenUI()
        } else if (isTabletNotLiveScreen()) {
            setExpendedUi(getTabLabelInfo(), "${article.cartouche} : ", article.intro, article.title)

        } else {
            setExpendedUi(getTabLabelInfo(), article.title)

        }
        setCollapsedUi(article.surtitle, article.title)
        if (appName == AppName.MCD) {
            setMediaSeekBarVisibility(View.INVISIBLE)
            expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
            collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
        } else {
            expendedHeaderImg?.loadUrlWithDefaultPlaceHolder(
                article.urlWrapper.lowPosterUrl
            )
        }

    }

    /**
     * A tab is a video tab when its screenName is exactly "view_video"; this also assumes a
     * selected tab.
     */
    private fun isVideoScreenName(): Boolean {
        val tabLayoutMenuOptions = menuPlayerView
        return tabLayoutMenuOptions[tabLayout.selectedTabPosition].screenName == "view_video"
    }

    /**
     * F24 counts every tab as a video screen.
     */
    private fun isVideoScreen() = appName == AppName.F24 || isVideoScreenName()

    /**
     * Always re-enables the screen. A null list changes nothing else, and an empty one only hides
     * the carousel. Video screens take the first item as header; audio screens add articleToPlay
     * when it is missing, hand the list to mediaManager and resolve metadata. articleToPlay is
     * read throughout and cleared only at the very end.
     */
    private fun onProgramLoaded(programViewList: List<ArticleView>?) {
        isViewClickable = true
        setViewState(true)
        programViewList?.let {
            if (it.isNotEmpty()) {
                expendedProgramListView.visible()
                if (appName == AppName.F24 || isVideoScreenName()) {
                    programAdapter.updateProgram(it)
                    selectedHeaderPlayerData = it.first()
                    expendedProgramListView.smoothScrollToPosition(0)

                    if (articleToPlay != null) {
                        autoOpenExternalMediaAfterProgramLoaded()
                    } else {
                        updateUiAfterProgramLoad(selectedHeaderPlayerData!!)
                    }
                } else {
                    val newProgramList = it.toMutableList()
                    if (articleToPlay != null) {
                        selectedHeaderPlayerData = articleToPlay
                        articleToPlay?.let {
                            // The uid search prevents duplicates; a missing articleToPlay is
                            // appended at the end of the list.
                            newProgramList.find { artic -> artic.uid == it.uid }
                                ?: newProgramList.add(it)
                        }
                    } else
                        selectedHeaderPlayerData = it.first()
                    programAdapter.updateProgram(newProgramList)

                    currentListArticleView = newProgramList
                    mapArticleToMediaMetadataCompat(newProgramList)
                    loadCurrentPlayingMetaData(selectedHeaderPlayerData!!)
                    autoPlayLiveDeepLink()
                }

            }
                //manage empty list
            else
                expendedProgramListView.invisible()

        }
        articleToPlay = null
    }

    /**
     * Compares the tab label with the playlist name recorded by mediaManager. Example: label
     * "News" and current playlist "News" give true while isPlaying.
     */
    private fun isPlayingInCurrentTab(): Boolean {
        return isPlaying && getTabLabel() == mediaManager.currentMedia?.playlist
    }

    private fun isPlayingInOtherTab(): Boolean {
        return isPlaying && getTabLabel() != mediaManager.currentMedia?.playlist
    }

    /**
     * Four cases: an opened article plays and is scrolled to; the current tab's playing media
     * restores its UI with stop icons; another tab's playback keeps the collapsed stop icon but
     * shows this article; otherwise the article's info is shown and the list returns to the top.
     */
    private fun loadCurrentPlayingMetaData(article: ArticleView) {
        if (articleToPlay != null) {
            setNewMediaInfo(article)
            if (articleToPlay != null) {
                var indexToScroll =
                    programAdapter.list.indexOfFirst { articleHorizontalDataView -> articleHorizontalDataView.uid == articleToPlay!!.uid }
                if (indexToScroll >= 0) {
                    playHeaderAudioMedia()
                    Handler().postDelayed(
                        { expendedProgramListView.smoothScrollToPosition(indexToScroll) },
                        100
                    )
                }
            }
        }
        //if we are playing we update ui
        else if (isPlayingInCurrentTab()) {

            updateUi(mediaManager.getMediaItem(mediaManager.currentMedia?.id), true)
            expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
            collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
        } else if (isPlayingInOtherTab()) {
            expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
            collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
            setExpendedUi(article.surtitle, article.title)
            setMediaSeekBarVisibility(View.INVISIBLE)

        } else {
            //not play so we update with the given article
            setNewMediaInfo(article)
            Handler().postDelayed(
                { expendedProgramListView.smoothScrollToPosition(0) },
                100
            )
        }
    }

    /**
     * Without a context the header is empty. A surtitle "Morning" gives the listening string
     * followed by " : Morning".
     */
    private fun setNewMediaInfo(article: ArticleView) {
        val context = context
        val headerInfo =
            if (context == null) empty()
            else if (article.surtitle.isEmpty()) context.getString(R.string.listening)
            else "${context.getString(R.string.listening)} : ${article.surtitle}"

        setPlayerIconPlay()

        setCollapsedUi(
            headerInfo,
            article.title
        )
        setExpendedUi(
            headerInfo,
            article.title
        )
        // Live articles hide the seek bar and others show it.
        setMediaSeekBarVisibility(if (article.isLive) View.INVISIBLE else View.VISIBLE)
    }

    /**
     * A tab counts as live when its first product is live.
     */
    private fun initScreen(position: Int) {
        if (isLive(position)) {
            initLiveScreen(position)
        } else {
            initOtherVideoScreen(position)
        }
    }

    private fun initFirstScreen() {
        initAfterTabSelected(0)
    }

    fun initAfterTabSelected(position: Int) {

        firstArticleClick = false
        unBindYoutubePlayer()
        initScreen(position)
    }

    /**
     * Reselect keeps the player and sets firstArticleClick to isPlaying, so a tap while playing
     * toggles instead of restarting the list.
     */
    fun initAfterTabReselected(position: Int) {
        firstArticleClick = isPlaying
        initScreen(position)
    }

    /**
     * Returns false for positions out of range or tabs without products.
     */
    private fun isLive(position: Int) = menuPlayerView.getOrNull(position)?.products?.firstOrNull()?.isLive ?: false

    /**
     * Public entry: expands the player, then plays the given carousel article, or the default
     * media when it is null.
     */
    fun automaticPlayVideo(article: ArticleView? = null) {
        videoMotionLayout.transitionToEnd()
        autoPlay(article)
    }

    fun playerTransitionToStart() {
        videoMotionLayout.transitionToStart()
    }

    /**
     * Shows four live placeholder items and a white header until the real program arrives.
     */
    private fun setEmptyData() {
        expendedTitle.text = String.empty()
        expendedSubTitle.text = String.empty()
        programAdapter.updateProgram(
            listOf(
                ArticleView(isHeader = true, isLive = true).apply { isLive = true },
                ArticleView(isHeader = true, isLive = true).apply { isLive = true },
                ArticleView(isHeader = true, isLive = true).apply { isLive = true },
                ArticleView(isHeader = true, isLive = true).apply { isLive = true }
            )
        )

        expendedHeaderImg?.loadResColor(Color.WHITE)
    }

    /**
     * Outside F24 a "view_video" tab asks for playlist videos, and anything else asks for a
     * program by guid. A tab without products requests nothing, so the placeholders stay and taps
     * remain ignored.
     */
    private fun initOtherVideoScreen(position: Int) {
        setEmptyData()
        setViewState(false)
        isViewClickable = false
        menuPlayerView.getOrNull(position)?.products?.firstOrNull()?.let {
            if (appName != AppName.F24 && menuPlayerView[position].screenName == "view_video") {
                viewModel.getYoutubePlayListVideo(it.guid)
            } else {
                viewModel.getProgram(it.guid)
            }
        }
    }

    private fun setTabletUiVisibility(visibility: Int) {
        expendedTxtViewVideoIntroTablet?.visibility = visibility
        expendedTextViewVideoDescEtcTablet?.visibility = visibility
    }

    /**
     * RFI shows placeholders and requests the program for the first live video. Other apps show
     * the live list at once; MCD then also requests the program and loads the metadata. For RFI
     * and MCD the live list must be non-empty, because first() and the !! on the header throw
     * otherwise.
     */
    private fun initLiveScreen(position: Int) {
        if (menuPlayerView.isEmpty()) {
            return
        }

        if (menuPlayerView.size < position) {
            return
        }
        val menuPlayerItem = menuPlayerView[position]
        val videoList =
            PlayerUtils.getLiveScreenVideoList(menuPlayerItem)
        if (appName == AppName.RFI) {

            setEmptyData()
            setViewState(false)
            isViewClickable = false
            viewModel.getProgramForLiveScreen(videoList.first(), menuPlayerItem.products)
        } else {
            selectedHeaderPlayerData = videoList.firstOrNull()
            programAdapter.updateProgram(videoList)
            setTabletUiVisibility(View.GONE)
            updateAudioUi(menuPlayerItem.headerLabel, String.empty(), View.INVISIBLE)

            if (appName == AppName.MCD) {
                setEmptyData()
                setViewState(false)

                viewModel.getProgramForLiveScreen(videoList.first(), menuPlayerItem.products)

                mapArticleToMediaMetadataCompat(videoList)
                loadCurrentPlayingMetaData(selectedHeaderPlayerData!!)
            } else {
                expendedHeaderImg?.loadUrlWithDefaultPlaceHolder(
                    menuPlayerItem.playerViewPlaceHolder,
                    true
                )
            }
        }
    }


    /**
     * Picks the closed or open drawer icon; nothing changes while detached.
     */
    private fun setOpenCloseIcon(newState: PlayerViewState) {
        val context = context
        when (newState) {
            is PlayerViewState.COLLAPSED -> {
                context?.let { context ->
                    openCloseImg.setImageDrawable(
                        DeviceUtils.getDrawable(
                            context, R.drawable.ic_icon_volet_player
                        )
                    )
                }

            }

            is PlayerViewState.EXPENDED -> {
                context?.let { context ->
                    openCloseImg.setImageDrawable(
                        DeviceUtils.getDrawable(
                            context, R.drawable.ic_icon_volet_ouvert
                        )
                    )
                }
            }
        }
    }

    /**
     * The article waits in articleToPlay until the next onProgramLoaded. When the target tab is
     * already selected, the reselect path reloads it. Example: "emissions" matches a tab named
     * "emissions" or "view_emissions".
     */
    fun playEmission(view: ArticleView, screenName: String) {
        videoMotionLayout.transitionToEnd()
        articleToPlay = view

        unBindYoutubePlayer()

        val tabIndex = if (appName == AppName.F24) {
            1 // F24 always opens the second tab
        } else {
            menuPlayerView.indexOfFirst { it.screenName == screenName || it.screenName == "view_$screenName" }
            // match the screen name with or without the "view_" prefix, first tab when none matches
                .takeIf { it >= 0 } ?: 0
        }

        tabLayout.getTabAt(tabIndex)?.select()
    }

    /**
     * Matches a tab only when its deepLink equals deepLinkScreen, so it does nothing once onPause
     * has cleared that value. Only "view_live" tabs are handled.
     */
    private fun autoPlayLiveDeepLink() {
        menuPlayerView.firstOrNull { it.deepLink != null && it.deepLink == deepLinkScreen }?.let {
            if (it.screenName.contains("view_live")) {
                PlayerUtils.getLiveScreenVideoList(it)
                    .firstOrNull { article -> article.deeplink == deepLinkVideo }?.let { article ->
                        if (article.isLive) {
                            // Handler() posts to the current thread's looper. The expand and
                            // header click run 200 ms later, once, when the live list has loaded
                            // (its header is a live channel); a later call (list loaded, key
                            // loaded, controller connected) plays it otherwise. The channel
                            // becomes the header when the list holds it (RFI lists only the first).
                            Handler().postDelayed({
                                if (deepLinkVideo == article.deeplink && selectedHeaderPlayerData?.isLive == true) {
                                    deepLinkVideo = null
                                    programAdapter.getItemFromList(article.uid)?.let { channel -> selectedHeaderPlayerData = channel }
                                    videoMotionLayout.transitionToEnd()
                                    onHeaderPlayerClick()
                                }
                            }, 200)
                        }
                    }
                return
            }
        }
    }


    /**
     * An emission deep link takes precedence and opens the emission tab. Otherwise the matching
     * tab opens, and on live tabs a non-live article is clicked directly while a live one waits
     * for the autoplay; F24 waits until the key is loaded. Also called on every media controller
     * connection.
     */
    fun initDeepLink() {
        if (deepLinkEmission.isNullOrEmpty()) {
            menuPlayerView.firstOrNull { it.deepLink != null && it.deepLink == deepLinkScreen }?.let {
                openPlayerFragmentTab(menuPlayerView.indexOf(it))
                if (it.screenName.contains("view_live")) {
                    PlayerUtils.getLiveScreenVideoList(it)
                        .firstOrNull { article -> article.deeplink == deepLinkVideo }?.let { article ->
                            if (!article.isLive) {
                                selectedHeaderPlayerData = article
                                itemClicked(article)
                            } else if (appName == AppName.F24 && !youtubeWsKey.isNullOrEmpty()) {
                                autoPlayLiveDeepLink()
                            } else if (appName != AppName.F24) {
                                autoPlayLiveDeepLink()
                            }
                        }
                    return
                }
            }
            return
        } else {
            playEmission(stringMapper.map(deepLinkEmission), "view_emissions")
            return
        }
    }

    /**
     * Live and on-demand videos use different play tags.
     */
    private fun tagPlayerPlay() {
        if (isLiveVideoSelected()) {
            fmmTracking.tagLiveVideoPlay()
        } else {
            fmmTracking.tagPlayVideo()
        }
    }

    /**
     * Sends the chapter tag first, then the live or new-video tag, built from the header and tab
     * tracking codes.
     */
    private fun tagPlayerStart() {
        fmmTracking.tagChapitreAtInternet(
            getTrackingCode(),
            "player",
            getTabTagCode()
        )

        if (isLiveVideoSelected()) {
            fmmTracking.tagLiveVideo(
                getTrackingCode(),
                getTrackingCodeChap1()
            )
        } else {
            fmmTracking.tagNewVideo(
                getTrackingCode(),
                getTrackingCodeChap1(),
                getTrackingCodeChap2()
            )
        }
    }

    private fun tagStopPlayer() {
        if (isLiveVideoSelected()) {
            fmmTracking.tagPauseLiveVideo()
        } else {
            fmmTracking.tagPauseVideo()
        }
    }

    private fun tagSuspendPlayer() {
        if (isLiveVideoSelected()) {
            fmmTracking.tagPauseLiveVideo()
        } else {
            fmmTracking.tagPauseVideo()
        }
    }

    /**
     * The live screen uses the header's tagWrapper codes, and other screens the header title and
     * the tab's code.
     */
    private fun getTrackingCode(): String {
        return if (isLiveScreen()) {
            selectedHeaderPlayerData?.tagWrapper?.trackingCode
                ?: String.empty()
        } else {
            selectedHeaderPlayerData?.title ?: String.empty()
        }
    }

    private fun getTrackingCodeChap1(): String {
        return if (isLiveScreen()) {
            selectedHeaderPlayerData?.tagWrapper?.trackingCodeChap1
                ?: String.empty()
        } else {
            menuPlayerView[tabLayout.selectedTabPosition].trackingCodeChap1

        }
    }

    /**
     * Empty on the live screen; elsewhere it is the header's surtitle.
     */
    private fun getTrackingCodeChap2(): String {
        return if (isLiveScreen()) {
            String.empty()
        } else {
            selectedHeaderPlayerData?.surtitle ?: String.empty()
        }
    }

    /**
     * The value is the surtitle and the language joined by "|", for example "Debate|en". With no
     * header, Kotlin's nullable string concatenation gives "null|en".
     */
    private fun tagBatch() {
        fmmBatchTracking.tagBatchEvent(
            EVENT_BATCH_SHARED_EMISSION,
            selectedHeaderPlayerData?.surtitle + "|" + appLanguage,
            null
        )
    }

    /**
     * Sends nothing when the header cannot be mapped to a tracking item.
     */
    private fun tagPianoArticleShare() {
        selectedHeaderPlayerData?.let {
            val trackingItem = it.toTrackingItem(it.type)
            if (trackingItem != null) {
                pianoTracking
                    .sendClickAction(
                        "click.share",
                        trackingItem,
                        "share"
                    )
            }
        }
    }

    /**
     * The live screen reports the header's audioNid and other screens its surtitle, each joined to
     * the language with "|".
     */
    private fun tagEmissionVideo() {
        if (isLiveScreen()) {
            fmmBatchTracking.tagBatchEvent(
                EVENT_BATCH_WATCHED_VIDEO,
                selectedHeaderPlayerData?.audioNid + "|" + appLanguage,
                null
            )
        } else {
            fmmBatchTracking.tagBatchEvent(
                EVENT_BATCH_WATCHED_VIDEO,
                selectedHeaderPlayerData?.surtitle + "|" + appLanguage,
                null
            )
        }
    }

    /**
     * Only installs the listener; playback begins when the VideoView reports it is prepared.
     */
    private fun playNativeVideo() {
        expendedNativeVideoView?.setOnPreparedListener {
            it.start()
        }
    }

    /**
     * Stops native playback and hides the view before YouTube takes over.
     */
    private fun stopNativeVideo() {
        expendedNativeVideoView?.stopPlayback()
        expendedNativeVideoView?.gone()
    }

    /**
     * The three receivers registered here are unregistered in onPause, keeping each pair balanced
     * across resume cycles.
     */
    override fun onResume() {
        super.onResume()
        initSeekBarBroadcastReceiver()
        initPubReceiver()
        initPubPlayingReceiver()
    }

    private fun initPubReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(AdUpdateReceiver.ACTION)
        adUpdateReceiver = AdUpdateReceiver(this)
        // The overload with a flags argument exists from API 26. RECEIVER_NOT_EXPORTED marks the
        // receiver as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(adUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(adUpdateReceiver, intentFilter)
        }
    }

    private fun initPubPlayingReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(AdPlayingReceiver.ACTION)
        adPlayingReceiver = AdPlayingReceiver(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(adPlayingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(adPlayingReceiver, intentFilter)
        }
    }

    private fun initSeekBarBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(SeekBarBroadcastReceiver.ACTION)
        audioSeekBarBroadcastReceiver = SeekBarBroadcastReceiver(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(audioSeekBarBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(audioSeekBarBroadcastReceiver, intentFilter)
        }
    }

    /**
     * Null metadata is ignored. Otherwise the collapsed texts are refreshed as well, because
     * updateAfterTapChange is false.
     */
    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        if (metadata == null) {
            return
        }
        updateUi(metadata, false)
    }

    /**
     * A null state counts as not playing and switches the icons and header state to paused.
     */
    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        val article = currentListArticleView?.firstOrNull { item -> item.uid == mediaManager.currentMedia?.id }

        val isPlaying = state?.state == PlaybackStateCompat.STATE_PLAYING
        this.isPlaying = isPlaying
        setIsPlaying(isPlaying)
    }

    private fun trackPauseEvent(currentAudioTrack: ArticleView?, position: Long) {
        if (currentAudioTrack == null) return
        pianoTracking.sendPauseMediaEvent(
            currentAudioTrack.toAudioTrackingItem(1f, position),
            true
        )
    }

    /**
     * F24 and video items report a video item with position 0, and audio items report an audio
     * item. The isAudio flag mirrors that choice. remainingTime is reset afterwards.
     */
    private fun sendEngagementPlayerEvent() {
        val item =
            if (selectedHeaderPlayerData?.isVideoType == true || appName == AppName.F24) {
                selectedHeaderPlayerData?.toVideoTrackingItem(
                    1f,
                    0,
                    mediaDuration.toInt()
                )
            } else {
                selectedHeaderPlayerData?.toAudioTrackingItem(1f, 1)
            }
        item?.let {
            pianoTracking.sendPlayerEvent(
                eventName = EVENT_ENGAGEMENT_15S,
                audioTrackingItem = it,
                isAudio = !( selectedHeaderPlayerData?.isVideoType == true || appName == AppName.F24)
            )
        }
        remainingTime = 0
        eventSent = true
    }

    /**
     * Playing shows the stop icon and marks the header PLAYING; anything else shows the play icon
     * and marks it PAUSED.
     */
    private fun setIsPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            playClickEvent()
        } else {
            pauseClickEvent()
        }
    }

    private fun playClickEvent() {
        setPlayerPauseIcon()
        changeAdapterIconPlayStat(ArticleView.PlayState.PLAYING)
    }

    private fun pauseClickEvent() {
        setPlayerIconPlay()
        changeAdapterIconPlayStat(ArticleView.PlayState.PAUSED)
    }

    private fun changeAdapterIconPlayStat(playStat: ArticleView.PlayState) {
        selectedHeaderPlayerData?.let {
            it.playState = playStat
            programAdapter.updatePlayState(selectedHeaderPlayerData)
        }
    }

    private fun setPlayerPauseIcon() {
        expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
        collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
    }

    private fun setPlayerIconPlay() {
        expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
        collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
    }

    /**
     * Clearing deepLinkScreen means a screen deep link is only applied until the first pause,
     * including the delayed live autoplay.
     */
    override fun onPause() {
        super.onPause()
        deepLinkScreen = null
        audioSeekBarBroadcastReceiver?.let { activity?.unregisterReceiver(it) }
        adUpdateReceiver?.let { activity?.unregisterReceiver(it) }
        adPlayingReceiver?.let { activity?.unregisterReceiver(it) }
    }

    /**
     * Restores the UI for what the manager already holds. The "liveAfterAd" id shows its title
     * with empty times. Other ids resume their playlist with the manager's current state and
     * select its tab when playing, or reload the first screen when not. An empty id does neither,
     * and initDeepLink always runs last.
     */
    override fun onMediaControllerConnected(mediaController: MediaControllerCompat?) {
        getMediaSeekBar()?.setMediaController(mediaController)
        mediaManager.currentMedia?.id?.let {
            if (it == "liveAfterAd") {
                updateAudioUi(
                    mediaManager.currentMedia?.title ?: "",
                    (mediaManager.currentMedia?.surtitle ?: "").let { surTitle ->
                        if (surTitle.isEmpty()) {
                            context?.getString(R.string.listening).toString()
                        } else {
                            context?.getString(R.string.listening).toString() + " : " + surTitle
                        }
                    },
                    View.INVISIBLE,
                    false
                )
                collapsedTxtAudioPlayerProgress?.text = ""
                collapsedTxtAudioPlayerTotalTime?.text = ""
            } else if (it.isNotEmpty()) {
                isPlaying = mediaManager.playBackStat is PlayerStat.PLAYING
                updateUi(mediaManager.getMediaItem(it), false)

                setIsPlaying(isPlaying)
                val mediaPlaylist = mediaManager.currentMedia?.playlist ?: ""
                val mediaItem = mediaManager.currentMedia?.id
                val quePosition = mediaManager.currentMedia?.quePosition ?: 0
                onMediaSelected(
                    playlist = mediaPlaylist,
                    mediaItem = mediaItem,
                    quePosition,
                    mediaManager.playBackStat
                )
                if (isPlaying) {
                    val programSelection =
                        menuPlayerView.indexOfFirst { item -> item.label == mediaManager.currentMedia?.playlist }
                    // A playlist without a matching tab gives -1, for which getTabAt returns null,
                    // so no tab changes.
                    tabLayout.getTabAt(programSelection)?.select()
                } else {
                    initFirstScreen()
                }
            }
        }
        initDeepLink()
    }

    /**
     * On the live screen the first product is used when the header is at position 0 and the second
     * otherwise, so live tabs with a header past position 0 need at least two products. For
     * example, position 2 with "fr" sends products[1].pageChapter1 followed by "|fr".
     */
    private fun tagBatchForPlayAction() {
        val itemPosition = programAdapter.getItemPosition(selectedHeaderPlayerData) > 0
        if (isLiveScreen()) {
            fmmBatchTracking.tagBatchEvent(
                TAG_BATCH_PLAYED_AUDIO,
                menuPlayerView[tabLayout.selectedTabPosition].products[if (itemPosition) 1 else 0].pageChapter1 + "|" + appLanguage,
                null
            )
        } else if (selectedHeaderPlayerData?.isFromArticleList == false) {
            val itemIndex = programAdapter.getItemPosition(selectedHeaderPlayerData)
            fmmBatchTracking.tagBatchEvent(
                TAG_BATCH_PLAYED_AUDIO,
                selectedHeaderPlayerData?.emissionName.toString() + "|" + appLanguage,
                null
            )
        }
    }

    private fun tagNewAudio() {
        fmmTracking.tagChapitreAtInternet(getTabTagCode(), "player", getTrackingCodeChap1())
        fmmTracking.tagNewAudio(
            getTrackingCode(),
            "player",
            getTabTagCode(),
            selectedHeaderPlayerData?.isLive == true
        )
    }

    /**
     * Plays [mediaItem] at [position] in [playlist], or pauses it when [playlist]
     * is already the current one and [state] is paused.
     */
    private fun onMediaSelected(
        playlist: String,
        mediaItem: String?,
        position: Int,
        state: PlayerStat?
    ) {
        // A null item does nothing. In the same playlist, PAUSE pauses and any other state,
        // including NONE or null, plays from the id; a different playlist is loaded anew.
        // firstArticleClick is set in every non-null case.
        mediaItem?.let { item ->
            if (playlist == mediaManager.currentMedia?.playlist) {
                when (state) {
                    is PlayerStat.PAUSE -> {
                        mediaManager.pauseMedia()
                    }

                    else -> {
                        mediaManager.playFromMediaId(item, position)
                        tagBatchForPlayAction()
                    }
                }
            } else {
                mediaManager.playNewPlayListFromMediaId(item, position, playlist)
                tagBatchForPlayAction()
            }
            firstArticleClick = true
        }
    }

    private fun getAtContentType(): String =
        if (appName == AppName.F24 || isVideoScreen()) CONTENT_TYPE_VIDEO else CONTENT_TYPE_AUDIO

    private fun tagPlayerPage(position: Int) {
        fmmTracking.setX1toX12Information(
            "player",
            null,
            appName,
            getAtContentType()
        )

        fmmTracking.tagChapitreAtInternet(
            getTabTagCode(),
            "player",
            getTabTagCodeChapOne()
        )
    }

    /**
     * Visited-page batch tags are sent only for video screens.
     */
    private fun tagBatchForPlayerSelection(position: Int) {
        if (appName == AppName.F24 || isVideoScreen()) {
            fmmBatchTracking.tagBatchEvent(
                EVENT_BATCH_VISITED_PAGE,
                menuPlayerView[position].pageChapter1 + "|" + appLanguage,
                null
            )
        }
    }

    /**
     * Update UI when needed
     */
    private fun updateUi(mediaItem: MediaMetadataCompat?, updateAfterTapChange: Boolean) {
        // The header becomes the adapter item with the media id, or null when none matches. With a
        // context, the artist must be non-null because of the !!; the items built in
        // mapArticleToMediaMetadataCompat always set it.
        mediaItem?.let {
            val idFm = it.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            selectedHeaderPlayerData = programAdapter.getItemFromList(idFm)
            val title = it.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            val subTitle = it.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)

            // The seek bar is hidden for live programs
            val mediaSeekBarVisibility = if (selectedHeaderPlayerData?.isLive == true) {
                INVISIBLE
            } else {
                VISIBLE
            }

            val subTitleStr = context?.let { ctx ->
                if (subTitle!!.isEmpty()) {
                    ctx.getString(R.string.listening)
                } else {
                    "${ctx.getString(R.string.listening)} : $subTitle"
                }
            } ?: empty()


            updateAudioUi(title, subTitleStr, mediaSeekBarVisibility, updateAfterTapChange)
            // The collapsed stop icon and PLAYING state apply only after a tab change while
            // playing; any other call sets the expanded play icon.
            if (isPlaying && updateAfterTapChange) {
                collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
                selectedHeaderPlayerData?.playState = ArticleView.PlayState.PLAYING
                programAdapter.updatePlayState(selectedHeaderPlayerData)
            }else {
                expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_play_player)
            }
        }
    }

    /**
     * Update audio UI of selected program
     *
     * @param title
     * @param subtitle
     * @param seekBarVisibility
     */
    private fun updateAudioUi(
        title: String?,
        subtitle: String?,
        seekBarVisibility: Int,
        updateAfterTapChange : Boolean = false
    ) {
        // The subtitle goes into the title slot and the title into the subtitle slot of both
        // views. After a tab change the collapsed bar keeps its texts.
        if (!updateAfterTapChange) {
            setCollapsedUi(subtitle, title)
        }
        setExpendedUi(subtitle, title)
        setMediaSeekBarVisibility(seekBarVisibility)
    }

    private fun setMediaSeekBarVisibility(visibility: Int) {
        expendedMediaSeekBarContainer?.visibility = visibility
    }

    /**
     * On the live screen the collapsed times stay blank except during ads; the expanded times
     * always follow the receiver.
     */
    override fun updateSeekBarInfo(seekProgressMinute: String, totalTimeMinute: String, isAdPlaying: Boolean) {
        if (isLiveScreen() && !isAdPlaying) {
            collapsedTxtAudioPlayerProgress?.text = ""
            collapsedTxtAudioPlayerTotalTime?.text = ""
        } else {
            collapsedTxtAudioPlayerProgress?.text = seekProgressMinute
            collapsedTxtAudioPlayerTotalTime?.text = totalTimeMinute
        }

        expendedTxtAudioPlayerProgress?.text = seekProgressMinute
        expendedTxtAudioPlayerTotalTime?.text = totalTimeMinute
    }

    /**
     * After the first click this toggles: pause, or resume with a resume hit. Before it, the
     * manager's current media is played with a play hit through onMediaSelected, whose NONE state
     * maps to play.
     */
    private fun playPause() {
        if (firstArticleClick) {
            if (isPlaying) {
                mediaManager.pauseMedia()
            } else {
                val currentArticleView =
                    currentListArticleView?.find { it.uid == mediaManager.currentMedia?.id }
                currentArticleView?.let {
                    pianoTracking.sendResumeMediaEvent(it.toAudioTrackingItem(1.0F, 0L), true)
                }
                mediaManager.playMedia()
                tagBatchForPlayAction()
            }
        }else {
            val currentItem = currentListArticleView?.find { it.uid == mediaManager.currentMedia?.id }
            currentItem?.let {
                pianoTracking.sendPlayEvent(it.toAudioTrackingItem(1.0F, 0L), true)
            }
            if (mediaManager.currentMedia != null) {
                onMediaSelected(
                    mediaManager.currentMedia?.playlist ?: "",
                    mediaManager.currentMedia?.id,
                    mediaManager.currentMedia?.quePosition ?: 0,
                    PlayerStat.NONE
                )
            }
        }
    }

    /**
     * While an ad is visible the seek bar is hidden and the stop icon is shown.
     */
    override fun updatePub(visibility: Boolean) {
        val mediaSeekBarVisibility = if (visibility) {
            INVISIBLE
        } else {
            VISIBLE
        }
        setMediaSeekBarVisibility(mediaSeekBarVisibility)
        setPlayerPauseIcon()
    }

    /**
     * Ad start and end are reported with the header's audio tracking item, for every app.
     */
    override fun isAdPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            selectedHeaderPlayerData?.toAudioTrackingItem(1.0F, 0L)?.let {
                pianoTracking.sendPlayerEvent("av.ad.start", it, true)
            }
        } else {
            selectedHeaderPlayerData?.toAudioTrackingItem(1.0F, 0L)?.let {
                pianoTracking.sendPlayerEvent("av.ad.end", it, true)
            }
        }
    }
    /**
     * The visibility argument is not used; the bar always shows the ad label and stop icons.
     */
    override fun updateIfPubPlaying(visibility: Boolean) {
        updateAudioUi("Publicité","${context?.getString(R.string.listening)} : ", VISIBLE, true)
        collapsedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
        expendedPlayBtn.setImageResource(com.fenneren.commonui.R.drawable.ic_icon_stop_player)
        setCollapsedUi("${context?.getString(R.string.listening)} : ", context?.getString(R.string.ads))
    }
    /**
     * Update media duration
     * @param newDuration
     */
    private fun updateMediaDuration(newDuration: Long) {
        mediaDuration = newDuration
    }

    /**
     * Actual collapsing state of player
     *
     * @return
     */
    val collapsingState: Boolean
        get() = !isCollapsed

    /**
     * Player play/pause listener
     *
     * @param playbackState
     */
    override fun onPlayerStateChanged(playbackState: Int) {
    }

    /**
     * Setup media seekbar
     *
     * @return
     */
    override fun getMediaSeekBar() : MediaSeekBar? = expendedSeekBarAudioPlayer

    /**
     * Not used here
     * @param playbackState
     */
    override fun onPlaybackStateChanged(playbackState: Int) {}

    /**
     * Only stores the values. They take effect on the next initDeepLink or autoPlayLiveDeepLink,
     * for example when the media controller connects or the key loads.
     */
    fun setDeepLinkData(deepLinkScreen: String?, deepLinkVideo: String?) {
        this.deepLinkScreen = deepLinkScreen
        this.deepLinkVideo = deepLinkVideo
    }
    /**
     * Player fragment Listener
     */
    private var playerListener: PlayerFragmentListener? =
        null

    /**
     * Only F24 calls the listener, from the collapsed play button.
     */
    fun setListener(playerListener: PlayerFragmentListener) {
        this.playerListener = playerListener
    }
}
