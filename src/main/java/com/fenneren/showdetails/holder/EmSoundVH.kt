package com.fenneren.showdetails.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.detail.MultimediaSoundView
import com.fenneren.showdetails.OnEmClickListener
import com.fenneren.showdetails.R

/** A sound element: its title, and a button that opens the sound in the screen's web view. */
class EmSoundVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.em_audio_title)
    private val play: ImageView = itemView.findViewById(R.id.em_audio_play)

    fun bindView(sound: MultimediaSoundView, onEmClickListener: OnEmClickListener) {
        title.text = sound.title ?: sound.legend
        play.setOnClickListener { onEmClickListener.onWebViewClick(sound.url) }
    }
}
