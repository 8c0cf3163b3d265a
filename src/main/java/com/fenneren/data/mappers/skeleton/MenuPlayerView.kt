package com.fenneren.data.mappers.skeleton

/**
 * One tab of the player. A live screen lists the live channels in products; another screen
 * lists the programmes (or the YouTube playlist) whose guid the tab loads.
 */
class MenuPlayerView(
    val screenName: String,
    val label: String,
    val labelInfo: String,
    val headerLabel: String?,
    val playerViewPlaceHolder: String?,
    val deepLink: String?,
    val pageChapter1: String,
    val trackingCodeChap1: String,
    val isLiveScreen: Boolean,
    val products: List<MenuPlayerProductView>
)

/**
 * A product of a player tab, with its streams: a video address, an audio address and a
 * YouTube id, each empty when absent.
 */
class MenuPlayerProductView(
    val id: String,
    val guid: String,
    val label: String,
    val labelInfo: String,
    val now: String?,
    val url: String?,
    val isLive: Boolean?,
    val pageChapter1: String,
    val videoUrl: String,
    val audioUrl: String,
    val youtubeId: String,
    val imageUrl: String,
    val deepLink: String?
)
