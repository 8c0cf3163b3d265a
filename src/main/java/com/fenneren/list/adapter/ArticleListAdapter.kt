/*
 * Each ItemWrapperList row carries a view type, which picks the layout and holder. Its wrapped
 * object picks how the holder is bound. Taps leave through the constructor callbacks; bookmark
 * taps also flip the article's isFav in place.
 */
package com.fenneren.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.core.platform.ItemWrapperList
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselBindingView
import com.fenneren.data.mappers.list.CarouselTypeEnum
import com.fenneren.data.mappers.list.HomeSecondHeaderView
import com.fenneren.list.R
import com.fenneren.list.viewholder.BiographieTagInfoVH
import com.fenneren.list.viewholder.HotTagViewVH

/**
 * Shows the rows built by ArticleBuilderUtils: articles, carousels and hot-tag rows, banners, the
 * tag or author header and the section header. A click reports the article with the cell type of
 * its carousel, or null for a plain article row.
 */
class ArticleListAdapter(
    private val language: String,
    private val onItemClick: (ArticleView, CarouselTypeEnum?) -> Unit,
    private val onBookmarkClick: (ArticleView) -> Unit,
    private val openUrl: (String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment, even of the same list, rebinds all rows through notifyDataSetChanged.
     */
    var items: List<ItemWrapperList<Any>> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    companion object {
        /**
         * These values must match the types ArticleBuilderUtils gives its rows. TYPE_BANNER and
         * TYPE_SECOND_HEADER share the plain text layout and holder.
         */
        const val TYPE_ARTICLE = 0
        const val TYPE_CAROUSEL = 1
        const val TYPE_BANNER = 2
        const val TYPE_TAG_INFO = 3
        const val TYPE_SECOND_HEADER = 4
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].getItemType()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_ARTICLE -> R.layout.item_list_article
            TYPE_CAROUSEL -> R.layout.item_list_carousel
            TYPE_TAG_INFO -> R.layout.item_list_tag_info
            else -> R.layout.item_list_text
        }
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when (viewType) {
            TYPE_ARTICLE -> ArticleVH(view)
            TYPE_CAROUSEL -> CarouselVH(view)
            TYPE_TAG_INFO -> BiographieTagInfoVH(view)
            else -> object : RecyclerView.ViewHolder(view) {}
        }
    }

    /**
     * Binding goes by the wrapped object's class, not the view type. An ArticleView is bound as
     * tag info only when its holder is a BiographieTagInfoVH. Anything unmatched, such as an
     * AdvertisingView banner, shows the ads string. The casts rely on object and type agreeing: a
     * CarouselBindingView wrapped with TYPE_ARTICLE would throw ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position].getObject()) {
            is CarouselBindingView -> (holder as CarouselVH).bindView(item)
            is ArticleView -> if (holder is BiographieTagInfoVH) holder.bindView(item, language, openUrl)
            else (holder as ArticleVH).bindView(item)
            is HomeSecondHeaderView -> (holder.itemView as TextView).text = item.headerTitre
            else -> (holder.itemView as TextView).setText(R.string.ads)
        }
    }

    private inner class ArticleVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.item_article_title)
        private val image: ImageView = itemView.findViewById(R.id.item_article_image)
        private val bookmark: ImageView = itemView.findViewById(R.id.item_article_bookmark)

        fun bindView(article: ArticleView) {
            title.text = article.title
            image.loadUrlWithDefaultPlaceHolder(article.urlWrapper.lowPosterUrl)
            bookmark.visibleOrGone(article.isBookmarkVisible)
            bookmark.setImageResource(if (article.isFav) R.mipmap.ic_bookmark_on else R.mipmap.ic_bookmark_off)
            // The flag is flipped and the row redrawn before the callback runs, so the icon
            // changes at once, whatever the callback does.
            bookmark.setOnClickListener {
                article.isFav = !article.isFav
                notifyItemChanged(bindingAdapterPosition)
                onBookmarkClick(article)
            }
            itemView.setOnClickListener { onItemClick(article, null) }
        }
    }

    private inner class CarouselVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.item_carousel_title)
        private val row = HotTagViewVH(itemView)

        fun bindView(carousel: CarouselBindingView) {
            title.text = carousel.title
            // The other two callback values are dropped and the carousel's cellType is reported
            // instead, so items of a HOT_TAG carousel open the tag screen.
            row.bindView(carousel) { article, _, _ -> onItemClick(article, carousel.cellType) }
        }
    }
}
