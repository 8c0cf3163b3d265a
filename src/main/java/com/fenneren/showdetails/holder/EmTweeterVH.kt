package com.fenneren.showdetails.holder

import android.view.View

/** An embedded tweet, loaded with the tweet site as its base so its script can run. */
class EmTweeterVH(itemView: View) : EmWebViewVH(itemView) {

    fun bindView(baseUrl: String, body: String?, title: String?, legend: String?, language: String) {
        showTexts(title, legend)
        webView.loadArticleHtml(body, language, baseUrl)
    }
}
