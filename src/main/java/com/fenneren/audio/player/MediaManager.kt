package com.fenneren.audio.player

import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The screens' side of [MediaPlaybackService]: it connects to the service, hands it a queue and
 * passes what the media session reports on to one listener.
 */
@Singleton
class MediaManager @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * The item the session is on, with the playlist it was queued under and its queue position.
     */
    data class CurrentMedia(
        val id: String?,
        val title: String?,
        val surtitle: String?,
        val playlist: String?,
        val quePosition: Int?
    )

    private var listener: MediaBrowserHelperCallback? = null
    private var mediaBrowser: MediaBrowserCompat? = null
    private var mediaController: MediaControllerCompat? = null

    /** The items of the screen's current list; they become the queue when a new playlist plays. */
    private var mediaItems: List<MediaMetadataCompat> = emptyList()

    /** The items last handed to the service. */
    private var queueItems: List<MediaMetadataCompat> = emptyList()

    /** Commands given while the connection is being made; sent once it is. */
    private val pendingCommands = mutableListOf<Pair<String, Bundle?>>()

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            listener?.onMetadataChanged(metadata)
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            listener?.onPlaybackStateChanged(state)
            state?.let {
                (listener as? PlaybackStateListener)?.onPlaybackStateChanged(it.state)
                (listener as? PlayerStateListener)?.onPlayerStateChanged(it.state)
            }
        }

        override fun onSessionDestroyed() {
            onStopManager()
        }
    }

    private val connectionCallback = object : MediaBrowserCompat.ConnectionCallback() {
        override fun onConnected() {
            val browser = mediaBrowser ?: return
            mediaController = MediaControllerCompat(context, browser.sessionToken).also {
                it.registerCallback(controllerCallback)
            }
            listener?.onMediaControllerConnected(mediaController)
            pendingCommands.forEach { (action, extras) -> browser.sendCustomAction(action, extras, null) }
            pendingCommands.clear()
        }

        override fun onConnectionFailed() {
            mediaBrowser = null
            pendingCommands.clear()
        }

        override fun onConnectionSuspended() {
            mediaController?.unregisterCallback(controllerCallback)
            mediaController = null
        }
    }

    /**
     * Read from the playback state, whose extras name the playing item.
     */
    val currentMedia: CurrentMedia?
        get() {
            val extras = mediaController?.playbackState?.extras ?: return null
            return CurrentMedia(
                extras.getString(MediaPlaybackService.EXTRA_MEDIA_ID) ?: return null,
                extras.getString(MediaPlaybackService.EXTRA_TITLE),
                extras.getString(MediaPlaybackService.EXTRA_ARTIST),
                extras.getString(MediaPlaybackService.EXTRA_PLAYLIST),
                extras.getInt(MediaPlaybackService.EXTRA_POSITION)
            )
        }

    val playBackStat: PlayerStat
        get() = when (mediaController?.playbackState?.state) {
            PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.STATE_BUFFERING -> PlayerStat.PLAYING
            PlaybackStateCompat.STATE_PAUSED -> PlayerStat.PAUSE
            else -> PlayerStat.NONE
        }

    fun setListener(listener: MediaBrowserHelperCallback) {
        this.listener = listener
    }

    /**
     * Connects to the service. When still connected, the listener gets the controller again, except
     * after a configuration change, where the screen already has it.
     */
    fun onStartManager(wasConfigurationChange: Boolean) {
        val browser = mediaBrowser
        if (browser != null) {
            if (browser.isConnected && !wasConfigurationChange) listener?.onMediaControllerConnected(mediaController)
            return
        }
        mediaBrowser = MediaBrowserCompat(
            context,
            ComponentName(context, MediaPlaybackService::class.java),
            connectionCallback,
            null
        ).also { it.connect() }
    }

    /**
     * Lets go of the service and of the listener; playback goes on in the service.
     */
    fun onStopManager() {
        listener = null
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
        mediaBrowser?.disconnect()
        mediaBrowser = null
        pendingCommands.clear()
    }

    fun setMediaItems(items: ArrayList<MediaMetadataCompat>) {
        mediaItems = items.toList()
    }

    fun getMediaItem(mediaId: String?): MediaMetadataCompat? =
        (queueItems + mediaItems).firstOrNull { it.description.mediaId == mediaId }

    fun playFromMediaId(mediaId: String, position: Int) {
        send(MediaPlaybackService.ACTION_PLAY_FROM_MEDIA_ID, Bundle().apply {
            putString(MediaPlaybackService.EXTRA_MEDIA_ID, mediaId)
            putInt(MediaPlaybackService.EXTRA_POSITION, position)
        })
    }

    /**
     * Makes the screen's current list the queue, under the name [playlist], and plays from
     * [mediaId].
     */
    fun playNewPlayListFromMediaId(mediaId: String, position: Int, playlist: String) {
        queueItems = mediaItems
        send(MediaPlaybackService.ACTION_SET_QUEUE, Bundle().apply {
            putParcelableArrayList(MediaPlaybackService.EXTRA_QUEUE, ArrayList(queueItems))
            putString(MediaPlaybackService.EXTRA_PLAYLIST, playlist)
        })
        playFromMediaId(mediaId, position)
    }

    fun pauseMedia() {
        send(MediaPlaybackService.ACTION_PAUSE, null)
    }

    fun playMedia() {
        send(MediaPlaybackService.ACTION_PLAY, null)
    }

    /**
     * Commands go to the service through the browser connection. While it is being made they
     * wait for it; without one they are dropped.
     */
    private fun send(action: String, extras: Bundle?) {
        val browser = mediaBrowser ?: return
        if (browser.isConnected) browser.sendCustomAction(action, extras, null) else pendingCommands += action to extras
    }
}
