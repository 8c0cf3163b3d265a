package com.fenneren.player

/**
 * Whether the player shows only its bar or its whole panel.
 */
sealed class PlayerViewState {
    object COLLAPSED : PlayerViewState()
    object EXPENDED : PlayerViewState()
}
