package com.fenneren.player

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The analytics handle the player is given; the player sends its hits through the trackers of
 * [BasePlayerFragment].
 */
@Singleton
class FmmAnalytics @Inject constructor()
