package com.fenneren.audio.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Tells the screen whether an ad is on, so it can hide the seek bar while one plays.
 */
class AdUpdateReceiver(private val listener: UpdateSeekBarForAdListener) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        listener.updatePub(intent.getBooleanExtra(EXTRA_VISIBILITY, false))
    }

    companion object {
        const val ACTION = "pubUpdate"
        const val EXTRA_VISIBILITY = "visibility"
    }
}
