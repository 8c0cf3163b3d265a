package com.fenneren.app.extension

import android.content.Context
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.fenneren.core.platform.NetworkHandler

fun Context.getFmmColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

/** Same answer as the repositories' network check. */
fun Context.isOnline(): Boolean = NetworkHandler(applicationContext).isConnected

/** False while the fragment is not attached. */
fun Fragment.isOnline(): Boolean = context?.isOnline() ?: false

/**
 * Percent-encodes what ChartBeat would reject in a view id (spaces, non-ASCII letters), keeping
 * the URL's separators and any escapes already there.
 */
fun String.encodeForChartBeat(): String = Uri.encode(this, ":/?&=#%")
