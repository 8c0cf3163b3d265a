/*
 * Builds one SkeletonView from the skeleton answer for a single language. map picks the language,
 * maps its home, player and privacy menus through the private extension helpers, and reads YouTube
 * keys, ad positions, skip URLs and update rules from the app block. Missing strings become empty,
 * missing SDK flags become true, and an absent player menu or privacy screen stays null.
 */
package com.fenneren.data.mappers.skeleton

import com.fenneren.data.entity.skeleton.Language
import com.fenneren.data.entity.skeleton.TrackingCode
import com.fenneren.data.entity.skeleton.UpdateAppView
import com.fenneren.data.entity.skeleton.WsResponse
import com.fenneren.data.entity.skeleton.menu.Categorie
import com.fenneren.data.entity.skeleton.menu.MenuPlayerItem
import com.fenneren.data.entity.skeleton.menu.MenuPlayerItemProduct
import com.fenneren.data.mappers.list.CarouselView
import com.google.gson.Gson

import javax.inject.Inject

/**
 * Maps the skeleton answer to the view of one language: the language whose code is asked for,
 * else the first one. A skeleton with no language gives SkeletonView.empty().
 */
class SkeletonMapper @Inject constructor() {

    fun map(response: WsResponse, language: String): SkeletonView {
        val skeleton = response.skeleton
        val languages = skeleton?.languages.orEmpty()
        // Example: asking for "en" among languages fr and de gives fr; an empty or null list
        // returns the empty view before anything else is read.
        val lang = languages.firstOrNull { it.code == language } ?: languages.firstOrNull()
            ?: return SkeletonView.empty()
        val app = skeleton?.app
        // When features or sdk is absent, every FeatureUtils flag below falls back to true.
        val sdk = skeleton?.features?.sdk
        return SkeletonView(
            HomeSectionView(lang.menuHomeCategories.list.orEmpty().map { it.toMenuHomeView() }),
            lang.menuPlayerCategories?.let { menu -> PlayerSectionView(menu.list.orEmpty().map { it.toMenuPlayerView() }) },
            lang.gdprNotificationCategory?.let { GdprView(it.label, it.gdprTitle, it.gdprText, it.gdprLink) },
            lang.taxonomyIdentifier?.authorTags ?: "",
            lang.taxonomyIdentifier?.thematicTags ?: "",
            lang.taxonomyIdentifier?.superTags ?: "",
            lang.taxonomyIdentifier?.programTypeTags ?: "",
            app?.youtubeConfig?.apiKey ?: "",
            app?.youtubeConfig?.liveId ?: "",
            lang.code,
            FeatureUtils(
                sdk?.isGooglePlayAdsEnabled ?: true,
                sdk?.isZmaAutoEnabled ?: true,
                sdk?.isYoutubeEnabled ?: true,
                sdk?.isOutbrainEnabled ?: true
            ),
            ArrayList(app?.advertising.orEmpty().map { AdvertisingView(it.pubPositionMobile, it.pubPositionTablette) }),
            // The skip URL prefix is kept per language code.
            app?.skipUrls?.let { Gson().toJsonTree(it).asJsonObject.get(lang.code)?.asString } ?: "",
            lang.skipUrls?.list.orEmpty().toMutableList(),
            lang.updateAppText(app?.minSupportedVersionAndroid, skeleton?.features?.global?.isUpdateMandatory)
        )
    }

    /**
     * Null when the language has no update text; otherwise missing texts and version become empty
     * and the mandatory flag false.
     */
    private fun Language.updateAppText(minVersion: String?, isMandatory: Boolean?) = updateAppTexte?.let {
        UpdateAppView(it.texte ?: "", it.callToAction ?: "", minVersion ?: "", isMandatory ?: false)
    }

    /**
     * Maps one home category, turning every null string into an empty one.
     */
    private fun Categorie.toMenuHomeView() = MenuHomeView(
        label ?: "",
        guid ?: "",
        type ?: "",
        screenName ?: "",
        url ?: "",
        deeplink ?: "",
        trackingCodeChap1 ?: "",
        headerTitre ?: "",
        headerText ?: "",
        headerImage ?: "",
        ArrayList(carrousel.orEmpty().map {
            // Null carousel titles, guids and types become empty and null numbers 0; products and
            // detail fields pass through unchanged.
            CarouselView(
                it.title ?: "",
                it.guid ?: "",
                it.limit ?: 0,
                it.type ?: "",
                it.position ?: 0,
                it.positionTab ?: 0,
                it.products,
                it.detailGuid,
                it.detailTitle
            )
        })
    )

    /**
     * labelInfo is kept both as an empty-string label and as a nullable header; the placeholder is
     * the first image URL found across the products, and only type "live" marks a live screen.
     */
    private fun MenuPlayerItem.toMenuPlayerView() = MenuPlayerView(
        screenName,
        label,
        labelInfo ?: "",
        labelInfo,
        products.orEmpty().firstNotNullOfOrNull { it.images?.firstOrNull()?.url },
        deeplink,
        pageChapter(trackingCode, label),
        trackingCodeChap1 ?: "",
        type == "live",
        products.orEmpty().map { it.toProductView() }
    )

    /**
     * Page chapter falls back to the product label, else empty; each stream field holds the first
     * stream of that type.
     */
    private fun MenuPlayerItemProduct.toProductView() = MenuPlayerProductView(
        id ?: "",
        guid ?: "",
        label ?: "",
        labelInfo ?: "",
        now,
        url,
        isLive,
        pageChapter(trackingCode, label ?: ""),
        stream("video"),
        stream("audio"),
        stream("youtube"),
        images?.firstOrNull()?.url ?: "",
        deeplink
    )

    /**
     * Address of the first stream whose type matches, else an empty string; later streams of the
     * same type are ignored.
     */
    private fun MenuPlayerItemProduct.stream(type: String) =
        stream?.firstOrNull { it.type == type }?.url ?: ""

    /**
     * The "pageChapter1" tracking code, else the label.
     */
    private fun pageChapter(trackingCode: List<TrackingCode>?, label: String) =
        trackingCode?.firstOrNull { it.key == "pageChapter1" }?.value ?: label
}
