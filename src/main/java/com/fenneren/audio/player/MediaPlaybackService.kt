/*
 * MediaManager's custom actions and the system's session callbacks both end in the same private
 * steps. setQueue stores the list, play(index) builds a fresh MediaPlayer for one item, resume and
 * pause act on that player, and stopPlayback ends the player and the service. Every change is
 * published through updateState, whose extras carry the playing item's id, title, artist, playlist
 * and position. These steps share player, isPrepared and position. play always releases the old
 * player first, and isPrepared stays false until the asynchronous preparation finishes, so seeks
 * and progress broadcasts made before then are skipped.
 */
package com.fenneren.audio.player

import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import java.util.Locale

/**
 * Plays the queue that [MediaManager] hands over, one item after the other, with the platform's
 * media player. While an item plays it broadcasts the elapsed and total time every second, and it
 * broadcasts the start and end of ad items. All broadcasts go to this app only.
 */
class MediaPlaybackService : MediaBrowserServiceCompat() {

    private lateinit var session: MediaSessionCompat
    private val handler = Handler(Looper.getMainLooper())
    private var player: MediaPlayer? = null
    /**
     * Set only by the prepared listener and cleared by releasePlayer. Seeking, position reads and
     * the tick touch the player only while it is true, because MediaPlayer does not accept such
     * calls while it is still preparing.
     */
    private var isPrepared = false
    private var queue: List<MediaMetadataCompat> = emptyList()
    private var playlist: String = ""
    /**
     * Stays -1 until the first successful play; play sets it only to an index inside the queue.
     */
    private var position = -1
    /**
     * The ad state last broadcast, so updateAd sends only on a change.
     */
    private var isAdPlaying = false

