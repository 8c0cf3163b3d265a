package com.fenneren.core.extension

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import coil.Coil
import coil.request.ImageRequest

/**
 * Loads a URL, a File or a drawable resource, with a grey placeholder while loading and on error;
 * crossfade fades the image in.
 */
fun ImageView.loadUrlWithDefaultPlaceHolder(data: Any?, crossfade: Boolean = false) {
    val request = ImageRequest.Builder(context)
        .data(data)
        .placeholder(ColorDrawable(Color.LTGRAY))
        .error(ColorDrawable(Color.LTGRAY))
        .crossfade(crossfade)
        .target(this)
        .build()
    Coil.imageLoader(context).enqueue(request)
}

/** Shows a plain colour (a colour value, not a resource). */
fun ImageView.loadResColor(color: Int) {
    setImageDrawable(ColorDrawable(color))
}

fun ImageView.setImageDrawableFromDrawable(@DrawableRes id: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, id))
}

/** Sets the background to the colour the theme attribute gives. */
fun View.setBackgroundWithAttr(@AttrRes attr: Int) {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    setBackgroundColor(if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data)
}
