/*
 * Visibility and background-colour helpers for views. GONE frees the view's layout space while
 * INVISIBLE keeps it; this is the difference between visibleOrGone and visibleOrInvisible.
 */
package com.fenneren.app.extension

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.visibleOrInvisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/**
 * Takes a colour resource id, not a colour value, and resolves it against the view's own context.
 */
fun View.setBackgroundIntColor(@ColorRes color: Int) {
    setBackgroundColor(ContextCompat.getColor(context, color))
}
