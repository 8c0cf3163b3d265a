package com.fenneren.player

import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.MediaManager
import com.fenneren.audio.player.MediaSeekBar
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStat
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.extension.empty
import com.fenneren.base.util.AppFeature
import com.fenneren.core.utils.PrivacyManager
import com.fenneren.core.utils.SkeletonManager
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.mappers.ArticleStringToObjectMapper
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toAudioTrackingItem
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class PlayerFragment : Fragment(),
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
    @Inject
    lateinit var appFeature: AppFeature

    @Inject
    lateinit var stringMapper: ArticleStringToObjectMapper

    @Inject
    lateinit var mediaManager: MediaManager

    @Inject
    lateinit var privacyManager: PrivacyManager

    @Inject
    lateinit var skeletonManager: SkeletonManager

    private lateinit var collapsedPlayBtn : ImageView
    private lateinit var expendedPlayBtn : ImageView
    private var isCollapsed = false

    private var collapsedTxtAudioPlayerProgress: TextView? = null
    private var collapsedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedTxtAudioPlayerProgress: TextView? = null
    private var expendedTxtAudioPlayerTotalTime: TextView? = null
    private var expendedSeekBarAudioPlayer: MediaSeekBar? = null
    private var expendedMediaSeekBarContainer: LinearLayout? = null

    private lateinit var programAdapter: CarouselItemAdapter

    private var selectedHeaderPlayerData: ArticleView? = null

    private var youtubeLiveId : String?=null
    private var youtubeConfig: String? = null
    private var appLanguage : String? = null

    private var currentListArticleView : List<ArticleView>? = null

    private var isPlaying: Boolean = false
    private var mediaDuration = 0L

    private var firstArticleClick = false

    /**
     * Update UI when needed
     */
    private fun updateUi(mediaItem: MediaMetadataCompat?, updateAfterTapChange: Boolean) {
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

            // When the fragment is detached and has no context, the subtitle falls back to empty()
            // and no string resource is read. Otherwise the artist key must be present, because
            // `!!` throws on a null artist.
            val subTitleStr = context?.let { ctx ->
                if (subTitle!!.isEmpty()) {
                    ctx.getString(R.string.listening)
                } else {
                    "${ctx.getString(R.string.listening)} : $subTitle"
                }
            } ?: empty()


            updateAudioUi(title, subTitleStr, mediaSeekBarVisibility, updateAfterTapChange)
            // The collapsed stop icon and the PLAYING state are pushed to the adapter only for a
            // playing tap-change update. Every other case resets the expanded button to the play
            // icon.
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
        // A tap-change update leaves the collapsed texts as they are and only refreshes the
        // expanded view.
        if (!updateAfterTapChange) {
            setCollapsedUi(subtitle, title)
        }
        setExpendedUi(subtitle, title)
        setMediaSeekBarVisibility(seekBarVisibility)
    }

    private fun setMediaSeekBarVisibility(visibility: Int) {
        expendedMediaSeekBarContainer?.visibility = visibility
    }

    override fun updateSeekBarInfo(seekProgressMinute: String, totalTimeMinute: String, isAdPlaying: Boolean) {
        // Live programs show no elapsed or total time in the collapsed bar unless an ad is
        // playing. The expanded texts always receive the values.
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

    private fun playPause() {
        // Before the first article click, playback starts through onMediaSelected with
        // PlayerStat.NONE instead of playMedia(). That path sends a play event, while later taps
        // send a resume event.
        if (firstArticleClick) {
            if (isPlaying) {
                mediaManager.pauseMedia()
            } else {
                val currentArticleView =
                    currentListArticleView?.find { it.uid == mediaManager.currentMedia?.id }
                currentArticleView?.let {
                    getPianoTracking().sendResumeMediaEvent(it.toAudioTrackingItem(1.0F, 0L), true)
                }
                mediaManager.playMedia()
                tagBatchFotPlayAction()
            }
        }else {
            val currentItem = currentListArticleView?.find { it.uid == mediaManager.currentMedia?.id }
            currentItem?.let {
                getPianoTracking().sendPlayEvent(it.toAudioTrackingItem(1.0F, 0L), true)
            }
            // Nothing starts when no media is current. A missing playlist becomes "" and a missing
            // queue position becomes 0.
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

    override fun updatePub(visibility: Boolean) {
        // A true flag means an ad is shown, so the seek bar is hidden while it plays.
        val mediaSeekBarVisibility = if (visibility) {
            INVISIBLE
        } else {
            VISIBLE
        }
        setMediaSeekBarVisibility(mediaSeekBarVisibility)
        setPlayerPauseIcon()
    }

    override fun isAdPlaying(isPlaying: Boolean) {
        if (isPlaying) {
            // No start or end event is sent while no header item is selected.
            selectedHeaderPlayerData?.toAudioTrackingItem(1.0F, 0L)?.let {
                getPianoTracking().sendPlayerEvent("av.ad.start", it, true)
            }
        } else {
            selectedHeaderPlayerData?.toAudioTrackingItem(1.0F, 0L)?.let {
                getPianoTracking().sendPlayerEvent("av.ad.end", it, true)
            }
        }
    }
    override fun updateIfPubPlaying(visibility: Boolean) {
        // Passing true skips the collapsed texts here, so the next lines set them separately with
        // the ads label. The collapsed setter takes the subtitle first and the title second.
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

    companion object {
        val TAG : String = PlayerFragment::class.java.simpleName
        /**
         * The deeplink keys are written only for a non-null deeplink. The language and YouTube
         * keys are always written, even when their values are null.
         */
        fun newInstance(deeplink:DeepLinkData?, youtubeConfig: String?, youtubeLiveId: String?, appLanguage: String?) : PlayerFragment {
            val playerFragment = PlayerFragment()
            val bundle = Bundle()
            bundle.putString("APP_LANGUAGE_EXTRA", appLanguage)

            deeplink?.let {
                bundle.putString("DEEPLINK_SCREEN_EXTRA", deeplink.screenSectionLevel1)
                bundle.putString("DEEPLINK_VIDEO_EXTRA", deeplink.screenSectionLevel2)
                bundle.putString("DEEPLINK_EMISSION_EXTRA", deeplink.articleView)
            }
            bundle.putString("YOUTUBE_LIVE_ID", youtubeLiveId)
            bundle.putString("YOUTUBE_CONFIG_EXTRA", youtubeConfig)
            playerFragment.arguments = bundle
            return playerFragment
        }
    }

    private var deepLinkScreen: String? = null
    private var deepLinkVideo : String? = null

    fun setDeepLinkData(deepLinkScreen: String?, deepLinkVideo: String?) {
        this.deepLinkScreen = deepLinkScreen
        this.deepLinkVideo = deepLinkVideo
    }
    /**
     * Player fragment Listener
     */
    private var playerListener: PlayerFragmentListener? =
        null

    fun setListener(playerListener: PlayerFragmentListener) {
        this.playerListener = playerListener
    }

    interface PlayerFragmentListener {
        fun onPlayButtonClicked()
    }
}
