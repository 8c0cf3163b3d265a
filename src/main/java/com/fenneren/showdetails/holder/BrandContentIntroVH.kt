/*
 * Shows a brand subtitle in an article's detail view.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.R

class BrandContentIntroVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var cartouche: TextView = itemView.findViewById(R.id.item_cartouche_brand_content)

    fun bindView(articleView: ArticleView) {
        cartouche.text = articleView.brand.subTitle
        // Passes whether the subtitle has any characters to visibleOrGone, so an empty subtitle is
        // treated differently from one with text.
        cartouche.visibleOrGone( articleView.brand.subTitle.isNotEmpty()  )
    }
}
