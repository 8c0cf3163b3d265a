/*
 * Maps route codes to DeepLinkParams values and turns a web-service response into a DeepLinkType.
 * The response's "content" object is read by getElementContent and decoded with Gson twice, once
 * as a DeeplinkWs and once as an Article. getDeepLinkTypeFromDeepLink then checks these in a fixed
 * order: an explicit app deep link, then a biography with a url, then the article's type, and
 * finally a fallback that carries the original url. The language and tag-slug helpers are separate
 * stateless checks.
 */
package com.fenneren.deeplink

import com.fenneren.data.entity.article.Article
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.entity.deeplink.DeepLinkParams
import com.fenneren.data.entity.deeplink.DeepLinkTextJson
import com.fenneren.data.entity.deeplink.DeeplinkWs
import com.fenneren.data.entity.deeplink.ResponseBody
import com.google.gson.Gson
import com.google.gson.JsonObject

import java.net.URLDecoder

class DeepLinkUtils {
    companion object {
        /**
         * Several codes share a target: "article" and "show" both give ARTICLE_OLD, and "player"
         * and "live_tv" both give PLAYER. Matching is exact and case-sensitive, so "Home" gives
         * UNKNOWN.
         */
        fun getRouteEnumByCode(uri: String): DeepLinkParams = when (uri) {
            "show_list" -> DeepLinkParams.SHOW_LIST
            "player" -> DeepLinkParams.PLAYER
            "article" -> DeepLinkParams.ARTICLE_OLD
            "tag" -> DeepLinkParams.TAG
            "home" -> DeepLinkParams.HOME
            "show" -> DeepLinkParams.ARTICLE_OLD
            "live_tv" -> DeepLinkParams.PLAYER
            "section" -> DeepLinkParams.SECTION
            else -> DeepLinkParams.UNKNOWN
        }

        /**
         * Returns true when the deep link carries a two-letter language code
         * that differs (ignoring case) from the current language.
         */
        fun updateDeepLinkLanguageIfNeed(language: String?, currentLg: String): Boolean {
            // Examples: "EN" against "en" gives false; "de" against "fr" gives true; "eng" or null
            // gives false whatever the current language is.
            return language != null && language.length == 2 && !language.equals(
                currentLg,
                ignoreCase = true
            )
        }

        fun isTagBySlug(tagArray: Array<String>, prefix: String): Boolean {
            // The prefix arrives URL-encoded, so "a%20b" is compared as "a b" against the
            // segments.
            val decoded = URLDecoder.decode(prefix, "UTF-8")
            // A tag slug path has at least five segments
            return tagArray.size >= 5 &&
                    tagArray.contains(decoded)
        }

        /**
         * Gson decodes from the content object's JSON text, and the result stays null when
         * getElementContent finds no object.
         */
        private fun parseArticleWsData(response: ResponseBody): Article? {
            var data: Article? = null
            val content = getElementContent(response.result)
            content?.let {
                try {
                    data = Gson().fromJson(it.toString(), Article::class.java)
                } catch (e: Exception) {
                    // Malformed content is treated as no article
                }
            }
            return data
        }

        private fun parseTextJsonWsData(response: String): String? {
            return Gson().fromJson(response, DeepLinkTextJson::class.java).app_deeplink
        }

        /**
         * Returns null for a null response or a missing "content" key, and callers treat that null
         * as meaning no content.
         */
        private fun getElementContent(jsonRes: JsonObject?): JsonObject? {
            var jsonObject: JsonObject? = null
            if (jsonRes != null && jsonRes.has("content")) {
                try {
                    jsonObject = jsonRes.getAsJsonObject("content")
                } catch (e: Exception) {
                    // "content" that is not an object is ignored
                }
            }
            return jsonObject
        }

        /**
         * Decodes the same content object as parseArticleWsData, but into DeeplinkWs, and returns
         * null when there is no content.
         */
        private fun parseDeepLinkWsData(response: ResponseBody): DeeplinkWs? {
            return getElementContent(response.result)?.let {
                Gson().fromJson(it.toString(), DeeplinkWs::class.java)
            }
        }


        fun getDeepLinkTypeFromDeepLink(
            articleResponse: ResponseBody,
            url: String,
            isLanguageChanged: Boolean,
            prefix: String,
        ): DeepLinkType {
            // Both parses read the same content object, so one response can fit several branches,
            // and the order of the returns below decides which one wins.
            val deeplinkResult = parseDeepLinkWsData(articleResponse)
            val result = parseArticleWsData(articleResponse)

            deeplinkResult?.let {
                if (!it.deepLink.isNullOrEmpty()) {
                    return DeepLinkType.APPLICATION(it.deepLink ?: "")
                }
            }
            // Reached only when no app deep link was given. A biography needs a non-empty url; its
            // name and id come from the first tag of the first taxonomy entry, and each defaults
            // to an empty string.
            if (deeplinkResult != null && deeplinkResult.type == "biographie" &&
                !deeplinkResult.url.isNullOrEmpty()
            ) {
                val tag = deeplinkResult.taxonomy?.firstOrNull()?.tags?.firstOrNull()
                val deepLinkData = DeepLinkData(
                    DeepLinkParams.BIOGRAPHIE,
                    tag?.name ?: "",
                    tag?.tid ?: "",
                    isLanguageChanged = isLanguageChanged
                )
                return DeepLinkType.BIOGRAPHIE(deepLinkData)
            }
            // The five article-like types all map to ARTICLE, and any type not listed falls
            // through to the NONE fallback below.
            result?.let {
                when (it.type) {
                    "edition",
                    "article",
                    "depeche",
                    "diapoflpg",
                    "urgent" -> {
                        // result is non-null only when content was an object, so this second read
                        // gives the same content again, which is passed on as JSON text.
                        val deepLinkData = DeepLinkData(
                            DeepLinkParams.ARTICLE,
                            null,
                            null,
                            getElementContent(articleResponse.result)?.toString(),
                            isLanguageChanged
                        )
                        return DeepLinkType.ARTICLE(deepLinkData)
                    }

                    "video" -> {
                        val deepLinkData = DeepLinkData(
                            DeepLinkParams.PLAYER,
                            null,
                            null,
                            getElementContent(articleResponse.result)?.toString(),
                            isLanguageChanged
                        )
                        return DeepLinkType.VIDEO(deepLinkData)
                    }

                    "emission" -> {
                        val deepLinkData = DeepLinkData(
                            DeepLinkParams.SHOW_LIST,
                            null,
                            null,
                            getElementContent(articleResponse.result)?.toString(),
                            isLanguageChanged
                        )
                        return DeepLinkType.EMISSION(deepLinkData)
                    }

                    "parametre" -> {
                        // texteJson holds a nested JSON string, and its app_deeplink field becomes
                        // the PARAM value, or an empty string when it is absent.
                        val param = parseTextJsonWsData(it.texteJson!!)
                        return DeepLinkType.PARAM(param ?: "")
                    }

                    else -> {}
                }
            }
            // Fallback when nothing matched: the incoming url is passed as the second constructor
            // argument, so the caller still receives the link.
            val deepLinkData = DeepLinkData(
                DeepLinkParams.UNKNOWN,
                url,
                isLanguageChanged = isLanguageChanged
            )
            return DeepLinkType.NONE(deepLinkData)
        }
    }
}
