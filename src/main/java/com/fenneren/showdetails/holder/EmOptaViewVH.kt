package com.fenneren.showdetails.holder

import android.view.View

/** An Opta sports widget: the block alone. */
open class EmOptaViewVH(itemView: View) : EmWebViewVH(itemView) {

    fun bindView(body: String?) {
        showTexts(null, null)
        webView.loadArticleHtml(body)
    }
}
