/*
 * Turns each seek-bar broadcast into one updateSeekBarInfo call on the listener given at
 * construction.
 */
package com.fenneren.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands the seek-bar broadcasts of [MediaPlaybackService] to the screen.
 */
class SeekBarBroadcastReceiver(private val listener: UpdateSeekBarListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing extra reaches the listener as an empty string or false, never null.
        listener.updateSeekBarInfo(
            intent.getStringExtra(EXTRA_PROGRESS).orEmpty(),
            intent.getStringExtra(EXTRA_TOTAL_TIME).orEmpty(),
            intent.getBooleanExtra(EXTRA_IS_AD_PLAYING, false)
        )
    }

    /**
     * Sender and receiver must use these same action and keys.
     */
    companion object {
        const val ACTION = "broadcast_seekbar_update"
        const val EXTRA_PROGRESS = "seekProgressMinute"
        const val EXTRA_TOTAL_TIME = "totalTimeMinute"
        const val EXTRA_IS_AD_PLAYING = "isAdPlaying"
    }
}
