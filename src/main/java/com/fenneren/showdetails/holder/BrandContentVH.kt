/*
 * Binds the sponsor cartouche and the sponsor's name in one row; tapping the name sends the
 * article's own address to the screen.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/** The sponsor of a brand-content article: its cartouche and name; a tap opens the article's page. */
class BrandContentVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Built on this row's own item view and bound with the same article as the name.
     */
    private val cartouche = BrandContentIntroVH(itemView)
    private val brandName: TextView = itemView.findViewById(R.id.brand_content_link)

    fun bindView(article: ArticleView, onEmClickListener: OnEmClickListener) {
        cartouche.bindView(article)
        // An empty brand name falls back to the generic sponsored label.
        brandName.text = article.brand.name.ifEmpty { itemView.context.getString(R.string.detail_sponsored) }
        brandName.setOnClickListener { onEmClickListener.onWebViewClick(article.urlWrapper.articleUrl) }
    }
}
