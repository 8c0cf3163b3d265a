/*
 * Resolves site URLs with the repository's getProductByUrl call against NewsServer and passes each
 * answer to DeepLinkUtils.getDeepLinkTypeFromDeepLink. The tests check the type and data it builds
 * for articles, videos, programmes, authors and app links. JUnit builds a fresh instance for each
 * test, so each test gets its own server and DataGraph, and tearDown closes both.
 */
package com.fenneren.data

import com.fenneren.base.commun.Failure
import com.fenneren.data.DataGraph.Companion.KEY
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.entity.deeplink.DeepLinkParams
import com.fenneren.data.mappers.ArticleStringToObjectMapper
import com.fenneren.deeplink.DeepLinkType
import com.fenneren.deeplink.DeepLinkUtils
import com.fenneren.stubs.NewsServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Site URLs resolved with getProductByUrl on the stand-in, then turned into a DeepLinkType.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkResolutionTest {

    private val server = NewsServer.start()
    private val graph = DataGraph(server)

    @After
    fun tearDown() {
        graph.close()
        server.stop()
    }

    /**
     * Casts the response to SUCCESS, so a failed lookup throws ClassCastException and fails the
     * test; languageChanged goes straight into the deep link data and is false by default.
     */
    private fun resolve(url: String, languageChanged: Boolean = false): DeepLinkType = runBlocking(Dispatchers.IO) {
        val body = graph.repository.getProductByUrl("product-by-slug", KEY, url, "en") as Response.SUCCESS
        DeepLinkUtils.getDeepLinkTypeFromDeepLink(body.response, url, languageChanged, "tag")
    }

    /**
     * ArticleStringToObjectMapper maps articleView to the article object whose uid, tag wrapper,
     * youtubeId and title are checked below.
     */
    private fun DeepLinkData.article() = ArticleStringToObjectMapper().map(articleView)

    @Test
    fun eachKindOfContentGivesItsDeepLinkType() {
        val article = resolve("https://news-site.example/en/europe/1001-storm-atlantic-coast", true) as DeepLinkType.ARTICLE
        assertEquals(DeepLinkParams.ARTICLE, article.deepLinkData.deepLinkParams)
        assertEquals(true, article.deepLinkData.isLanguageChanged)
        assertEquals(listOf("1001", "Europe"), article.deepLinkData.article().let { listOf(it.uid, it.tagWrapper.superTagBatch) })

        val video = resolve("https://news-site.example/en/europe/1002-parliament-budget") as DeepLinkType.VIDEO
        assertEquals("yt-budget-1002", video.deepLinkData.article().youtubeId)

        val show = resolve("https://news-site.example/en/shows/morning-show") as DeepLinkType.EMISSION
        assertEquals(listOf("p-100", "Morning Show"), show.deepLinkData.article().let { listOf(it.uid, it.title) })

        val author = resolve("https://news-site.example/en/journalists/ana-lopez") as DeepLinkType.BIOGRAPHIE
        assertEquals(DeepLinkData(DeepLinkParams.BIOGRAPHIE, "Ana Lopez", "t-ana"), author.deepLinkData)

        // App links come back as APPLICATION or PARAM, wrapping the app's own route string rather
        // than DeepLinkData.
        assertEquals(DeepLinkType.APPLICATION("norderio://live_tv"), resolve("https://news-site.example/en/app/live"))
        assertEquals(DeepLinkType.PARAM("norderio://settings/notifications"), resolve("https://news-site.example/en/app/notifications"))
    }

    @Test
    fun anUnknownUrlFails() = runBlocking(Dispatchers.IO) {
        val url = "https://news-site.example/en/nothing-here"
        // An unknown URL comes back as a ServerError failure value, not as an exception.
        assertEquals(Response.FAILURE(Failure.ServerError), graph.repository.getProductByUrl("product-by-slug", KEY, url, "en"))
    }
}
