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

/**
 * Hosts the player screen and receives callbacks from the motion layout, the media browser, seek
 * bar updates and ad playback. Its Hilt-injected fields are available from onCreate onward.
 */
@AndroidEntryPoint
class PlayerFragment : Fragment(), SingleViewTouchableMotionLayout.MotionLayoutStateListener, MediaBrowserHelperCallback, UpdateSeekBarListener, PlayerStateListener, PlaybackStateListener, UpdateSeekBarForAdListener {

    private var wasConfigurationChange: Boolean = false
    private var firstArticleClick = false
    private val viewModel: PlayerItemViewModel by viewModels()
    private var fromArticleList: Boolean = false
    private var youtubeWsKey: String? = null

    //Ads
    private var isAlreadyStopped = false
    private var adUpdateReceiver: AdUpdateReceiver? = null
    private var isPlaying: Boolean = false
    private var adPlayingReceiver: AdPlayingReceiver? = null

    //Skeleton
    private lateinit var tabLayout: TabLayout
    private var videoViewContainer: MotionLayout? = null
    private var videoMotionLayout: SingleViewTouchableMotionLayout? = null
    /**
     * Built once on first access and never rebuilt, so later skeleton changes are not picked up.
     * NONE means no locking, so only read it from the main thread. It falls back to an empty list
     * when the skeleton or its player section is absent.
     */
    private val menuPlayerView: List<MenuPlayerView> by lazy(LazyThreadSafetyMode.NONE) {
        skeletonManager.getSkeleton()?.playerSectionView?.menuPlayerView
            ?: ArrayList()
    }
    private var selectedHeaderPlayerData: ArticleView? = null
    /**
     * The tab getters below index menuPlayerView by the selected tab. They need tabLayout assigned
     * and a selected position inside the list, or they throw.
     */
    private val isLiveScreen: Boolean
        get() = menuPlayerView[tabLayout.selectedTabPosition].isLiveScreen
    /**
     * isTablet is checked first, so on phones the tab lookup in isLiveScreen is never evaluated.
     */
    private val isTabletNotLiveScreen: Boolean
        get() = DeviceUtils.isTablet(context) && !isLiveScreen
    private val isNotLiveScreen: Boolean
        get() {
            return !isLiveScreen
        }
    private val tabLabel: String
        get() {
            return menuPlayerView[tabLayout.selectedTabPosition].label
        }
    private val tabLabelInfo: String
        get() {
            return menuPlayerView[tabLayout.selectedTabPosition].labelInfo
        }
    private val tabTagCode: String
        get() {
            return menuPlayerView[tabLayout.selectedTabPosition].pageChapter1
        }
    private val tabTagCodeChapOne: String
        get() {
            return menuPlayerView[tabLayout.selectedTabPosition].trackingCodeChap1
        }

    @Inject
    lateinit var privacyManager: PrivacyManager
    @Inject
    lateinit var mediaManager: MediaManager

    //View
    private var playerWebView: WebView? = null
    private var expendedTitle: TextView? = null
    private var expendedSubTitle: TextView? = null
    private var collapsedTitle: TextView? = null
    private var collapsedSubTitle: TextView? = null
    private var expendedHeaderImg: ImageView? = null
    private var progressViewPlayLive: ProgressBar? = null
    private var playerFragment: FrameLayout? = null
    private var expendedNativeVideoView: VideoView? = null
    private var openCloseImg: ImageView? = null
    private var expendedTextViewVideoDescEtcTablet: TextView? = null
    private var programAdapter: CarouselItemAdapter? = null
    private var expendedProgramListView: RecyclerView? = null
    private var isViewClickable: Boolean = true
    private var playerListener: PlayerFragmentListener? = null
    private var expendedYoutubePrivacyOnBtn: Button? = null
    private var expendedYoutubePrivacyOffBtn: Button? = null
    private var expendedSeekBarAudioPlayer: MediaSeekBar? = null
    private var expendedMediaSeekBarContainer: LinearLayout? = null
    private var collapsedTxtAudioPlayerProgress: TextView? = null
    private var expendedTxtAudioPlayerProgress: TextView? = null
    private var collapsedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedTxtViewVideoIntroTablet: TextView? = null
    private var collapsedPlayBtn: ImageView? = null
    private var expendedPlayBtn: ImageView? = null
    // Audio receivers
    private var audioSeekBarBroadcastReceiver: SeekBarBroadcastReceiver? = null
    private var castButton: MediaRouteButton? = null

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
        const val YOUTUBE_BASE_URL = "https://partners-api.example/youtube-apps/player/index_new.php?v=789465456132"
        const val YOUTUBE_LIVE_ID = "YOUTUBE_LIVE_ID"
        private val TAG = "PlayerFragment"
        /**
         * Zero is used as the duration when a video reports none.
         */
        const val DEFAULT_MEDIA_VIDEO_DURATION: Long = 0
    }

    /**
     * The player starts in its collapsed state.
     */
    private var isCollapsed = true

    private var youtubeConfig: String? = empty()

    private var youtubeLiveId: String = empty()

    private var appLanguage: String = empty()

    private var articleToPlay: ArticleView? = null
    /**
     * Durations and remaining time start at zero until media is loaded.
     */
    private var mediaDuration: Long = 0
    private var remainingTime: Long = 0
    private var currentArticleView: ArticleView? = null
    private var eventSent = false
    private var currentListArticleView: List<ArticleView> = listOf<ArticleView>()
    private var expendedGrpdYoutubeView : LinearLayout? = null
    private var imageViewShare : ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the fragment has no arguments, every field keeps its declared default, so
        // appLanguage stays empty rather than "fr".
        arguments?.let { args ->
            deepLinkScreen = args.getString(DEEPLINK_SCREEN_EXTRA)
            deepLinkVideo = args.getString(DEEPLINK_VIDEO_EXTRA)
            deepLinkEmission = args.getString(DEEPLINK_EMISSION)
            // This can overwrite the empty default with null when the key is absent, so
            // youtubeConfig must be null-checked.
            youtubeConfig = args.getString("YOUTUBE_CONFIG_EXTRA")
            // Bundle.getString with a default also returns it for an explicit null value, so
            // youtubeLiveId is never null.
            youtubeLiveId = args.getString(YOUTUBE_LIVE_ID, empty())
            // "fr" applies only when arguments exist but carry no language.
            appLanguage = args.getString(APP_LANGUAGE_EXTRA, "fr")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only F24 inflates the full player layout. Every other app name gets the audio layout, so
        // view lookups must tolerate either layout.
        return if (getAppName() == AppName.F24)
            inflater.inflate(R.layout.fragment_player, container, false)
        else
            inflater.inflate(R.layout.fragment_player_audio, container, false)
    }

    /*__________Listener______________*/
    /* ------------------ */
    /* --- INTERFACES --- */
    /* ------------------ */
    interface PlayerFragmentListener {
        /**
         * Called on the host when the user presses play, so the host can react outside this
         * fragment.
         */
        fun onPlayButtonClicked()
    }

}
