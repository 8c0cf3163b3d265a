/*
 * Shows a carousel's articles as a horizontal row inside a parent list. Each bind sets up the
 * inner RecyclerView again and gives it a new HotTagAdapter for that carousel.
 */
package com.fenneren.list.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselBindingView
import com.fenneren.data.mappers.list.CarouselTypeEnum
import com.fenneren.list.R
import com.fenneren.list.adapter.HotTagAdapter

class HotTagViewVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val recyclerViewHotTag: RecyclerView = itemView.findViewById(R.id.item_hot_tag_content)

    fun bindView(
        list: CarouselBindingView,
        clickListener: (ArticleView, CarouselTypeEnum, String) -> Unit
    ) {
        // Turning off nested scrolling keeps the inner list from taking part in the outer list's
        // nested scrolling.
        recyclerViewHotTag.isNestedScrollingEnabled = false
        recyclerViewHotTag.layoutManager = LinearLayoutManager(recyclerViewHotTag.context, LinearLayoutManager.HORIZONTAL, false)
        // Swapping in a new adapter drops the previous carousel's rows, so recycled holders show
        // the current list.
        recyclerViewHotTag.adapter = HotTagAdapter(list.articleList, clickListener)
    }
}
