/*
 * setMediaController registers one callback and replays the controller's current metadata and
 * state, so the bar is right at once. Metadata sets max. Each state change goes through
 * refreshProgress, which runs the position on from the last report and re-posts itself every
 * second while playing. isTracking keeps a drag from being overwritten, and releasing the thumb
 * sends seekTo. disconnectController undoes all of this: it removes the callback, the stored state
 * and the pending tick.
 */
package com.fenneren.audio.player

import android.content.Context
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.AttributeSet
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

/**
 * A seek bar that follows the playing item of a media controller: its length is the item's
 * duration, its position moves while playing, and dragging it seeks.
 */
class MediaSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private var mediaController: MediaControllerCompat? = null
    private var playbackState: PlaybackStateCompat? = null
    private var isTracking = false

    private val controllerCallback = object : MediaControllerCompat.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadataCompat?) {
            // A missing duration reads 0 and a negative one is clamped to 0; the value is 0 until
            // the service republishes the metadata with the prepared duration.
            max = metadata?.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)?.toInt()?.coerceAtLeast(0) ?: 0
        }

        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            playbackState = state
            refreshProgress()
        }
    }

    private val progressTick = Runnable { refreshProgress() }

    init {
        setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isTracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isTracking = false
                // Seeks to the thumb's position, in milliseconds like max.
                mediaController?.transportControls?.seekTo(progress.toLong())
            }
        })
    }

    fun setMediaController(controller: MediaControllerCompat?) {
        disconnectController()
        // A null controller leaves the bar disconnected, keeping its last max and progress.
        mediaController = controller ?: return
        controller.registerCallback(controllerCallback)
        controllerCallback.onMetadataChanged(controller.metadata)
        controllerCallback.onPlaybackStateChanged(controller.playbackState)
    }

    fun disconnectController() {
        mediaController?.unregisterCallback(controllerCallback)
        mediaController = null
        playbackState = null
        removeCallbacks(progressTick)
    }

    /**
     * While playing, the position runs on from the last reported one at the reported speed.
     */
    private fun refreshProgress() {
        // The pending tick is dropped first, so each call leaves at most one tick scheduled.
        removeCallbacks(progressTick)
        val state = playbackState ?: return
        var position = state.position
        if (state.state == PlaybackStateCompat.STATE_PLAYING) {
            // For example, position 30000 reported 2500 ms ago at speed 1 shows 32500.
            position += ((SystemClock.elapsedRealtime() - state.lastPositionUpdateTime) * state.playbackSpeed).toLong()
            postDelayed(progressTick, 1000)
        }
        // During a drag the thumb stays where the user holds it; the ticks keep running, and the
        // first one after the drop catches up.
        if (!isTracking) progress = position.toInt()
    }
}
