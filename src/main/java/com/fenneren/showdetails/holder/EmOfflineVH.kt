package com.fenneren.showdetails.holder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.showdetails.R

/** Stands in for the rows that need a connection. */
class EmOfflineVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val message: TextView = itemView.findViewById(R.id.em_offline_text)

    fun bindView() {
        message.setText(R.string.detail_offline)
    }
}
