/*
 * Builds one styled, tappable tag chip for the LinearLayout rows of the intro and the footer.
 */
package com.fenneren.showdetails.holder

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenneren.showdetails.R

/** A tappable tag name, as the intro (authors) and the footer (all tags) show them. */
internal fun tagChip(context: Context, name: String, onClick: () -> Unit): TextView {
    val density = context.resources.displayMetrics.density
    return TextView(context).apply {
        text = name
        setTextColor(ContextCompat.getColor(context, R.color.detail_tag_text))
        setBackgroundResource(R.drawable.detail_bg_tag)
        // 8 dp horizontally and half that vertically and as top margin: at density 3 these are 24,
        // 12 and 12 pixels.
        val padding = (8 * density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        // LinearLayout params because both callers add the chip to a LinearLayout.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = padding / 2 }
        setOnClickListener { onClick() }
    }
}
