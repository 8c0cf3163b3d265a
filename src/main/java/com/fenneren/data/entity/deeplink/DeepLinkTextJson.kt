/*
 * Holds one deep link string in a field named app_deeplink.
 */
package com.fenneren.data.entity.deeplink

class DeepLinkTextJson(
    val app_deeplink: String
)
