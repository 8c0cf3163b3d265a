package com.fenneren.showdetails.holder

import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.showdetails.R

/** An embedded live block (arena): its HTML or its page. */
open class EmArenaWebViewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val webView: WebView = itemView.findViewById(R.id.em_scrible_webview)

    fun bindView(body: String?, language: String) {
        webView.loadHtmlOrUrl(body, language)
    }
}
