package com.fenneren.showdetails.utils

import com.fenneren.core.platform.ItemWrapperList
import com.fenneren.data.entity.em.MultimediaElement
import com.fenneren.data.mappers.detail.SimpleStringView
import com.fenneren.data.mappers.detail.toDetailView
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.showdetails.adapter.ArticleDetailAdapter
import com.google.gson.Gson
import java.util.ArrayList

object ArticleDetailUtils {

    /** The row type of each body element type. */
    private val elementRowTypes = mapOf(
        "text" to ArticleDetailAdapter.TYPE_ARTICLE_TEXT,
        "image" to ArticleDetailAdapter.TYPE_ARTICLE_IMAGE,
        "sound" to ArticleDetailAdapter.TYPE_ARTICLE_SOUND,
        "video" to ArticleDetailAdapter.TYPE_ARTICLE_VIDEO,
        "quote" to ArticleDetailAdapter.TYPE_ARTICLE_QUOTE_TEXT,
        "quote_son" to ArticleDetailAdapter.TYPE_ARTICLE_QUOTE_SON,
        "slideshow" to ArticleDetailAdapter.TYPE_ARTICLE_SLIDESHOW,
        "flash" to ArticleDetailAdapter.TYPE_ARTICLE_FLASH_WEB_VIEW,
        "custom_flash" to ArticleDetailAdapter.TYPE_ARTICLE_FLASH_CUSTOM_WEB_VIEW,
        "arena" to ArticleDetailAdapter.TYPE_ARTICLE_ARENA,
        "scbbl" to ArticleDetailAdapter.TYPE_ARTICLE_SCRBBL,
        "tweet" to ArticleDetailAdapter.TYPE_ARTICLE_TWEET,
        "opta" to ArticleDetailAdapter.TYPE_ARTICLE_OPTA,
        "embed" to ArticleDetailAdapter.TYPE_ARTICLE_AP_EMBED,
        "file" to ArticleDetailAdapter.TYPE_FILE
    )

    /** Element types that play or embed remote content, so they need a connection. */
    private val onlineOnlyTypes = setOf(
        "sound", "video", "quote_son", "flash", "custom_flash", "arena", "scbbl", "tweet", "opta", "embed"
    )

    /**
     * The rows of the article screen: header, intro, brand and guest rows, body, a banner, the
     * body elements, related items and footer. Offline, one offline row stands for each run of
     * elements that need a connection, and there is no banner and no related items.
     * The intro row gets its own copy of the article, so the header and intro keep separate play
     * states.
     */
    fun buildElementsListFromData(articleView: ArticleView, onLine: Boolean, hasGoogleLogin: Boolean): ArrayList<ItemWrapperList<Any>> {
        val rows = ArrayList<ItemWrapperList<Any>>()
        rows.add(ItemWrapperList(articleView, ArticleDetailAdapter.TYPE_ARTICLE_HEADER))
        rows.add(ItemWrapperList(Gson().fromJson(Gson().toJson(articleView), ArticleView::class.java), ArticleDetailAdapter.TYPE_ARTICLE_INTRO))
        if (articleView.brandContent == true) rows.add(ItemWrapperList(articleView, ArticleDetailAdapter.TYPE_BRAND_CONTENT))
        if (articleView.guests.isNotEmpty()) rows.add(ItemWrapperList(articleView, ArticleDetailAdapter.TYPE_GUEST))
        if (articleView.body.isNotEmpty()) {
            rows.add(ItemWrapperList(SimpleStringView(articleView.body), ArticleDetailAdapter.TYPE_ARTICLE_WEB_VIEW))
        }
        if (onLine && hasGoogleLogin) rows.add(ItemWrapperList(articleView, ArticleDetailAdapter.TYPE_DFP))
        articleView.multimediaElements.forEach { element -> elementRow(element, onLine)?.let { addRow(rows, it) } }
        if (onLine && articleView.relatedItems.isNotEmpty()) {
            rows.add(ItemWrapperList(articleView, ArticleDetailAdapter.TYPE_RELATED_ITEMS))
        }
        rows.add(ItemWrapperList(articleView, ArticleDetailAdapter.TYPE_ARTICLE_FOOTER))
        return rows
    }

    /** The row of one element; null for a type with no row. */
    private fun elementRow(element: MultimediaElement, onLine: Boolean): ItemWrapperList<Any>? {
        val rowType = elementRowTypes[element.type] ?: return null
        if (!onLine && element.type in onlineOnlyTypes) {
            return ItemWrapperList(element, ArticleDetailAdapter.TYPE_OFFLINE_EM)
        }
        val row = element.toDetailView() ?: return null
        return ItemWrapperList(row, rowType)
    }

    private fun addRow(rows: ArrayList<ItemWrapperList<Any>>, row: ItemWrapperList<Any>) {
        val follows = rows.lastOrNull()?.getItemType() == ArticleDetailAdapter.TYPE_OFFLINE_EM
        if (!(follows && row.getItemType() == ArticleDetailAdapter.TYPE_OFFLINE_EM)) rows.add(row)
    }

    /** The Outbrain partner key of each language of the app; French for the others. */
    fun getOutBrainKeyByLanguage(language: String): String {
        return when (language.lowercase()) {
            "en" -> "YOUR_OUTBRAIN_PARTNER_KEY_EN"
            "es" -> "YOUR_OUTBRAIN_PARTNER_KEY_ES"
            "ar" -> "YOUR_OUTBRAIN_PARTNER_KEY_AR"
            else -> "YOUR_OUTBRAIN_PARTNER_KEY_FR"
        }
    }
}
