/*
 * Holds four nullable on/off switches for app-wide features.
 */
package com.fenneren.data.entity.skeleton

/**
 * Each flag defaults to true when the constructor omits it, but an explicit null is still allowed.
 */
data class GlobalFeature(
    val isBreakingNewsEnabled: Boolean? = true,
    val isBookmarksEnabled: Boolean? = true,
    val isTrackerActivityEnabled: Boolean? = true,
    val isUpdateMandatory: Boolean? = true
)
