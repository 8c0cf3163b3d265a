/*
 * Binds a notification theme to a switch whose label is the theme's tag with its first letter
 * capitalised, so "news" shows as "News".
 */
package com.norderio.androidapp.settings

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenneren.app.FmmBatchTracking
import com.norderio.androidapp.R

/**
 * The ViewHolder class for setting-notifications theme item
 *
 * @param itemView The view of a setting-notifications theme item
 * */
class NotificationThemeVh(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var switch = itemView.findViewById<SwitchCompat>(R.id.switch_theme)

    fun bind(theme: NotificationThemeView?, fmmBatchTracking: FmmBatchTracking) {
        switch.text = theme?.tag?.replaceFirstChar { it.uppercaseChar() }
        // Only unchecking reaches the tracker; checking does nothing, and a null theme sends empty
        // strings as collection and tag.
        switch.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked)
                fmmBatchTracking.removeBatchTag(
                    theme?.collection ?: "",
                    theme?.tag ?: ""
                )
        }
    }
}
