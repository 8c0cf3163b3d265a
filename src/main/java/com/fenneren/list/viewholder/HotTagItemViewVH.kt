/*
 * Binds one hot tag row by showing the article title and sending clicks on the content layout back
 * to the caller.
 */
package com.fenneren.list.viewholder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselTypeEnum
import com.fenneren.list.R

class HotTagItemViewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.item_hot_tag_title)
    private val content: LinearLayout = itemView.findViewById(R.id.item_article_content)

    fun bindView(
        article: ArticleView,
        clickListener: (ArticleView, CarouselTypeEnum, String) -> Unit
    ) {
        title.text = article.title
        // Only the content layout handles taps, so a tap on the item outside it does not call the
        // listener.
        content.setOnClickListener {
            // Every tap passes CarouselTypeEnum.HOT_TAG and an empty string, whatever the article.
            clickListener.invoke(article, CarouselTypeEnum.HOT_TAG, "")
        }
    }
}
