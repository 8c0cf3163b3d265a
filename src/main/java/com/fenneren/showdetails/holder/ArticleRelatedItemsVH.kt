/*
 * Lists an article's related items as tappable lines of text, laid out right to left for MCD and
 * left to right otherwise.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.base.commun.AppName
import com.fenneren.data.entity.article.RelatedView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.R

/** The article's related items, one line each; a tap opens that article. */
class ArticleRelatedItemsVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val container: LinearLayout = itemView.findViewById(R.id.related_items_container)

    fun bindView(article: ArticleView, appName: AppName, onRelatedItemClickListener: (RelatedView) -> Unit) {
        // MCD's articles are in Arabic.
        itemView.layoutDirection = if (appName == AppName.MCD) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        // Emptied first because a recycled row still holds the previous article's lines.
        container.removeAllViews()
        article.relatedItems.forEach { related ->
            container.addView(TextView(itemView.context).apply {
                text = related.title
                // Vertical padding of 8 dp converted to pixels: at density 2 it is 16, and at 1.5
                // it is 12.
                val padding = (8 * resources.displayMetrics.density).toInt()
                setPadding(0, padding, 0, padding)
                // Each line's listener captures its own item, so a tap opens that item and no
                // other.
                setOnClickListener { onRelatedItemClickListener(related) }
            })
        }
    }
}
