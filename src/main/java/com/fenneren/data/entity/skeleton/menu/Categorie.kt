/*
 * Holds one entry of MenuCategories' list, including a Carrousel list and header title, text and
 * image. Every own field is nullable, so readers must handle null for each one, and the eight
 * tracking and deeplink values go straight to WithTracking in order.
 */
package com.fenneren.data.entity.skeleton.menu

import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.WithTracking

/**
 * itemPosition is a nullable Int, so any arithmetic on it needs a null check first.
 */
class Categorie(
    trackingCode: List<TrackingCode>?,
    trackingCodeChap1: String?,
    trackingCodeChap2: String?,
    trackingCodeChap3: String?,
    trackingCodePush: String?,
    trackingCodeX4: String?,
    trackingCodeX6: String?,
    deeplink: String?,

    val screenName: String?,

    val label: String?,

    val carrousel: List<Carrousel>?,

    val guid: String?,

    val type: String?,

    val itemPosition: Int?,

    val headerTitre: String?,

    val headerText: String?,

    val headerImage: String?,

    val url: String?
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
