/*
 * Shows the team members passed at construction, one item_list_author cell each. The adapter has
 * no way to replace that list.
 */
package com.fenneren.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.extension.gone
import com.fenneren.app.extension.visible
import com.fenneren.base.commun.AppName
import com.fenneren.core.extension.loadUrlWithDefaultPlaceHolder
import com.fenneren.data.mappers.list.TeamMembersView
import com.fenneren.list.R

/**
 * The programme's authors: photo (hidden when there is none) and name. appName is the caller's;
 * every app shows the same cell.
 */
class AuthorWithImageAdapter(
    private val authorList: List<TeamMembersView>,
    appName: AppName
) : RecyclerView.Adapter<AuthorWithImageAdapter.AuthorVH>() {

    class AuthorVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.item_author_image)
        val name: TextView = itemView.findViewById(R.id.item_author_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        AuthorVH(LayoutInflater.from(parent.context).inflate(R.layout.item_list_author, parent, false))

    override fun onBindViewHolder(holder: AuthorVH, position: Int) {
        val author = authorList[position]
        holder.name.text = author.name
        // Holders are reused, so the image is made visible again whenever a photo exists.
        // Otherwise a holder hidden for an earlier author without a photo would stay gone.
        if (author.photoUrl.isEmpty()) holder.image.gone()
        else holder.image.apply { visible(); loadUrlWithDefaultPlaceHolder(author.photoUrl) }
    }

    override fun getItemCount() = authorList.size
}
