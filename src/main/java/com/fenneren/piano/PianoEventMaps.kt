package com.fenneren.piano

import com.fenneren.base.commun.TrackingItem

/**
 * The properties of a page display: the page and its content, the language and brand, and, for the
 * first page after a deep link, the deep link's source values.
 */
fun pageDisplayMap(trackingItem: TrackingItem, repository: PianoTrackingRepositoryImpl): Map<String, Any> =
    contentMap(trackingItem, repository).apply {
        if (repository.isFromDeeplink) repository.deeplinkInfo?.let { putAll(it) }
    }

/** The properties of a home page display: as a page display, without deep-link values. */
fun pageHomeDisplayMap(trackingItem: TrackingItem, repository: PianoTrackingRepositoryImpl): Map<String, Any> =
    contentMap(trackingItem, repository)

/** The properties of a click: the action clicked and the page it was on. */
fun clickActionMap(
    trackingItem: TrackingItem,
    clickAction: String,
    repository: PianoTrackingRepositoryImpl
): Map<String, Any> =
    contentMap(trackingItem, repository).apply {
        this["click"] = clickAction
        this["click_chapter1"] = repository.getLastChap1()
        this["previous_page"] = repository.getLastPageName()
    }

private fun contentMap(item: TrackingItem, repository: PianoTrackingRepositoryImpl): HashMap<String, Any> =
    hashMapOf(
        "page" to item.pageName,
        "page_chapter1" to item.contentCategory1,
        "page_chapter2" to item.contentCategory2,
        "site_level2" to item.siteName,
        "titre_du_contenu" to item.contentName,
        "type_de_contenu" to item.contentType,
        "id_contenu" to item.contentId,
        "url" to item.contentUrl,
        "auteur" to item.contentAuthor,
        "tags_auteurs" to item.contentAuthorCompute,
        "tags" to item.tagsList.toList(),
        "tags_thema" to item.themesPianoList.toList(),
        "mots_cles" to item.keyWordList.toList(),
        "zone" to item.contentZone.toList(),
        "sujet" to item.contentTopic.toList(),
        "sous_sujet" to item.contentSubTopic.toList(),
        "categorie_parente" to item.contentParentCategory.toList(),
        "plateforme" to item.platform,
        "call_sign" to item.callSign,
        "orientation" to item.orientation,
        "langue" to repository.prefManager.appLanguage,
        "marque" to repository.getBrand()
    )
