/*
 * Shows a text element's optional title above its HTML body; tapped links go to the screen instead
 * of loading in the row.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.data.mappers.detail.MultimediaTextView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/** A text element: its title and its HTML; a tapped link goes to the screen. */
class EmTextVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.em_text_title)
    private val webView: WebView = itemView.findViewById(R.id.em_text_webview)

    fun bindView(text: MultimediaTextView, language: String, onEmClickListener: OnEmClickListener) {
        title.text = text.title
        // Hidden when the title is null or empty, so no blank line takes up space.
        title.visibleOrGone(!text.title.isNullOrEmpty())
        // Right to left for ar or fa; every link tap goes to onWebViewClick.
        webView.loadArticleHtml(text.body, language, onLinkClick = onEmClickListener::onWebViewClick)
    }
}
