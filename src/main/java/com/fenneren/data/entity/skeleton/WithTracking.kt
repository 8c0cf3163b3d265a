/*
 * Open base holding nullable tracking data, namely a TrackingCode list and separate tracking-code
 * strings, plus a deeplink, for subclasses to inherit.
 */
package com.fenneren.data.entity.skeleton

open class WithTracking(
    val trackingCode: List<TrackingCode>?,
    val trackingCodeChap1: String?,
    val trackingCodeChap2: String?,
    val trackingCodeChap3: String?,
    val trackingCodePush: String?,
    val trackingCodeX4: String?,
    val trackingCodeX6: String?,
    val deeplink: String?,
)
