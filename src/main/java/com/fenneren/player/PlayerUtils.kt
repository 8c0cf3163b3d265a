package com.fenneren.player

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.MenuPlayerView

object PlayerUtils {

    /**
     * F24's programmes run across the screen as a carousel; the other apps list them downwards.
     */
    fun getLayoutPlayerManagerType(view: View?, context: Context, isF24: Boolean): LinearLayoutManager =
        LinearLayoutManager(context, if (isF24) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false)

    /**
     * The channels of a live tab as player items, in menu order. A channel with an audio stream
     * plays it; the others are videos (their YouTube id, else their video address).
     */
    fun getLiveScreenVideoList(item: MenuPlayerView): List<ArticleView> = item.products.map {
        ArticleView(
            uid = it.id.ifEmpty { it.guid },
            type = if (it.audioUrl.isNotEmpty()) "audio" else "video",
            title = it.label,
            surtitle = it.labelInfo,
            intro = it.labelInfo,
            youtubeId = it.youtubeId,
            isHeader = true,
            isLive = it.isLive == true,
            deeplink = it.deepLink,
            urlWrapper = ArticleView.UrlWrapper(
                lowPosterUrl = it.imageUrl,
                soundUrl = it.audioUrl.ifEmpty { null },
                videoUrl = it.videoUrl,
                programImgUrlForChromeCast = it.imageUrl
            ),
            tagWrapper = ArticleView.TagWrapper(trackingCode = it.label, trackingCodeChap1 = it.pageChapter1)
        )
    }
}
