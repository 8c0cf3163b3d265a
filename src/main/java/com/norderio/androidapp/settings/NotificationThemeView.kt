package com.norderio.androidapp.settings

/**
 * A notification theme the user can follow: its Batch tag and the tag collection it belongs to.
 */
data class NotificationThemeView(
    val tag: String?,
    val collection: String?
)
