package com.fenneren.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells the screen that an ad starts or ends; while one plays the screen shows the ad label.
 */
class AdPlayingReceiver(private val listener: UpdateSeekBarForAdListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val isPlaying = intent.getBooleanExtra(EXTRA_IS_PLAYING, false)
        listener.isAdPlaying(isPlaying)
        if (isPlaying) {
            listener.updateIfPubPlaying(true)
        }
    }

    companion object {
        const val ACTION = "pubPlaying"
        const val EXTRA_IS_PLAYING = "isPlaying"
    }
}
