/*
 * Serves content from the WsService (articles, tags, biographies, about pages, live data, breaking
 * news, link targets and the app skeleton) through the request helpers inherited from ApiCall.
 * Every network call checks connectivity first and returns
 * Response.FAILURE(Failure.NetworkConnection) when offline. getSkeleton and getArticle can instead
 * load bundled JSON through MockWsVariantHandler and parse it with Gson. Article results from
 * getProductBySlugTag and getArticle pass through mapArticleWithBd, which flags articles whose nid
 * matches a bookmark stored in DataBaseRepository.
 */
package com.fenneren.data.repositories

import com.fenneren.base.commun.Failure
import com.fenneren.base.util.Logger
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
import com.fenneren.data.service.ApiCall
import com.fenneren.data.service.WsService
import com.fenneren.data.util.DeviceNetworkHandler
import com.fenneren.data.util.MockWsVariantHandler
import com.google.gson.Gson

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Each request call receives the service call, a mapper applied to the decoded body and an empty
 * instance of the result type; dataBaseRepository is only read, by mapArticleWithBd.
 */
class FmmProductRepositoryImpl @Inject constructor(
    private val networkHandler: DeviceNetworkHandler,
    private val service: WsService,
    private val mockHandler: MockWsVariantHandler,
    private var dataBaseRepository: DataBaseRepository,
    override var logger: Logger
) : FmmProductRepository, ApiCall(logger) {

    override suspend fun getProductBySlugTag(
        path: String,
        apiKey: String,
        tagSlug: String,
        language: String
    ): Response<ArticleResponse> {
        // The service call is an argument inside this branch, so when offline the service is never
        // called and the failure is returned directly.
        return if (networkHandler.isConnected) {
            // The format argument is fixed to "json2_mobile"; the mapper copies the body and then
            // marks bookmarked articles.
            request(
                service.getProductBySlugTag(path, apiKey, tagSlug, language, "json2_mobile"),
                { it.copy().mapArticleWithBd() },
                ArticleResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getJournalistList(
        guid: String,
        apiKey: String,
        page: Int
    ): Response<BiographieResponse> {
        return if (networkHandler.isConnected) {
            request(
                service.getJournalistList(guid, apiKey, page),
                { it.copy() },
                BiographieResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getAbout(
        guid: String,
        apiKey: String,
    ): Response<AboutResponse> {
        return if (networkHandler.isConnected) {
            request(
                service.getAbout(guid, apiKey),
                { it.copy() },
                AboutResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getNowWithLiveInfo(
        guid: String,
        apiKey: String,
        epgGuid: String,
        youtubeId: String,
        posterUrl: String,
        previewVideo: String,
        fullVideo: String,
        chapOne: String,
        chapTwo: String
    ): Response<LiveWithEpgResponse> {
        return if (networkHandler.isConnected) {
            // The same getNow service call as getNow below, but the mapper wraps the copied now
            // data together with the caller's epg, youtube, poster, video and chapter values into
            // a LiveWithEpgResponse.
            request(
                service.getNow(guid, apiKey),
                { LiveWithEpgResponse(epgGuid,youtubeId,posterUrl,it.copy(),previewVideo,fullVideo,chapOne,chapTwo) },
                PlayerNowResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getProductByUrl(
        path: String,
        apiKey: String,
        url: String,
        language: String
    ): Response<ResponseBody> {
        return if (networkHandler.isConnected) {
            request(
                service.getProductByUrl(path, apiKey, url, "json2_mobile"),
                { it.copy() },
                ResponseBody.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getNow(guid: String, apiKey: String): Response<PlayerNowResponse> {
        return if (networkHandler.isConnected) {
            request(
                service.getNow(guid, apiKey),
                { it.copy() },
                PlayerNowResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getBreakingNews(guid: String, apiKey: String): Response<BreakingNewsResponse> {
        return if (networkHandler.isConnected) {
            request(
                service.getBreakingNews(guid, apiKey),
                { it.copy() },
                BreakingNewsResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getArticleWithHeader(
        guid: String,
        apiKey: String,
        limit: Int?,
    ): Response<ArticleResponse> {
        return if (networkHandler.isConnected) {
            // Only guid, apiKey and limit are sent, with the six remaining filters null; no mapper
            // is passed, so mapArticleWithBd does not run on this path and no article is flagged
            // as a favourite here.
            requestWithHeader(
                service.getListArticle(guid, apiKey, limit, null, null, null, null, null, null)
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getSkeleton(
        wsAppNid: String,
        apiKey: String
    ): Response<WsResponse> {
        // The mock flags are checked in order isMock, isMcdMock, isRfiMock and the first true one
        // wins; none of the mock branches checks connectivity, so they work offline.
        return if (mockHandler.isMock) {
            // The file is read on the caller's context; only the Gson parse below runs on
            // Dispatchers.IO.
            val json = mockHandler.getJsonFromFilePath("mock/get_skeleton_mock.json")
            withContext(Dispatchers.IO) {
                Gson().fromJson(json, WsResponse::class.java).let { Response.SUCCESS(it) }
            }
        } else if (mockHandler.isMcdMock) {
            val json = mockHandler.getJsonFromFilePath("mock/skeleton_mcd.json")
            withContext(Dispatchers.IO) {
                Gson().fromJson(json, WsResponse::class.java).let { Response.SUCCESS(it) }

            }

        } else if (mockHandler.isRfiMock) {
            val json = mockHandler.getJsonFromFilePath("mock/skeleton_rfi.json")
            withContext(Dispatchers.IO) {
                Gson().fromJson(json, WsResponse::class.java).let { Response.SUCCESS(it) }

            }

        } else {
            // Connectivity is checked only once every mock flag is false.
            if (networkHandler.isConnected) {
                request(
                    service.getListLanguages(wsAppNid, apiKey),
                    { it.copy() },
                    WsResponse.empty()
                )
            } else {
                // This is the only offline path in the class that logs the failure before
                // returning it.
                logger.d(Failure.NetworkConnection.toString())
                Response.FAILURE(Failure.NetworkConnection)
            }
        }
    }

    override suspend fun getArticle(
        guid: String,
        apiKey: String,
        start: Int?,
        limit: Int?,
        page: Int?,
        nid: String?,
        tid: String?,
        nidArticle: String?,
        lang: String?,
        type: String?,
    ): Response<ArticleResponse> {
        if (mockHandler.isMock) {
            // The guid selects the mock file; any guid not listed, for example an empty one, falls
            // through to the top news mock.
            val path = when (guid) {
                "1f5a6e4d-370c-4ec3-9743-8dda577d07a1" -> "mock/get_carrousel_one.json"
                "f24-fr-app-get-wide-angle" -> "mock/get_carrousel_two.json"
                "689c3b6e-a878-442f-9ded-ef55c9c962f1" -> "mock/get_view_france_mock.json"
                else -> "mock/get_view_top_news_mock.json"
            }
            val json = mockHandler.getJsonFromFilePath(path)

            // Mock data goes straight to Response.SUCCESS without mapArticleWithBd, so mock
            // articles are never flagged as favourites.
            return withContext(Dispatchers.IO) {
                Gson().fromJson(json, ArticleResponse::class.java).let { Response.SUCCESS(it) }
            }
        } else
            return if (networkHandler.isConnected) {
                // Same service call as getArticleWithHeader, but with every filter forwarded and
                // bookmark marking applied to the result.
                request(
                    service.getListArticle(guid, apiKey, limit, page, nid, tid, nidArticle, lang, type),
                    { it.copy().mapArticleWithBd() },
                    ArticleResponse.empty()
                )
            } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getTagInfo(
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
    ): Response<TagInfoResponse> {
        return if (networkHandler.isConnected) {
            request(
                service.getTagInfo(guid, apiKey, start, limit, page, nid, tid, nidArticle, lang, type),
                { it.copy() },
                TagInfoResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    override suspend fun getTagInfoDescription(
        path: String,
        apiKey: String,
        tagSlug: String,
        language: String,
        type: String
    ): Response<TagInfoResponse> {
        return if (networkHandler.isConnected) {
            request(
                service.getTagInfoDescription(path, apiKey, tagSlug, language, type),
                { it.copy() },
                TagInfoResponse.empty()
            )
        } else Response.FAILURE(Failure.NetworkConnection)
    }

    /**
     * Marks bookmarked articles in place on the receiver and returns that same object, so callers
     * see the changes in the copy that the mapper made. A null result, a null list or an empty
     * list returns ArticleResponse.empty() instead of the receiver.
     */
    private fun ArticleResponse.mapArticleWithBd(): ArticleResponse {
        //NO ARTICLES IN THE RESPONSE
        if (result == null
            || result?.list == null
            || result?.list?.isEmpty() == true) {
            return ArticleResponse.empty()
        }

        //THE DATABASE BOOKMARKS
        val listArticles = dataBaseRepository.getAllSync()

        //MARK BOOKMARKED ARTICLES AS FAVOURITES
        listArticles.forEach {
            // Only the first article whose nid equals the bookmark's uid is found, so a second
            // article with the same nid stays unflagged. Example: list nids [A, B, C] and bookmark
            // uids [C, X] give position 2 for C, which is flagged, and -1 for X, which is skipped.
            // The -1 fallback also covers a list that reads as null here.
            val position = result?.list?.indexOfFirst { item -> item.nid == it.uid } ?: -1

            if (position >= 0) {
                // Only true is ever set, so an isFav already true on an article without a matching
                // bookmark is left as it is.
                result?.list?.get(position)?.isFav = true
            }
        }
        return this
    }
}
