/*
 * Fills a row with one chip per article tag, and each chip hands its own tag to the listener when
 * tapped.
 */
package com.fenneren.showdetails.holder

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.detail.TagView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.R

/** The article's tags (sections, themes, authors, brands); a tap opens the tag's screen. */
class ArticleDetailFooterVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tags: LinearLayout = itemView.findViewById(R.id.footer_tags)

    fun bindView(article: ArticleView, context: Context, onTagClickListener: (TagView) -> Unit) {
        // A recycled row still holds the previous article's chips, so they are removed before the
        // new ones are added.
        tags.removeAllViews()
        article.tags.forEach { tag -> tags.addView(tagChip(context, tag.name) { onTagClickListener(tag) }) }
    }
}
