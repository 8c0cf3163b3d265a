/*
 * Renders the article body's HTML in a web view and keeps how it was drawn, so the row can be
 * drawn again later with the same content.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.detail.SimpleStringView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/** The article body's HTML; a tapped link goes to the screen. */
class ArticleDetailBodyVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val webView: WebView = itemView.findViewById(R.id.em_body_webview)
    private var show: (() -> Unit)? = null

    /**
     * Captures the text, language and link listener in a closure that reloadView runs; before the
     * first bind, reloadView does nothing.
     */
    fun bindView(body: SimpleStringView, language: String, onEmClickListener: OnEmClickListener) {
        show = { webView.loadArticleHtml(body.text, language, onLinkClick = onEmClickListener::onWebViewClick) }
        reloadView()
    }

    fun reloadView() {
        show?.invoke()
    }
}
