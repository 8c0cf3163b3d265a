package com.fenneren.audio.player

/**
 * Receives the elapsed and total time of the playing audio, formatted as minutes and seconds.
 */
interface UpdateSeekBarListener {
    fun updateSeekBarInfo(seekProgressMinute: String, totalTimeMinute: String, isAdPlaying: Boolean)
}
