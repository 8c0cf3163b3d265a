package com.fenneren.showdetails.holder

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/** Arabic and Persian read right to left. */
internal fun isRtlLanguage(language: String): Boolean = language.equals("ar", true) || language.equals("fa", true)

/**
 * Shows an HTML fragment of the article in a row's web view, right to left for Arabic and Persian.
 * With onLinkClick, a tapped link goes to it instead of loading in the row.
 */
internal fun WebView.loadArticleHtml(
    html: String?,
    language: String = "",
    baseUrl: String? = null,
    onLinkClick: ((String) -> Unit)? = null
) {
    settings.javaScriptEnabled = true
    webViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val onClick = onLinkClick ?: return false
            onClick(request.url.toString())
            return true
        }
    }
    val direction = if (isRtlLanguage(language)) "rtl" else "ltr"
    val page = "<html dir=\"$direction\"><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">" +
        "<style>body{margin:0;padding:0;}img,iframe,video{max-width:100%;}</style></head><body>${html.orEmpty()}</body></html>"
    loadDataWithBaseURL(baseUrl, page, "text/html", "UTF-8", null)
}

/** An embedded block is either its HTML or the address of its page. */
internal fun WebView.loadHtmlOrUrl(body: String?, language: String = "") {
    if (body != null && (body.startsWith("https://") || body.startsWith("http://"))) {
        settings.javaScriptEnabled = true
        webViewClient = WebViewClient()
        loadUrl(body)
    } else {
        loadArticleHtml(body, language)
    }
}
