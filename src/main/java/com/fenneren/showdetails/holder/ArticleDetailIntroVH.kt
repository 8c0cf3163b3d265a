package com.fenneren.showdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.base.commun.AppName
import com.fenneren.data.mappers.detail.TagView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/**
 * Title, authors, intro and, for an F24 programme episode, the button that plays its audio in the
 * article screen.
 */
class ArticleDetailIntroVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.intro_title)
    private val intro: TextView = itemView.findViewById(R.id.intro_text)
    private val authors: LinearLayout = itemView.findViewById(R.id.intro_authors)
    private val audioPlay: ImageView = itemView.findViewById(R.id.intro_audio_play)
    private var article: ArticleView? = null

    fun bindView(
        article: ArticleView,
        language: String,
        appName: AppName,
        onEmClickListener: OnEmClickListener,
        onTagClickListener: (TagView) -> Unit
    ) {
        this.article = article
        itemView.layoutDirection = if (isRtlLanguage(language)) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        title.text = article.title
        intro.text = HtmlCompat.fromHtml(article.intro, HtmlCompat.FROM_HTML_MODE_COMPACT)
        intro.visibleOrGone(article.intro.isNotEmpty())
        authors.removeAllViews()
        article.tagAuthorView.orEmpty().forEach { tag ->
            authors.addView(tagChip(itemView.context, tag.name) { onTagClickListener(tag) })
        }
        // The same condition as the screen's own media player: only F24 plays an episode's audio
        // here, the other apps open the player from the header.
        audioPlay.visibleOrGone(appName == AppName.F24 && article.haveAudio && article.isWithPlayer)
        showPlayState()
        audioPlay.setOnClickListener {
            article.playState = if (article.playState == ArticleView.PlayState.PLAYING) {
                ArticleView.PlayState.PAUSED
            } else {
                ArticleView.PlayState.PLAYING
            }
            showPlayState()
            onEmClickListener.playAudioInMediaPlayer()
        }
    }

    /** The audio belongs to the screen, not to this row: the button only follows its state. */
    fun releasePlayer() {
        showPlayState()
    }

    private fun showPlayState() {
        val playing = article?.playState == ArticleView.PlayState.PLAYING
        audioPlay.setImageResource(if (playing) R.drawable.detail_ic_pause else R.drawable.detail_ic_play)
    }
}
