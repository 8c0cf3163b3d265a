package com.fenneren.showdetails.holder

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.detail.MultimediaFileView
import com.fenneren.showdetails.R

/** A file attached to the article; a tap opens it in the app that handles it. */
class EmFileVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val title: TextView = itemView.findViewById(R.id.em_file_title)

    fun bindView(file: MultimediaFileView) {
        title.text = file.title?.ifEmpty { null } ?: itemView.context.getString(R.string.detail_file)
        itemView.setOnClickListener {
            if (file.url.isNotEmpty()) itemView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(file.url)))
        }
    }
}
