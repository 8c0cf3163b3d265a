/*
 * Holds one product of a MenuPlayerItem: ids, labels, a url, a live flag, MenuPlayerProductStream
 * entries and image Format entries. Every one of these fields is nullable, and the eight tracking
 * and deeplink values are forwarded in order to WithTracking.
 */
package com.fenneren.data.entity.skeleton.menu

import com.fenneren.data.entity.image.Format
import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.WithTracking

/**
 * isLive is a nullable Boolean, so a check must treat null apart from false.
 */
class MenuPlayerItemProduct(
    trackingCode: List<TrackingCode>?,
    trackingCodeChap1: String?,
    trackingCodeChap2: String?,
    trackingCodeChap3: String?,
    trackingCodePush: String?,
    trackingCodeX4: String?,
    trackingCodeX6: String?,
    deeplink: String?,

    val id: String?,

    val guid: String?,

    val label: String?,

    val labelInfo: String?,

    val now: String?,

    val url: String?,

    val isLive: Boolean?,

    val stream: List<MenuPlayerProductStream>?,

    val images: List<Format>?

) : WithTracking(
    trackingCode,
    trackingCodeChap1,
    trackingCodeChap2,
    trackingCodeChap3,
    trackingCodePush,
    trackingCodeX4,
    trackingCodeX6,
    deeplink
)
