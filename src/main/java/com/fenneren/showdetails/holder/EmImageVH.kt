package com.fenneren.showdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.data.mappers.detail.MultimediaImageView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/** An image element with its legend and copyright; a tap hands the image to the screen. */
class EmImageVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.em_image)
    private val legend: TextView = itemView.findViewById(R.id.em_image_legend)

    fun bindView(imageView: MultimediaImageView, onEmClickListener: OnEmClickListener) {
        image.loadUrlWithDefaultPlaceHolder(imageView.url)
        val text = imageCaption(imageView.legend, imageView.copyright)
        legend.text = text
        legend.visibleOrGone(text.isNotEmpty())
        image.setOnClickListener { onEmClickListener.onImageViewClick(imageView.url) }
    }
}

/** An image's legend followed by its copyright, either one possibly missing. */
internal fun imageCaption(legend: String?, copyright: String?): String =
    listOfNotNull(legend?.ifEmpty { null }, copyright?.ifEmpty { null }?.let { "© $it" }).joinToString(" ")
