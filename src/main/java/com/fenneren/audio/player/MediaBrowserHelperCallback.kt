package com.fenneren.audio.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat

/**
 * Receives what the media session of [MediaPlaybackService] reports through [MediaManager].
 */
interface MediaBrowserHelperCallback {
    fun onMetadataChanged(metadata: MediaMetadataCompat?)
    fun onPlaybackStateChanged(state: PlaybackStateCompat?)
    fun onMediaControllerConnected(mediaController: MediaControllerCompat?)

    /**
     * The seek bar that follows the connected controller, if the screen has one.
     */
    fun getMediaSeekBar(): MediaSeekBar?
}
