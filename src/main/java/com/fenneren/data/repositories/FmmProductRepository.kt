/*
 * Suspend contract for every read of the news web service that the domain layer and deep links
 * make. Each method returns a Response, which callers split into SUCCESS with the parsed body or
 * FAILURE. The use cases call it inside withContext on their io dispatcher. DeepLinkViewModel
 * calls getProductByUrl from viewModelScope.
 */
package com.fenneren.data.repositories

import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.AboutResponse
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.entity.article.TagInfoResponse
import com.fenneren.data.entity.biographie.BiographieResponse
import com.fenneren.data.entity.breakingnews.BreakingNewsResponse
import com.fenneren.data.entity.deeplink.ResponseBody
import com.fenneren.data.entity.player.now.LiveWithEpgResponse
import com.fenneren.data.entity.player.now.PlayerNowResponse
import com.fenneren.data.entity.skeleton.WsResponse

/**
 * The news web service, as the app reads it.
 */
interface FmmProductRepository {

    /**
     * path is the product-by-slug path; GetArticleByTagSlugUseCase passes its slugBase here and
     * the tag as tagSlug.
     */
    suspend fun getProductBySlugTag(path: String, apiKey: String, tagSlug: String, language: String): Response<ArticleResponse>

    suspend fun getJournalistList(guid: String, apiKey: String, page: Int): Response<BiographieResponse>

    suspend fun getAbout(guid: String, apiKey: String): Response<AboutResponse>

    suspend fun getNowWithLiveInfo(
        guid: String,
        apiKey: String,
        epgGuid: String,
        youtubeId: String,
        posterUrl: String,
        previewVideo: String,
        fullVideo: String,
        chapOne: String,
        chapTwo: String
    ): Response<LiveWithEpgResponse>

    /**
     * url is the whole site link being resolved; DeepLinkViewModel falls back to an empty body
     * when this fails.
     */
    suspend fun getProductByUrl(path: String, apiKey: String, url: String, language: String): Response<ResponseBody>

    suspend fun getNow(guid: String, apiKey: String): Response<PlayerNowResponse>

    suspend fun getBreakingNews(guid: String, apiKey: String): Response<BreakingNewsResponse>

    /**
     * Used for zma-redaction carousels, whose block title and more button come back together with
     * the article list.
     */
    suspend fun getArticleWithHeader(guid: String, apiKey: String, limit: Int?): Response<ArticleResponse>

    suspend fun getSkeleton(wsAppNid: String, apiKey: String): Response<WsResponse>

    /**
     * Callers leave null the filters they do not use: GetArticleByPageUseCase sets only limit and
     * page, while GetArticleUseCase passes its start as both start and page.
     */
    suspend fun getArticle(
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
    ): Response<ArticleResponse>

    /**
     * Same arguments as getArticle, but read as TagInfoResponse; GetTagInfoUseCase fills guid,
     * start, limit, page, nid, lang and type.
     */
    suspend fun getTagInfo(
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
    ): Response<TagInfoResponse>

    suspend fun getTagInfoDescription(
        path: String,
        apiKey: String,
        tagSlug: String,
        language: String,
        type: String
    ): Response<TagInfoResponse>
}
