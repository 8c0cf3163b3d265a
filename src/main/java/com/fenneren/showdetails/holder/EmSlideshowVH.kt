/*
 * Previews a slideshow with its first image, its title and a count, and opens the full slideshow
 * on tap.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.data.mappers.detail.SlideshowView
import com.fenneren.showdetails.R
import com.fenneren.showdetails.slideshow.SlideShowActivity

/** A slideshow element: its first image, title and size; a tap opens the slideshow. */
class EmSlideshowVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.em_diaporama_image)
    private val title: TextView = itemView.findViewById(R.id.em_diaporama_title)
    private val count: TextView = itemView.findViewById(R.id.em_diaporama_count)

    fun bindView(slideshow: SlideshowView) {
        // A missing list counts as empty, so the first image's address is null and the total is 0.
        val images = slideshow.images.orEmpty()
        image.loadUrlWithDefaultPlaceHolder(images.firstOrNull()?.url)
        title.text = slideshow.title
        // Filled with position 1 and the total, in the same way the slideshow's pager fills its
        // count: 5 images give 1 and 5.
        count.text = itemView.context.getString(R.string.detail_slideshow_count, 1, images.size)
        itemView.setOnClickListener {
            // The whole slideshow travels in the intent, so the activity needs nothing else to
            // show it.
            itemView.context.startActivity(SlideShowActivity.callingIntent(itemView.context, slideshow))
        }
    }
}
