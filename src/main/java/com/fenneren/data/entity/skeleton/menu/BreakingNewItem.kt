/*
 * Holds one entry of BreakingNew's list, with a non-null label, screen name and guid. The eight
 * tracking and deeplink constructor values pass unchanged, in declaration order, to WithTracking.
 */
package com.fenneren.data.entity.skeleton.menu

import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.WithTracking

class BreakingNewItem(

    trackingCode: List<TrackingCode>?,
    trackingCodeChap1: String?,
    trackingCodeChap2: String?,
    trackingCodeChap3: String?,
    trackingCodePush: String?,
    trackingCodeX4: String?,
    trackingCodeX6: String?,
    deeplink: String?,

    val label: String,

    val screenName: String,

    val guid: String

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
