package com.fenneren.base.commun

/**
 * The values of a page or click event sent to Piano.
 */
class TrackingItem(
    val contentName: String,
    val contentAuthor: String,
    val contentAuthorCompute: String,
    val siteName: String,
    val pageName: String,
    val contentUrl: String,
    val platform: String,
    val contentType: String,
    val contentCategory1: String,
    val contentCategory2: String,
    val contentId: String,
    val callSign: String,
    val tagsList: Array<String>,
    val themesPianoList: Array<String>,
    val keyWordList: Array<String>,
    val contentZone: Array<String>,
    val contentTopic: Array<String>,
    val contentSubTopic: Array<String>,
    val contentParentCategory: Array<String>,
    val orientation: String
)
