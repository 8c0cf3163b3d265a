package com.fenneren.player

import androidx.lifecycle.ViewModel

/**
 * Declared by the player screen, which holds no state in it.
 */
class HeaderBarViewModel : ViewModel()
