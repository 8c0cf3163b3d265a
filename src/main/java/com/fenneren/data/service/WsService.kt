/*
 * Wraps a Retrofit proxy of the private Api interface and forwards each call unchanged, returning
 * the unsent Call so the caller decides when to execute it. Endpoints with a fixed @GET path
 * resolve against the Retrofit base URL. The three product lookups take their path through @Url,
 * which Retrofit also resolves against that base unless it is absolute. Every request carries the
 * key query parameter, and the other filters are @Query values, which Retrofit URL-encodes and
 * leaves out when null.
 */
package com.fenneren.data.service

import com.fenneren.data.entity.article.AboutResponse
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.entity.article.TagInfoResponse
import com.fenneren.data.entity.biographie.BiographieResponse
import com.fenneren.data.entity.breakingnews.BreakingNewsResponse
import com.fenneren.data.entity.deeplink.ResponseBody
import com.fenneren.data.entity.player.now.PlayerNowResponse
import com.fenneren.data.entity.skeleton.WsResponse
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

import javax.inject.Inject

/**
 * The news web service. Each method returns the call unsent; ApiCall sends it. The "path"
 * arguments are paths of the product lookups, relative to the base URL.
 */
class WsService @Inject constructor(retrofit: Retrofit) {

    /**
     * retrofit.create returns a dynamic proxy that builds each request from the annotations on
     * Api's methods; it is made once per WsService.
     */
    private val api = retrofit.create(Api::class.java)

    /**
     * format is chosen by the caller and sent as the format query parameter, as in
     * getProductByUrl.
     */
    fun getProductBySlugTag(path: String, apiKey: String, tagSlug: String, language: String, format: String) =
        api.getProductBySlugTag(path, apiKey, tagSlug, language, format)

    fun getJournalistList(guid: String, apiKey: String, page: Int) = api.getJournalistList(guid, apiKey, page)

    fun getAbout(guid: String, apiKey: String) = api.getAbout(guid, apiKey)

    fun getNow(guid: String, apiKey: String) = api.getNow(guid, apiKey)

    /**
     * url is a whole link sent as a single query value, so Retrofit percent-encodes its reserved
     * characters.
     */
    fun getProductByUrl(path: String, apiKey: String, url: String, format: String) =
        api.getProductByUrl(path, apiKey, url, format)

    fun getBreakingNews(guid: String, apiKey: String) = api.getBreakingNews(guid, apiKey)

    /**
     * Unlike getTagInfo, this takes no start parameter; like any Retrofit Call, the one returned
     * can be executed only once.
     */
    fun getListArticle(
        guid: String,
        apiKey: String,
        limit: Int?,
        page: Int?,
        nid: String?,
        tid: String?,
        nidArticle: String?,
        lang: String?,
        type: String?
    ) = api.getListArticle(guid, apiKey, limit, page, nid, tid, nidArticle, lang, type)

    /**
     * Reads the skeleton endpoint, sending wsAppNid as the nid query parameter.
     */
    fun getListLanguages(wsAppNid: String, apiKey: String) = api.getListLanguages(wsAppNid, apiKey)

    fun getTagInfo(
        guid: String,
        apiKey: String,
        start: Int?,
        limit: Int?,
        page: Int?,
        nid: String?,
        tid: String?,
        nidArticle: String?,
        lang: String?,
        type: String?
    ) = api.getTagInfo(guid, apiKey, start, limit, page, nid, tid, nidArticle, lang, type)

    fun getTagInfoDescription(path: String, apiKey: String, tagSlug: String, language: String, type: String) =
        api.getTagInfoDescription(path, apiKey, tagSlug, language, type)

    /**
     * Private, so only the wrappers above reach it; each method maps to one GET endpoint and its
     * query keys.
     */
    private interface Api {
        // A @GET with no value needs the @Url parameter to supply the path; Retrofit rejects the
        // method otherwise.
        @GET
        fun getProductBySlugTag(
            @Url path: String,
            @Query("key") apiKey: String,
            @Query("slug") tagSlug: String,
            @Query("lang") language: String,
            @Query("format") format: String
        ): Call<ArticleResponse>

        @GET("journalists")
        fun getJournalistList(
            @Query("guid") guid: String,
            @Query("key") apiKey: String,
            @Query("page") page: Int
        ): Call<BiographieResponse>

        @GET("about")
        fun getAbout(@Query("guid") guid: String, @Query("key") apiKey: String): Call<AboutResponse>

        @GET("now")
        fun getNow(@Query("guid") guid: String, @Query("key") apiKey: String): Call<PlayerNowResponse>

        @GET
        fun getProductByUrl(
            @Url path: String,
            @Query("key") apiKey: String,
            @Query("url") url: String,
            @Query("format") format: String
        ): Call<ResponseBody>

        @GET("breakingnews")
        fun getBreakingNews(@Query("guid") guid: String, @Query("key") apiKey: String): Call<BreakingNewsResponse>

        // A null limit, page, nid, tid, nid_article, lang or type is left out of the query rather
        // than sent empty.
        @GET("articles")
        fun getListArticle(
            @Query("guid") guid: String,
            @Query("key") apiKey: String,
            @Query("limit") limit: Int?,
            @Query("page") page: Int?,
            @Query("nid") nid: String?,
            @Query("tid") tid: String?,
            @Query("nid_article") nidArticle: String?,
            @Query("lang") lang: String?,
            @Query("type") type: String?
        ): Call<ArticleResponse>

        @GET("skeleton")
        fun getListLanguages(@Query("nid") wsAppNid: String, @Query("key") apiKey: String): Call<WsResponse>

        @GET("taginfo")
        fun getTagInfo(
            @Query("guid") guid: String,
            @Query("key") apiKey: String,
            @Query("start") start: Int?,
            @Query("limit") limit: Int?,
            @Query("page") page: Int?,
            @Query("nid") nid: String?,
            @Query("tid") tid: String?,
            @Query("nid_article") nidArticle: String?,
            @Query("lang") lang: String?,
            @Query("type") type: String?
        ): Call<TagInfoResponse>

        // Same slug lookup as getProductBySlugTag, but it sends type instead of format and is read
        // as TagInfoResponse.
        @GET
        fun getTagInfoDescription(
            @Url path: String,
            @Query("key") apiKey: String,
            @Query("slug") tagSlug: String,
            @Query("lang") language: String,
            @Query("type") type: String
        ): Call<TagInfoResponse>
    }
}
