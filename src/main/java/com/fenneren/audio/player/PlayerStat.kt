package com.fenneren.audio.player

/**
 * The state of the audio player as the screens see it.
 */
sealed class PlayerStat {
    object PLAYING : PlayerStat()
    object PAUSE : PlayerStat()
    object NONE : PlayerStat()
}
