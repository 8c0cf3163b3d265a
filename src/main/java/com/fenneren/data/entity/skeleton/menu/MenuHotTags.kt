/*
 * Holds a guid and screen name alongside eight tracking and deeplink values, which the constructor
 * passes unchanged and in declaration order to WithTracking.
 */
package com.fenneren.data.entity.skeleton.menu

import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.WithTracking

/**
 * Both own fields may be null, so callers must check them before use.
 */
class MenuHotTags(
    trackingCode: List<TrackingCode>?,
    trackingCodeChap1: String?,
    trackingCodeChap2: String?,
    trackingCodeChap3: String?,
    trackingCodePush: String?,
    trackingCodeX4: String?,
    trackingCodeX6: String?,
    deeplink: String?,

    val guid: String?,

    val screenName: String?
): WithTracking(
    trackingCode,
    trackingCodeChap1,
    trackingCodeChap2,
    trackingCodeChap3,
    trackingCodePush,
    trackingCodeX4,
    trackingCodeX6,
    deeplink
)
