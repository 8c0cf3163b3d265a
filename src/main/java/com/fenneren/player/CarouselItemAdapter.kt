package com.fenneren.player

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.list.CarouselTypeEnum

/**
 * The player's programme carousel. Each row shows the item's surtitle, title and whether it
 * plays; a tap hands the item, the carousel type and the row position to [click].
 */
class CarouselItemAdapter(
    items: ArrayList<ArticleView>,
    private val type: CarouselTypeEnum,
    isTablet: Boolean,
    isWithAds: Boolean,
    appLanguage: String,
    private val click: (ArticleView, CarouselTypeEnum, Int) -> Unit
) : RecyclerView.Adapter<CarouselItemAdapter.ItemVH>() {

    var list: List<ArticleView> = items
        private set

    fun updateProgram(list: List<ArticleView>) {
        this.list = list.toList()
        notifyDataSetChanged()
    }

    /**
     * Shows the item's play state on its row. Only one item plays at a time, so when it plays the
     * others are shown paused.
     */
    fun updatePlayState(article: ArticleView?) {
        val index = getItemPosition(article)
        if (article == null || index < 0) return
        if (article.playState == ArticleView.PlayState.PLAYING) {
            list.forEach { if (it !== article && it.uid != article.uid) it.playState = ArticleView.PlayState.PAUSED }
        }
        list[index].playState = article.playState
        notifyDataSetChanged()
    }

    /** The row of the item with the article's uid, or -1. */
    fun getItemPosition(article: ArticleView?): Int = list.indexOfFirst { it.uid == article?.uid }

    fun getItemFromList(mediaId: String?): ArticleView? = list.firstOrNull { it.uid == mediaId }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemVH =
        ItemVH(LayoutInflater.from(parent.context).inflate(R.layout.item_player_program, parent, false))

    override fun onBindViewHolder(holder: ItemVH, position: Int) {
        val article = list[position]
        holder.surtitle.text = article.surtitle
        holder.title.text = article.title
        holder.playState.setImageResource(
            if (article.playState == ArticleView.PlayState.PLAYING) com.fenneren.commonui.R.drawable.ic_icon_stop_player
            else com.fenneren.commonui.R.drawable.ic_icon_play_player
        )
        holder.itemView.setOnClickListener {
            val row = holder.bindingAdapterPosition
            if (row != RecyclerView.NO_POSITION) click(list[row], type, row)
        }
    }

    class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
        val playState: ImageView = view.findViewById(R.id.item_player_program_state)
        val surtitle: TextView = view.findViewById(R.id.item_player_program_surtitle)
        val title: TextView = view.findViewById(R.id.item_player_program_title)
    }
}
