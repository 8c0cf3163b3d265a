/*
 * Holds app-wide settings as an immutable value: the name, the Android version string, the YouTube
 * player config and five product lookup strings, all required.
 */
package com.fenneren.data.entity.skeleton

import com.fenneren.data.entity.player.youtube.YoutubeConfig
import com.fenneren.data.entity.skeleton.app.Advertising
import com.fenneren.data.entity.skeleton.app.TagThemaUrlPrefix

/**
 * Only minSupportedVersionAndroid, tagThemaUrlPrefix, skipUrls and advertising may be null, and
 * skipUrls reuses the TagThemaUrlPrefix type.
 */
data class GlobalApp(
    val name: String,
    val versionAndroid: String,
    val youtubeConfig: YoutubeConfig,
    val productByNid : String,
    val productByUrl : String,
    val productByTag : String,
    val productByTagBc : String,
    val productBySlug : String,
    val minSupportedVersionAndroid : String?,
    val tagThemaUrlPrefix: TagThemaUrlPrefix?,
    val skipUrls: TagThemaUrlPrefix?,
    val advertising: List<Advertising>?
)
