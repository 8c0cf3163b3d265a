/*
 * Lists the deep link destinations, with UNKNOWN also used for missing parcelled values.
 */
package com.fenneren.data.entity.deeplink

enum class DeepLinkParams {
    HOME,
    SECTION,
    PLAYER,
    TAG,
    ARTICLE,
    ARTICLE_OLD,
    SHOW_LIST,
    TAG_SLUG,
    BIOGRAPHIE,
    UNKNOWN
}
