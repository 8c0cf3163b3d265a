/*
 * Holds one nullable on/off flag per third-party SDK, each defaulting to true, so any flag a
 * caller leaves out counts as enabled.
 */
package com.fenneren.data.entity.skeleton

/**
 * A caller may still pass null explicitly, which differs from the default true.
 */
data class Sdk(
    val isCrashlyticsEnabled: Boolean? = true,
    val isYoutubeEnabled: Boolean? = true,
    val isParselyEnabled: Boolean? = true,
    val isQuantcastEnabled: Boolean? = true,
    val isAtInternetEnabled: Boolean? = true,
    val isBatchEnabled: Boolean? = true,
    val isDidomiV2Enabled: Boolean? = true,
    val isOutbrainEnabled: Boolean? = true,
    val isGooglePlayAdsEnabled: Boolean? = true,
    val isChartBeatEnabled: Boolean? = true,
    val isTargetSpotEnabled: Boolean? = true,
    val isZmaAutoEnabled: Boolean? = true,
)
