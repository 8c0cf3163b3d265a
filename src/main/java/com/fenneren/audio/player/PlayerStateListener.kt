package com.fenneren.audio.player

/**
 * Receives each new playback state code of the media session.
 */
interface PlayerStateListener {
    fun onPlayerStateChanged(playbackState: Int)
}
