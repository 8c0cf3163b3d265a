/*
 * Sealed outcome of resolving a link: APPLICATION and PARAM carry a raw string, and the other five
 * cases carry DeepLinkData, so a when over it must cover seven cases.
 */
package com.fenneren.deeplink

import com.fenneren.data.entity.deeplink.DeepLinkData

/**
 * Where a resolved deep link leads.
 */
sealed class DeepLinkType {
    /**
     * The link exactly as received; DeepLinkActivity hands it on as its route extra.
     */
    data class APPLICATION(val deepLink: String) : DeepLinkType()
    data class BIOGRAPHIE(val deepLinkData: DeepLinkData) : DeepLinkType()
    data class ARTICLE(val deepLinkData: DeepLinkData) : DeepLinkType()
    data class VIDEO(val deepLinkData: DeepLinkData) : DeepLinkType()
    data class EMISSION(val deepLinkData: DeepLinkData) : DeepLinkType()
    data class PARAM(val param: String) : DeepLinkType()
    data class NONE(val deepLinkData: DeepLinkData) : DeepLinkType()
}
