package com.fenneren.player

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.app.extension.visibleOrInvisible
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.MediaManager
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStat
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.ArticleView.PlayState
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.fenneren.data.mappers.list.toVideoTrackingItem
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PlayerFragment : CarouselPlayerFragment(), SingleViewTouchableMotionLayout.MotionLayoutStateListener,
    MediaBrowserHelperCallback, UpdateSeekBarListener, PlayerStateListener, PlaybackStateListener,
    UpdateSeekBarForAdListener {

    @Inject
    lateinit var mediaManager: MediaManager

    override lateinit var recyclerView: RecyclerView
    override lateinit var seekBarSlider: LinearSegmentedSeekBar
    override lateinit var progressViewPlayLive: ProgressBar
    override lateinit var collapsedLiveIcon: LinearLayout

    private lateinit var playerFragment: FrameLayout
    override lateinit var collapsedPlayBtn: ImageView
    override lateinit var collapsedCloseView: ImageView
    override lateinit var expendedPlayBtn: ImageView
    override lateinit var imageViewShare: ImageView
    override lateinit var imageViewClose: ImageView
    override var expendedNativeVideoView: VideoView? = null
    private var isPlaying: Boolean = false

    private var isAlreadyStopped: Boolean = false
    private var firstArticleClick = false
    private var isViewClickable: Boolean = true
    private var expendedGrpdYoutubeView: LinearLayout? = null

    private var expendedHeaderImg: ImageView? = null
    private var youtubeLiveId: String? = null
    private var appLanguage: String? = null
    private var mediaDuration: Long = 0

    private var playerWebView: WebView? = null

    private lateinit var programAdapter: CarouselItemAdapter
    private var currentListArticleView: List<ArticleView>? = null
    private var youtubeWsKey: String? = null

    private var selectedHeaderPlayerData: ArticleView? = null
    private lateinit var carouselOverlaySeekBar: ProgressBar
    private lateinit var aDVideoView: VideoView

    private var currentArticleView: ArticleView? = null
    private var fromArticleList: Boolean = false


    private fun playVideo(it: ArticleView) {
        // Off the live screen every article plays by its own id. On the live screen a live article
        // plays the live stream, and a playlist item first resolves its video id through the view
        // model.
        if (isNotLiveScreen()) playYoutube(it)
        else if (isLiveScreen() && it.isLive) {
            playYoutube(youtubeWsKey, false, true)
        } else if (!it.isLive && it.isPlayList) {
            viewModel.getYoutubeVideoId(it.youtubeId)
        }
    }

    private fun playYoutube(it: Any?, fromArticleList: Boolean = false, isLive: Boolean = false) {
        // Both the privacy consent and the app feature flag must be on; otherwise this returns
        // without playing anything, including the native video fallback below.
        if (privacyManager.isYoutubeEnable() && appFeature.isYoutubeEnabled()) {
            playerFragment.visibility = View.VISIBLE
            expendedHeaderImg?.visibility = View.GONE
            // The web view is attached and native video stopped before loading, so only one player
            // surface is active at a time.
            addWebViewAndPlay()
            stopNativeVideo()
            // Stored in the field, not the parameter of the same name, so later callbacks can tell
            // an article-list start from a header start.
            this.fromArticleList = fromArticleList
            if (it is String) {
                // For live playback the passed string only selects this branch; the id actually
                // loaded comes from youtubeLiveId.
                val youtubeId = if (isLive) youtubeLiveId else it
                // The bridge listener is registered only where the web view supports it; without
                // it, iframe state messages never reach iFramePlayerStateHandler.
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
                // Relayout after loading because the container was just switched from hidden to
                // visible.
                playerFragment.requestLayout()
                playerWebView?.requestLayout()
            } else if (it is ArticleView) {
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

    private fun isLiveVideoSelected(): Boolean {
        return isLiveScreen() && selectedHeaderPlayerData?.isLive == true
    }

    private fun onHeaderPlayerClick() {
        if (isLiveScreen()) {
            if (selectedHeaderPlayerData?.haveAudio == true) {
                playHeaderAudioMedia()
            } else {
                selectedHeaderPlayerData?.let {
                    // Live content is tracked with duration 0 because it has no fixed length.
                    pianoTracking.sendPlayEvent(it.toAudioTrackingItem(speed = 1f, duration = 0), false)
                }
                playYoutube(youtubeWsKey, true)
            }
        } else {
            playHeaderMedia()
        }
    }

    private fun playHeaderMedia() {
        selectedHeaderPlayerData?.let {
            // Audio is preferred unless this is the video screen, where the video always plays.
            if (it.haveAudio && !isVideoScreenName()) {
                playHeaderAudioMedia()
            } else {
                // A playing article is tracked as stopped before the header video's play event, so
                // two media are never tracked as playing at once.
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
                // The adapter row is marked playing only for header starts; article-list items are
                // updated by the caller.
                if (!it.isFromArticleList) {
                    it.playState = PlayState.PLAYING
                    programAdapter.updatePlayState(it)
                }
            }
        }
    }

    private fun playAudio(article: ArticleView?) {
        // A stop event is sent only when switching to a different uid while the current item is
        // playing.
        if (currentArticleView?.uid != article?.uid && currentArticleView?.playState == PlayState.PLAYING) {
            currentArticleView?.let {
                pianoTracking.sendStopMediaEvent(it.toAudioTrackingItem(speed = 1f, duration = it.audioDuration), true)
            }
        }
        article?.toAudioTrackingItem(speed = 1f, duration = 0)?.let {
            pianoTracking.sendPlayEvent(it, true)
        }
        // Called before currentArticleView is reassigned, so the previous article is still current
        // during selection.
        onMediaSelected(tabLabel, article?.uid, programAdapter.getItemPosition(article), PlayerStat.PLAYING)
        currentArticleView = article
    }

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
                    // Marks that an article was chosen, so playHeaderAudioMedia toggles playback
                    // instead of auto-selecting the first list item.
                    firstArticleClick = true
                    if (isVideoScreen()) {
                        trackingStopAudioOrVideoIfPlaying()
                        selectedHeaderPlayerData = it
                        updateUIOnMediaClick(it)
                        // Without YouTube consent, the placeholder view is shown in place of the
                        // player.
                        if (privacyManager.isYoutubeEnable()) {
                            it.playState = PlayState.PLAYING
                            playVideo(it)
                            pianoTracking.sendPlayEvent(
                                it.toVideoTrackingItem(
                                    1f,
                                    duration = 0,
                                    videoDuration = mediaDuration.toInt()
                                ), false
                            )
                        } else {
                            expendedGrpdYoutubeView?.let { youTubeView -> youTubeView.visible() }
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
                    // F24 pauses whichever video player is active; other apps toggle audio through
                    // the header handler.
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
            // Runs after every branch so the list always reflects the new play state.
            programAdapter.updatePlayState(it)
        }
    }

    private fun trackingStopAudioOrVideoIfPlaying() {
        // Audio stop tracking is skipped for F24.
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
                it.toVideoTrackingItem(speed = 1f, mediaDuration, videoDuration = mediaDuration.toInt())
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
        // The current article is marked paused even when nothing was playing.
        currentArticleView?.playState = PlayState.PAUSED
    }

    private fun playHeaderAudioMedia() {
        // Tracks a stop when the media manager holds a different item than the current article.
        if (currentArticleView?.uid != mediaManager.currentMedia?.id && mediaManager.currentMedia != null) {
            currentArticleView?.let {
                pianoTracking.sendStopMediaEvent(it.toAudioTrackingItem(speed = 1f, duration = it.audioDuration), true)
            }
        }
        // Before any article click, the first list item becomes current at index 0 with
        // PlayerStat.NONE; an empty list leaves it null and sends no play event.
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
            onMediaSelected(tabLabel, mediaManager.getMediaItem(selectedHeaderPlayerData?.uid)?.description?.mediaId, 0, PlayerStat.NONE)
        } else {
            playPause()
        }
    }

    /**
     * true means ready: the spinner is hidden and the controls are enabled. false shows the
     * spinner and disables share and play.
     */
    private fun setViewState(state: Boolean) {
        progressViewPlayLive.visibleOrInvisible(!state)
        expendedPlayBtn.visibleOrInvisible(state)
        imageViewShare.isEnabled = state
        collapsedPlayBtn.isEnabled = state
        expendedPlayBtn.isEnabled = state
    }
}