    /**
     * Re-posts itself every second. It is started by the prepared listener or by resume, and
     * removed on pause, stop, error and release.
     */
    private val seekBarTick = object : Runnable {
        override fun run() {
            sendSeekBarUpdate()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate() {
        super.onCreate()
        session = MediaSessionCompat(this, TAG).apply {
            setCallback(SessionCallback())
            isActive = true
        }
        // Publishing the token lets browsers such as MediaManager build a controller when they
        // connect.
        sessionToken = session.sessionToken
        // Controllers that connect before any play read STATE_NONE with position -1 and no item in
        // the extras.
        updateState(PlaybackStateCompat.STATE_NONE)
    }

    /**
     * Every client gets the same root id, and onLoadChildren answers for any parent with the
     * current queue.
     */
    override fun onGetRoot(clientPackageName: String, clientUid: Int, rootHints: Bundle?): BrowserRoot =
        BrowserRoot(ROOT_ID, null)

    override fun onLoadChildren(parentId: String, result: Result<MutableList<MediaBrowserCompat.MediaItem>>) {
        // The list is the queue as last set, which is empty before any setQueue, with each item
        // marked playable.
        result.sendResult(queue.map {
            MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        }.toMutableList())
    }

    override fun onDestroy() {
        handler.removeCallbacks(seekBarTick)
        releasePlayer()
        session.release()
        super.onDestroy()
    }

    /**
     * The commands of [MediaManager], sent through the browser connection.
     */
    override fun onCustomAction(action: String, extras: Bundle?, result: Result<Bundle>) {
        // Known actions answer with a null bundle. An unknown action gets sendError, and the
        // return keeps the Result from being answered a second time.
        when (action) {
            ACTION_SET_QUEUE -> extras?.let { setQueue(it) }
            // The id wins over the position. With queue [a, b, c], id b and position 0, index 1
            // plays. An id that is not found falls back to the position, and a missing position
            // becomes -1, which play ignores.
            ACTION_PLAY_FROM_MEDIA_ID -> play(
                queuePosition(queue, extras?.getString(EXTRA_MEDIA_ID), extras?.getInt(EXTRA_POSITION, -1) ?: -1)
            )
            ACTION_PLAY -> resume()
            ACTION_PAUSE -> pause()
            else -> {
                result.sendError(null)
                return
            }
        }
        result.sendResult(null)
    }

    /**
     * The commands of the system's controllers (notification, lock screen, headset).
     */
    private inner class SessionCallback : MediaSessionCompat.Callback() {
        override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
            // Same lookup as the custom action, so both command paths pick the same item.
            play(queuePosition(queue, mediaId, extras?.getInt(EXTRA_POSITION, -1) ?: -1))
        }

        override fun onPlay() {
            resume()
        }

        override fun onPause() {
            pause()
        }

        override fun onStop() {
            stopPlayback()
        }

        override fun onSeekTo(pos: Long) {
            // A seek before the item is prepared is ignored.
            if (!isPrepared) return
            player?.seekTo(pos.toInt())
            // Republishes the current state so that its position is read from the player after the
            // seek; with no state yet it falls back to paused.
            updateState(session.controller.playbackState?.state ?: PlaybackStateCompat.STATE_PAUSED)
            sendSeekBarUpdate()
        }

        override fun onSkipToNext() {
            // Going past the last item, or before the first, gives an index that play ignores, so
            // nothing changes.
            play(position + 1)
        }

        override fun onSkipToPrevious() {
            play(position - 1)
        }
    }

    private fun setQueue(extras: Bundle) {
        // Lets the Bundle unparcel the MediaMetadataCompat items it carries.
        extras.classLoader = MediaMetadataCompat::class.java.classLoader
        // A missing queue gives an empty list. position is not reset here, so it can point past a
        // shorter new queue until the next play.
        queue = extras.getParcelableArrayList<MediaMetadataCompat>(EXTRA_QUEUE).orEmpty()
        playlist = extras.getString(EXTRA_PLAYLIST).orEmpty()
        // The queue item ids are list indexes, which updateState matches through
        // setActiveQueueItemId(position).
        session.setQueue(queue.mapIndexed { index, item ->
            MediaSessionCompat.QueueItem(item.description, index.toLong())
        })
    }

    private fun resume() {
        val mediaPlayer = player
        // A prepared player is simply restarted. Otherwise (nothing loaded, still loading, or
        // released by pause) the current item is loaded again; -1 becomes index 0.
        if (mediaPlayer != null && isPrepared) {
            mediaPlayer.start()
            updateState(PlaybackStateCompat.STATE_PLAYING)
            handler.post(seekBarTick)
        } else {
            play(position.coerceAtLeast(0))
        }
    }

    private fun pause() {
        // With no player there is nothing to pause, and no state is published.
        val mediaPlayer = player ?: return
        // An item still loading is dropped; play loads it again.
        if (!isPrepared) releasePlayer() else if (mediaPlayer.isPlaying) mediaPlayer.pause()
        handler.removeCallbacks(seekBarTick)
        updateState(PlaybackStateCompat.STATE_PAUSED)
    }

    private fun play(index: Int) {
        // An invalid index, including -1, leaves the current playback untouched.
        val item = queue.getOrNull(index) ?: return
        // Releasing first also cancels the old tick and clears isPrepared, so the new player's
        // preparation starts from a clean state.
        releasePlayer()
        position = index
        session.setMetadata(item)
        // Items without the ad key read 0 and count as non-ads.
        updateAd(item.getLong(METADATA_KEY_IS_AD) == 1L)
        updateState(PlaybackStateCompat.STATE_BUFFERING)
        // Started as well as bound, so playback goes on when the screen lets go of the service.
        startService(Intent(this, MediaPlaybackService::class.java))
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        mediaPlayer.setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        // Republishes the metadata with the real duration, which MediaSeekBar uses as its max.
        mediaPlayer.setOnPreparedListener {
            isPrepared = true
            session.setMetadata(
                MediaMetadataCompat.Builder(item)
                    .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, it.duration.toLong())
                    .build()
            )
            it.start()
            updateState(PlaybackStateCompat.STATE_PLAYING)
            handler.post(seekBarTick)
        }
        mediaPlayer.setOnCompletionListener {
            // Plays the next item, or stops the service after the last one.
            if (position + 1 < queue.size) play(position + 1) else stopPlayback()
        }
        // Returning true marks the error as handled, so the completion listener is not called and
        // the queue does not advance.
        mediaPlayer.setOnErrorListener { _, _, _ ->
            handler.removeCallbacks(seekBarTick)
            updateState(PlaybackStateCompat.STATE_ERROR)
            true
        }
        try {
            // A missing URI or a failing setDataSource leaves the new player unprepared and
            // publishes STATE_ERROR.
            mediaPlayer.setDataSource(item.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI))
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            updateState(PlaybackStateCompat.STATE_ERROR)
        }
    }

    private fun stopPlayback() {
        handler.removeCallbacks(seekBarTick)
        releasePlayer()
        updateAd(false)
        updateState(PlaybackStateCompat.STATE_STOPPED)
        // Stops the started service; a client still bound keeps it alive until it unbinds.
        stopSelf()
    }

    private fun releasePlayer() {
        handler.removeCallbacks(seekBarTick)
        player?.release()
        player = null
        isPrepared = false
    }

    /**
     * 0 while nothing is prepared, so states published while buffering or after a stop carry
     * position 0.
     */
    private fun currentPosition(): Long = if (isPrepared) player?.currentPosition?.toLong() ?: 0L else 0L

    /**
     * The playing item (id, title, artist), its playlist and its queue position travel in the
     * state's extras, where [MediaManager] reads them back.
     */
    private fun updateState(state: Int) {
        // The action mask is the same in every state, and the speed is always 1; MediaSeekBar
        // multiplies elapsed time by that speed.
        session.setPlaybackState(
            PlaybackStateCompat.Builder()
                .setActions(
                    PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or
                        PlaybackStateCompat.ACTION_PLAY_PAUSE or PlaybackStateCompat.ACTION_STOP or
                        PlaybackStateCompat.ACTION_SEEK_TO or PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID or
                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                )
                .setState(state, currentPosition(), 1f)
                .setActiveQueueItemId(position.toLong())
                .setExtras(Bundle().apply {
                    // With position -1 or out of range no item keys are written, so
                    // MediaManager.currentMedia returns null because the id is missing.
                    queue.getOrNull(position)?.let {
                        putString(EXTRA_MEDIA_ID, it.description.mediaId)
                        putString(EXTRA_TITLE, it.getString(MediaMetadataCompat.METADATA_KEY_TITLE))
                        putString(EXTRA_ARTIST, it.getString(MediaMetadataCompat.METADATA_KEY_ARTIST))
                    }
                    putString(EXTRA_PLAYLIST, playlist)
                    putInt(EXTRA_POSITION, position)
                })
                .build()
        )
    }

    private fun updateAd(isAd: Boolean) {
        // A run of ad items sends one start broadcast, and a run of non-ads sends one end.
        if (isAd == isAdPlaying) return
        isAdPlaying = isAd
        sendBroadcast(Intent(AdPlayingReceiver.ACTION).setPackage(packageName)
            .putExtra(AdPlayingReceiver.EXTRA_IS_PLAYING, isAd))
        sendBroadcast(Intent(AdUpdateReceiver.ACTION).setPackage(packageName)
            .putExtra(AdUpdateReceiver.EXTRA_VISIBILITY, isAd))
    }

    private fun sendSeekBarUpdate() {
        val mediaPlayer = player ?: return
        if (!isPrepared) return
        // Sent every second by seekBarTick and once more after each seek.
        sendBroadcast(Intent(SeekBarBroadcastReceiver.ACTION).setPackage(packageName)
            .putExtra(SeekBarBroadcastReceiver.EXTRA_PROGRESS, formatTime(mediaPlayer.currentPosition.toLong()))
            .putExtra(SeekBarBroadcastReceiver.EXTRA_TOTAL_TIME, formatTime(mediaPlayer.duration.toLong()))
            .putExtra(SeekBarBroadcastReceiver.EXTRA_IS_AD_PLAYING, isAdPlaying))
    }

    companion object {
        private const val TAG = "MediaPlaybackService"
        private const val ROOT_ID = "root"
        const val ACTION_SET_QUEUE = "com.fenneren.audio.player.SET_QUEUE"
        const val ACTION_PLAY_FROM_MEDIA_ID = "com.fenneren.audio.player.PLAY_FROM_MEDIA_ID"
        const val ACTION_PLAY = "com.fenneren.audio.player.PLAY"
        const val ACTION_PAUSE = "com.fenneren.audio.player.PAUSE"
        const val EXTRA_QUEUE = "queue"
        const val EXTRA_MEDIA_ID = "mediaId"
        const val EXTRA_TITLE = "title"
        const val EXTRA_ARTIST = "artist"
        const val EXTRA_PLAYLIST = "playlist"
        const val EXTRA_POSITION = "position"

        /**
         * A queue item whose metadata holds 1 under this key is an ad.
         */
        const val METADATA_KEY_IS_AD = "com.fenneren.audio.player.IS_AD"

        /**
         * The item is found by its id; the position is used only when no item has that id.
         */
        fun queuePosition(queue: List<MediaMetadataCompat>, mediaId: String?, position: Int): Int =
            queue.indexOfFirst { it.description.mediaId == mediaId }.takeIf { it >= 0 } ?: position

        /**
         * Milliseconds as minutes and seconds ("03:07"); a stream without a length (-1) gives "".
         */
        fun formatTime(millis: Long): String {
            // Any negative value gives "", not only -1.
            if (millis < 0L) return ""
            val seconds = millis / 1000
            // Integer division drops the milliseconds: 187500 ms is 187 s, which gives "03:07".
            // Minutes are not capped at 59, so 3700000 ms gives "61:40". Locale.US keeps the
            // digits ASCII.
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
