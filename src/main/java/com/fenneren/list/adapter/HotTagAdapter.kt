/*
 * Feeds a fixed list of ArticleView items into a RecyclerView. Each row inflates the hot tag item
 * layout and is bound by HotTagItemViewVH, which receives the shared click callback. The adapter
 * only reads the list it was given, so the row count follows mTagList.size.
 */
package com.fenneren.list.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselTypeEnum
import com.fenneren.list.R
import com.fenneren.list.viewholder.HotTagItemViewVH

class HotTagAdapter(
    private val mTagList: List<ArticleView>,
    private val clickListener: (ArticleView, CarouselTypeEnum, String) -> Unit
) :
    RecyclerView.Adapter<HotTagItemViewVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotTagItemViewVH {
        val layoutInflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        val view = layoutInflater.inflate(R.layout.item_list_hot_tag_item, parent, false)
        return HotTagItemViewVH(view)
    }

    override fun onBindViewHolder(holder: HotTagItemViewVH, position: Int) {
        // The position is used directly as the list index, so mTagList must not shrink without the
        // adapter being notified.
        holder.bindView(mTagList[position], clickListener)
    }

    override fun getItemCount(): Int {
        return mTagList.size
    }
}
