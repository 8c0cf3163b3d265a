/*
 * Holds a screen's labels, title, text, link and list of GdprButton entries, all declared
 * non-null. The constructor also takes eight tracking and deeplink values and hands them
 * unchanged, in declaration order, to WithTracking.
 */
package com.fenneren.data.entity.skeleton.grpd

import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.WithTracking
import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps the JSON keys grdpTitle, grdpText, grdpLink and list onto gdprTitle,
 * gdprText, gdprLink and buttons. Every other field uses its own name as key.
 */
class Gdpr(
    trackingCode: List<TrackingCode>?,
    trackingCodeChap1: String?,
    trackingCodeChap2: String?,
    trackingCodeChap3: String?,
    trackingCodePush: String?,
    trackingCodeX4: String?,
    trackingCodeX6: String?,
    deeplink: String?,

    val screenName: String,

    val label: String,

    val labelShort: String,

    @SerializedName("grdpTitle") val gdprTitle: String,

    @SerializedName("grdpText") val gdprText: String,

    @SerializedName("grdpLink") val gdprLink: String,

    @SerializedName("list")
    val buttons: List<GdprButton>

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
