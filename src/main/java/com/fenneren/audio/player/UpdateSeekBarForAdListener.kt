package com.fenneren.audio.player

/**
 * Receives the start and end of an audio ad.
 */
interface UpdateSeekBarForAdListener {
    fun updatePub(visibility: Boolean)
    fun isAdPlaying(isPlaying: Boolean)
    fun updateIfPubPlaying(visibility: Boolean)
}
