package com.fenneren.showdetails.holder

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.data.mappers.detail.MultimediaVideoView
import com.fenneren.showdetails.R

/** A video element played in the row: its file, or its YouTube video when it has no file. */
class EmVideoVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val webView: WebView = itemView.findViewById(R.id.em_video_webview)
    private val title: TextView = itemView.findViewById(R.id.em_video_title)
    private var html: String? = null

    fun bindView(video: MultimediaVideoView) {
        val caption = video.title ?: video.legend
        title.text = caption
        title.visibleOrGone(!caption.isNullOrEmpty())
        html = if (video.url.isNotEmpty() || video.youtubeId.isEmpty()) {
            "<video src=\"${video.url}\" controls playsinline style=\"width:100%\"></video>"
        } else {
            "<iframe src=\"https://www.youtube-nocookie.com/embed/${video.youtubeId}\" style=\"width:100%;border:0\" allowfullscreen></iframe>"
        }
        releasePlayer()
    }

    /** Loads the video anew, which stops any playback in the row. */
    fun releasePlayer() {
        webView.loadArticleHtml(html)
    }
}
