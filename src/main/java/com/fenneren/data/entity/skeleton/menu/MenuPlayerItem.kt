/*
 * Holds one entry of MenuPlayer's list: a non-null screen name, label and product list, a nullable
 * info text and type, and the inherited tracking data.
 */
package com.fenneren.data.entity.skeleton.menu

import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.WithTracking

/**
 * deeplink comes first here but is passed last to WithTracking, so positional callers must follow
 * this order, not the superclass's.
 */
class MenuPlayerItem(
    deeplink: String?,
    trackingCode: List<TrackingCode>?,
    trackingCodeChap1: String?,
    trackingCodeChap2: String?,
    trackingCodeChap3: String?,
    trackingCodePush: String?,
    trackingCodeX4: String?,
    trackingCodeX6: String?,

    val screenName: String,

    val label: String,

    val labelInfo: String?,

    val type: String?,

    val products: List<MenuPlayerItemProduct>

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
