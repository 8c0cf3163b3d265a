package com.fenneren.showdetails.holder

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.showdetails.R

/**
 * The rows of embedded HTML blocks (flash, external flash, tweet, Opta, embed): an optional title,
 * the block and an optional legend.
 */
open class EmWebViewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.em_webview_title)
    protected val webView: WebView = itemView.findViewById(R.id.em_webview)
    private val legend: TextView = itemView.findViewById(R.id.em_webview_legend)

    protected fun showTexts(titleText: String?, legendText: String?) {
        title.text = titleText
        title.visibleOrGone(!titleText.isNullOrEmpty())
        legend.text = legendText
        legend.visibleOrGone(!legendText.isNullOrEmpty())
    }
}
