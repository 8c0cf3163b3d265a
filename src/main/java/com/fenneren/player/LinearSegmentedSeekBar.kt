package com.fenneren.player

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The seek bar of a carousel player.
 */
class LinearSegmentedSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs)
