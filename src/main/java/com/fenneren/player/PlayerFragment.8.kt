package com.fenneren.player

import android.os.Build
import android.content.Context
import android.content.IntentFilter
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.fenneren.app.extension.gone
import com.fenneren.audio.player.AdPlayingReceiver
import com.fenneren.audio.player.AdUpdateReceiver
import com.fenneren.audio.player.MediaBrowserHelperCallback
import com.fenneren.audio.player.PlaybackStateListener
import com.fenneren.audio.player.PlayerStat
import com.fenneren.audio.player.PlayerStateListener
import com.fenneren.audio.player.SeekBarBroadcastReceiver
import com.fenneren.audio.player.UpdateSeekBarForAdListener
import com.fenneren.audio.player.UpdateSeekBarListener
import com.fenneren.base.commun.AppName
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.toAudioTrackingItem
import com.fenneren.data.mappers.list.toVideoTrackingItem
import com.google.android.material.tabs.TabLayout
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PlayerFragment :
    Fragment(R.layout.fragment_player),
    SingleViewTouchableMotionLayout.MotionLayoutStateListener,
    MediaBrowserHelperCallback, UpdateSeekBarListener,
    PlayerStateListener, PlaybackStateListener,
    UpdateSeekBarForAdListener {
    private lateinit var programAdapter: CarouselItemAdapter

    private var deepLinkScreen: String? = null
    private var selectedHeaderPlayerData: ArticleView? = null
    private var audioSeekBarBroadcastReceiver: SeekBarBroadcastReceiver? = null
    private var remainingTime: Long = 0
    private var mediaDuration: Long = 0
    private var eventSent: Boolean = false
    private var isPlaying: Boolean = false
    private var firstArticleClick: Boolean = false
    private var currentListArticleView: List<ArticleView>? = null

    private var adUpdateReceiver: AdUpdateReceiver? = null
    private var adPlayingReceiver: AdPlayingReceiver? = null
    private var collapsedTxtAudioPlayerProgress: TextView? = null
    private var collapsedTxtAudioPlayerTotalTime: TextView? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var expendedPlayBtn: ImageView
    private lateinit var collapsedPlayBtn: ImageView
    private var expendedNativeVideoView: VideoView? = null
    private var appLanguage: String? = null

    private fun playNativeVideo() {
        // Playback starts only once the VideoView reports it is prepared, not on this call.
        expendedNativeVideoView?.setOnPreparedListener {
            it.start()
        }
    }

    private fun stopNativeVideo() {
        expendedNativeVideoView?.stopPlayback()
        expendedNativeVideoView?.gone()
    }

    /**
     * Each resume builds and registers fresh receivers; onPause unregisters the same instances, so
     * the two callbacks must stay paired or registration would be doubled or left dangling.
     */
    override fun onResume() {
        super.onResume()
        initSeekBarBroadcastReceiver()
        initPubReceiver()
        initPubPlayingReceiver()
    }

    private fun initPubReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("pubUpdate")
        adUpdateReceiver = AdUpdateReceiver(this)
        // On API 26 and above the receiver is registered with RECEIVER_NOT_EXPORTED, so other apps
        // cannot deliver "pubUpdate" to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(adUpdateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(adUpdateReceiver, intentFilter)
        }
    }

    private fun initPubPlayingReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("pubPlaying")
        adPlayingReceiver = AdPlayingReceiver(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(adPlayingReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(adPlayingReceiver, intentFilter)
        }
    }

    private fun initSeekBarBroadcastReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("broadcast_seekbar_update")
        audioSeekBarBroadcastReceiver = SeekBarBroadcastReceiver(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.registerReceiver(audioSeekBarBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity?.registerReceiver(audioSeekBarBroadcastReceiver, intentFilter)
        }
    }

    override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
        // Null metadata leaves the current UI untouched.
        if (metadata == null) {
            return
        }
        updateUi(metadata, false)
    }

    override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
        val article = currentListArticleView?.firstOrNull { item -> item.uid == getMediaManager().currentMedia?.id }

        // A null state counts as not playing.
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

    private fun sendEngagementPlayerEvent() {
        // The video tracking item is used for video articles and for the F24 app alike;
        // isAudioEvent below is the negation of this same condition, so the two must change
        // together.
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
                item = it,
                isAudioEvent = !( selectedHeaderPlayerData?.isVideoType == true || appName == AppName.F24)
            )
        }
        // Resets the countdown and records that the 15 s engagement event went out.
        remainingTime = 0
        eventSent = true
    }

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
        // Does nothing until a header item is selected; the item's playState is changed in place
        // before the adapter is told to refresh it.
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
     * Unregisters exactly what onResume registered, and clears deepLinkScreen so a deep link is
     * not handled again after the fragment comes back.
     */
    override fun onPause() {
        super.onPause()
        deepLinkScreen = null
        audioSeekBarBroadcastReceiver?.let { activity?.unregisterReceiver(it) }
        adUpdateReceiver?.let { activity?.unregisterReceiver(it) }
        adPlayingReceiver?.let { activity?.unregisterReceiver(it) }
    }

    override fun onMediaControllerConnected(mediaController: MediaControllerCompat?) {
        getMediaSeekBar()?.setMediaController(mediaController)
        getMediaManager().currentMedia?.id?.let {
            // "liveAfterAd" is handled apart from other ids: it shows the live title with an
            // invisible control state, blanks the progress and total-time text, and skips
            // onMediaSelected entirely.
            if (it == "liveAfterAd") {
                updateAudioUi(
                    getMediaManager().currentMedia?.title ?: "",
                    (getMediaManager().currentMedia?.surtitle ?: "").let { surTitle ->
                        if (surTitle.isEmpty()) {
                            // With no surtitle the subtitle is just the "listening" text; with
                            // surtitle "News" it becomes "<listening> : News".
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
                isPlaying = getMediaManager().playBackStat is PlayerStat.PLAYING
                updateUi(getMediaManager().getMediaItem(it), false)

                setIsPlaying(isPlaying)
                val mediaPlaylist = getMediaManager().currentMedia?.playlist ?: ""
                val mediaItem = getMediaManager().currentMedia?.id
                val quePosition = getMediaManager().currentMedia?.quePosition ?: 0
                onMediaSelected(
                    playlist = mediaPlaylist,
                    mediaItem = mediaItem,
                    quePosition,
                    getMediaManager().playBackStat
                )
                // When playing, the tab whose label equals the current playlist is selected; if
                // none matches, indexOfFirst gives -1, getTabAt returns null and no tab changes.
                if (isPlaying) {
                    val programSelection =
                        getMenuPlayerView().indexOfFirst { item -> item.label == getMediaManager().currentMedia?.playlist }
                    tabLayout.getTabAt(programSelection)?.select()
                } else {
                    initFirstScreen()
                }
            }
        }
        // Runs whether or not there is current media, so a pending deep link is handled on every
        // controller connection.
        initDeepLink()
    }

    private fun tagBatchFotPlayAction() {
        // A position above 0 selects the second product of the tab, 0 or below the first.
        val itemPosition = programAdapter.getItemPosition(selectedHeaderPlayerData) > 0
        if (isLiveScreen()) {
            fmmBatchTracking.tagBatchEvent(
                "played_audio",
                getMenuPlayerView()[tabLayout.selectedTabPosition].products[if (itemPosition) 1 else 0].pageChapter1 + "|" + appLanguage,
                null
            )
        } else if (selectedHeaderPlayerData?.isFromArticleList == false) {
            val itemIndex = programAdapter.getItemPosition(selectedHeaderPlayerData)
            fmmBatchTracking.tagBatchEvent(
                "played_audio",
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
        // A null mediaItem does nothing, and firstArticleClick stays unchanged.
        mediaItem?.let { item ->
            if (playlist == getMediaManager().currentMedia?.playlist) {
                // Only the current playlist can be paused here; any other state, including null,
                // restarts the item at the given position.
                when (state) {
                    is PlayerStat.PAUSE -> {
                        getMediaManager().pauseMedia()
                    }

                    else -> {
                        getMediaManager().playFromMediaId(item, position)
                        tagBatchFotPlayAction()
                    }
                }
            } else {
                // A different playlist always starts playback, regardless of state.
                getMediaManager().playNewPlayListFromMediaId(item, position, playlist)
                tagBatchFotPlayAction()
            }
            firstArticleClick = true
        }
    }

    private fun getAtContentType(): String =
        if (appName == AppName.F24 || isVideoScreen()) "video" else "audio"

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

    private fun tagBatchForPlayerSelection(position: Int) {
        // Page visits are tagged only for the F24 app or the video screen, matching the "video"
        // content type in getAtContentType.
        if (appName == AppName.F24 || isVideoScreen()) {
            fmmBatchTracking.tagBatchEvent(
                "visited_page",
                getMenuPlayerView()[position].pageChapter1 + "|" + appLanguage,
                null
            )
        }
    }

    companion object {
        private const val EVENT_ENGAGEMENT_15S = "av.engagement.15s"
    }
}
