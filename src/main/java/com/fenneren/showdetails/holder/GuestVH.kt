/*
 * Lists an episode's guests one per line, with name and role joined by a comma.
 */
package com.fenneren.showdetails.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.R

/** The guests of a programme episode: name and role. */
class GuestVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val container: LinearLayout = itemView.findViewById(R.id.guest_container)

    fun bindView(article: ArticleView) {
        // Emptied because a recycled row keeps the previous episode's guests.
        container.removeAllViews()
        article.guests.forEach { guest ->
            container.addView(TextView(itemView.context).apply {
                // Nulls and empty strings drop out, so a guest with a role but an empty name shows
                // only the role, with no stray comma.
                text = listOfNotNull(guest.name, guest.role).filter { it.isNotEmpty() }.joinToString(", ")
            })
        }
    }
}
