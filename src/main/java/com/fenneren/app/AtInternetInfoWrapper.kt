package com.fenneren.app

/**
 * The content values of an article that go into the AT Internet custom site variables.
 */
data class AtInternetInfoWrapper(
    val contentId: String,
    val title: String,
    val superTag: String,
    val tag: String,
    val emission: String,
    val url: String
)
