package com.fenneren.player

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.Lifecycle
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.MediaSeekBar
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.fenneren.data.mappers.skeleton.MenuPlayerView
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PlayerFragment : Hilt_PlayerFragment(),
    SingleViewTouchableMotionLayout.MotionLayoutStateListener, MediaBrowserHelperCallback,
    UpdateSeekBarListener,
    PlayerStateListener, PlaybackStateListener, UpdateSeekBarForAdListener {

    private lateinit var openCloseImg: ImageView
    private lateinit var collapsedTitle: TextView
    private lateinit var collapsedSubTitle: TextView
    private lateinit var expendedTitle: TextView
    private lateinit var expendedSubTitle: TextView
    private lateinit var collapsedPlayBtn: ImageView
    private lateinit var expendedPlayBtn: ImageView
    private lateinit var progressViewPlayLive: ProgressBar
    private lateinit var tabLayout: TabLayout
    private lateinit var imageViewShare: ImageView
    private lateinit var castButton: MediaRouteButton
    /**
     * Nullable views are read through safe calls, so a layout without them does not crash.
     */
    private var expendedHeaderImg: ImageView? = null
    private lateinit var videoMotionLayout: SingleViewTouchableMotionLayout
    private var expendedTxtViewVideoIntroTablet: TextView? = null
    private var expendedTextViewVideoDescEtcTablet: TextView? = null
    private lateinit var playerFragment: FrameLayout
    private var expendedNativeVideoView: VideoView? = null
    private var expendedMediaSeekBarContainer: LinearLayout? = null
    private var expendedGrpdYoutubeView: LinearLayout? = null
    private var expendedYoutubePrivacyOnBtn: Button? = null
    private var expendedYoutubePrivacyOffBtn: Button? = null
    private var expendedTxtAudioPlayerProgress: TextView? = null
    private var expendedTxtAudioPlayerTotalTime: TextView? = null
    private var collapsedTxtAudioPlayerProgress: TextView? = null
    private var collapsedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedSeekBarAudioPlayer: MediaSeekBar? = null
    private lateinit var expendedProgramListView: RecyclerView
    private var selectedHeaderPlayerData: ArticleView? = null
    /**
     * Used as the duration in stop-tracking events sent from onStop.
     */
    private var mediaDuration: Long = 0
    private lateinit var videoViewContainer: MotionLayout
    private var isCollapsed: Boolean = false
    private var isPlaying: Boolean = false
    private var wasConfigurationChange: Boolean = false
    private var youtubeLiveId: String? = null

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
        // castButton is assigned only for apps other than F24, so reading it in an F24 build
        // throws UninitializedPropertyAccessException.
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
        // The native video view starts hidden. playNativeVideoView shows it and hides the YouTube
        // container, so only one surface is visible.
        expendedNativeVideoView?.gone()
        expendedMediaSeekBarContainer = view.findViewById(R.id.media_seek_bar_container)
        expendedGrpdYoutubeView = view.findViewById(com.fenneren.commun.layout.R.id.layout_grpd_youtube)
        expendedYoutubePrivacyOnBtn = view.findViewById(com.fenneren.commun.layout.R.id.youtube_privacy_on)
        expendedYoutubePrivacyOffBtn = view.findViewById(com.fenneren.commun.layout.R.id.youtube_privacy_off)
        expendedTxtAudioPlayerProgress = view.findViewById(R.id.txt_expended_progress)
        expendedTxtAudioPlayerTotalTime = view.findViewById(R.id.txt_expended_total_time)
        collapsedTxtAudioPlayerProgress = view.findViewById(R.id.txt_player_progress)
        collapsedTxtAudioPlayerTotalTime = view.findViewById(R.id.txt_player_total_time)
        expendedSeekBarAudioPlayer = view.findViewById(R.id.seek_bar_expended_player)
        videoViewContainer = view.findViewById(R.id.videoViewContainer)
        // Tapping the native video toggles between pause and start.
        expendedNativeVideoView?.setOnClickListener {
            if (expendedNativeVideoView?.isPlaying == true) {
                expendedNativeVideoView?.pause()
            } else {
                expendedNativeVideoView?.start()
            }
        }
        // Both consent buttons hide the consent view and restore the play button; they differ only
        // in which privacyManager consent call they make.
        expendedYoutubePrivacyOnBtn?.setOnClickListener {
            expendedGrpdYoutubeView?.gone()
            expendedPlayBtn.visible()
            privacyManager.activateYoutube()
            hideTitleInMcd(true)
        }
        expendedYoutubePrivacyOffBtn?.setOnClickListener {
            expendedGrpdYoutubeView?.gone()
            expendedPlayBtn.visible()
            privacyManager.activateAllPurposeAndOnlyYoutubeVendor()
            hideTitleInMcd(true)
        }
        videoMotionLayout.setTransition(R.id.layoutTransitionPlayer)
        initTabLayout()
        initPlayerProgramCarousel()
        initFirstScreen()
        initDeepLink()
        addWebViewAndPlay()
        viewModel.youtubeApiKey.observe(viewLifecycleOwner, {
            // May run on every key emission; the repeated addObserver is deduplicated by the
            // lifecycle registry.
            lifecycle.addObserver(youtubePlayerView)
            initYoutubePlayer(youtubePlayerView)
        })
        viewModel.articlesWs.observe(viewLifecycleOwner, { header ->

            checkIfPlayingMedia(header)
        })

        viewModel.youtubeVideoId.observe(viewLifecycleOwner) {
            if (it != null) {
                playerFragment.visible()
                expendedPlayBtn.gone()
                if (privacyManager.isYoutubePrivacyCompliant) {
                    // The id is cued only while the fragment is at least RESUMED; an id emitted
                    // earlier is not cued here. youtubePlayer is nullable, so nothing is cued
                    // before it exists.
                    if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        youtubePlayer?.cueVideo(it, 0f)
                        // LifecycleRegistry ignores an observer that is already registered, so
                        // repeated emissions add youtubePlayerView only once.
                        lifecycle.addObserver(youtubePlayerView)
                    }
                } else {
                    // Without YouTube consent, the player and play button stay hidden and the
                    // consent view is shown instead.
                    playerFragment.gone()
                    expendedGrpdYoutubeView?.visible()
                    expendedPlayBtn.gone()
                }
                Log.d("PlayerFragment", "youtubeVideoId = $it")
            }
        }

    }

    override fun onStart() {
        super.onStart()
        // Non-F24 apps play through mediaManager and pass the configuration-change flag. F24
        // instead asks the view model for the YouTube video id.
        if (appName != AppName.F24) {
            mediaManager.setListener(this)
            mediaManager.onStartManager(wasConfigurationChange)
        } else {
            viewModel.getYoutubeVideoId(youtubeLiveId)
        }
    }

    override fun onStop() {
        super.onStop()
        //when the player is in pause state, not need to send an SDK request.
        if (appName != AppName.F24) {
            // A stop event is sent only if the header item is still PLAYING. Otherwise no SDK
            // request is made.
            if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING) {
                selectedHeaderPlayerData?.let {
                    // Outside F24, only video items are tracked on stop. mediaDuration is passed
                    // both as Long and as Int.
                    if(it.isVideoType) toVideoTrackingItem(it,1f,mediaDuration,mediaDuration.toInt())?.let { trackingItem -> pianoTracking.sendStopMediaEvent(trackingItem, false) }
                }
            }
            // Stopping the manager and then disconnecting the seek bar leaves no controller
            // updating views after onStop.
            mediaManager.onStopManager()
            mediaSeekBar?.disconnectController()
        }else{
            if (selectedHeaderPlayerData?.playState == ArticleView.PlayState.PLAYING) {
                selectedHeaderPlayerData?.let {
                    // In F24, the stop event is sent for any playing item, without the video-type
                    // check.
                    toVideoTrackingItem(it,1f,mediaDuration,mediaDuration.toInt())?.let { trackingItem -> pianoTracking.sendStopMediaEvent(trackingItem, false) }
                }
            }
        }

    }

    /**
     * Called by the motion layout listener. It keeps isCollapsed in step with the layout and swaps
     * the open/close icon.
     */
    override fun onStateChange(isCollapsed: Boolean) {
        this.isCollapsed = isCollapsed
        val viewState = if (isCollapsed) PlayerViewState.COLLAPSED else PlayerViewState.EXPENDED
        setOpenCloseIcon(viewState)
    }
    private fun initTabLayout() {
        // Tab positions follow the order of getMenuPlayerView, and the listeners below use them as
        // indices into that list.
        getMenuPlayerView().forEach {
            tabLayout.addTab(tabLayout.newTab().setText(it.label))
        }
        // Tabs are added before the listener is attached, so the automatic selection of the first
        // added tab does not fire onTabSelected or the tagging call.
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        tabLayout.tabGravity = TabLayout.GRAVITY_CENTER
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                initAfterTabSelected(tab.position)
                tagBatchForPlayerSelection(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // A reselected tab takes a separate path and is not tagged again.
            override fun onTabReselected(tab: TabLayout.Tab) {
                initAfterTabReselected(tab.position)
            }
        })

    }

    private fun playNativeVideoView(videoUrl: String?) {

        expendedNativeVideoView?.visible()
        playerFragment.gone()
        expendedNativeVideoView?.setVideoURI(Uri.parse(videoUrl))
        playNativeVideo()
    }

}
