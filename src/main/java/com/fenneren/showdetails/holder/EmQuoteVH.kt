/*
 * Shows a quote inside French guillemets with its author, hiding the author line when there is
 * none.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.visibleOrGone
import com.fenneren.data.mappers.detail.MultimediaQuoteView
import com.fenneren.showdetails.R

/** A quote and who said it. */
open class EmQuoteVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val text: TextView = itemView.findViewById(R.id.em_quote_text)
    private val author: TextView = itemView.findViewById(R.id.em_quote_author)

    fun bindView(quote: MultimediaQuoteView) {
        text.text = "« ${quote.body} »"
        author.text = quote.author
        // Hidden on null or empty, so a recycled row shows no earlier author.
        author.visibleOrGone(!quote.author.isNullOrEmpty())
    }
}
