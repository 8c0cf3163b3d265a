package com.fenneren.showdetails.holder

import android.view.View

/** An external block: its HTML or its page. */
class EmExternalFlashVH(itemView: View) : EmWebViewVH(itemView) {

    fun bindView(body: String?, title: String?, legend: String?) {
        showTexts(title, legend)
        webView.loadHtmlOrUrl(body)
    }
}
