package com.fenneren.showdetails.holder

import android.view.View
import android.widget.ImageView
import com.fenneren.data.mappers.detail.MultimediaQuoteSonView
import com.fenneren.data.mappers.detail.MultimediaQuoteView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/** A quote with its recording: the button opens the sound in the screen's web view. */
class EmQuoteSonVH(itemView: View) : EmQuoteVH(itemView) {
    private val play: ImageView = itemView.findViewById(R.id.em_quote_play)

    fun bindView(quote: MultimediaQuoteSonView, onEmClickListener: OnEmClickListener) {
        bindView(MultimediaQuoteView(quote.body, quote.author))
        play.setOnClickListener { onEmClickListener.onWebViewClick(quote.soundUrl) }
    }
}
