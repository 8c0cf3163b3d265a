package com.fenneren.audio.player

/**
 * Receives each new playback state code of the media session (play, pause, stop...).
 */
interface PlaybackStateListener {
    fun onPlaybackStateChanged(playbackState: Int)
}
