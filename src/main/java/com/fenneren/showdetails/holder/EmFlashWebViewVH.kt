/*
 * Shows a flash block's title, legend and HTML body, laid out right to left for Arabic or Persian.
 */
package com.fenneren.showdetails.holder

import android.view.View
import com.fenneren.data.mappers.detail.MultimediaFlashView

class EmFlashWebViewVH(itemView: View) : EmWebViewVH(itemView) {

    fun bindView(flash: MultimediaFlashView, language: String) {
        showTexts(flash.title, flash.legend)
        webView.loadArticleHtml(flash.body, language)
    }
}
