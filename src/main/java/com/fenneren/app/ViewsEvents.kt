package com.fenneren.app

/**
 * What a screen's loading controls (progress, refresh) should do.
 */
enum class ViewsEvents {
    SHOW,
    HIDE
}
