package com.fenneren.showdetails.slideshow

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.data.entity.image.FImage
import com.fenneren.data.mappers.detail.SlideshowView
import com.fenneren.showdetails.R
import com.fenneren.showdetails.holder.imageCaption

/** The images of a slideshow, one page each, with their legend and the page number. */
class SlideShowActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_slide_show)
        // With no extra, the slideshow is null, so the title is empty and the image list is empty,
        // which leaves the pager with no pages.
        val slideshow = intent.getParcelableExtra<SlideshowView>(EXTRA_SLIDESHOW)
        val images = slideshow?.images.orEmpty()
        findViewById<TextView>(R.id.slideshow_title).text = slideshow?.title
        val count = findViewById<TextView>(R.id.slideshow_count)
        val pager = findViewById<ViewPager2>(R.id.slideshow_pager)
        pager.adapter = ImageAdapter(images)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Positions start at 0, so the count shows one more: the third of 10 images gives
                // 3 and 10.
                count.text = getString(R.string.detail_slideshow_count, position + 1, images.size)
            }
        })
    }

    /**
     * Holds the list it was created with; the item count and every position follow that list.
     */
    private class ImageAdapter(private val images: List<FImage>) : RecyclerView.Adapter<ImageHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_slideshow_image, parent, false))

        override fun onBindViewHolder(holder: ImageHolder, position: Int) = holder.bind(images[position])

        override fun getItemCount() = images.size
    }

    private class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val image: ImageView = itemView.findViewById(R.id.slideshow_image)
        private val legend: TextView = itemView.findViewById(R.id.slideshow_legend)

        fun bind(fImage: FImage) {
            image.loadUrlWithDefaultPlaceHolder(fImage.url)
            legend.text = imageCaption(fImage.legend, fImage.copyright)
        }
    }

    companion object {
        const val EXTRA_SLIDESHOW = "slideshow"

        /**
         * Stores the slideshow under the same key that onCreate reads it back from.
         */
        fun callingIntent(context: Context, slideshow: SlideshowView): Intent =
            Intent(context, SlideShowActivity::class.java).putExtra(EXTRA_SLIDESHOW, slideshow)
    }
}
