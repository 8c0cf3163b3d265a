/*
 * Drives FmmProductRepositoryImpl, built by DataGraph with its real Retrofit service and Room
 * bookmarks, against NewsServer. The tests cover the tag, slug, programme, carousel, skeleton,
 * breaking news, journalist, live and URL calls, then the bookmark flag, the offline path, the
 * mock-asset mode and failures. setUp starts a fresh server and graph before each test and
 * tearDown closes them, so bookmarks, connectivity and the properties set by tests do not leak
 * between tests. Results are unwrapped with value, which succeeds only on Response.SUCCESS.
 */
package com.fenneren.data

import com.fenneren.base.commun.Failure
import com.fenneren.data.DataGraph.Companion.KEY
import com.fenneren.data.dao.Bookmark
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.mappers.ArticleToArticleViewMapper
import com.fenneren.data.util.MockWsVariantHandler
import com.fenneren.stubs.NewsServer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * FmmProductRepositoryImpl through the real Retrofit service against the news server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class FmmProductRepositoryTest {

    private lateinit var server: NewsServer
    private lateinit var graph: DataGraph
    /**
     * A getter rather than a stored value, because graph is lateinit and only assigned in setUp.
     */
    private val repo get() = graph.repository

    @Before
    fun setUp() {
        server = NewsServer.start()
        graph = DataGraph(server)
    }

    @After
    fun tearDown() {
        graph.close()
        server.stop()
    }

    private fun <T> Response<T>.value(): T = (this as Response.SUCCESS).response
    /**
     * Null when the response has no result or no list, so assertions can compare against null; on
     * a failure it throws like value.
     */
    private fun Response<ArticleResponse>.nids() = value().result?.list?.map { it.nid }

    /**
     * The tag goes in the sixth position and the language in the ninth; every other filter is left
     * at 0 or null.
     */
    private suspend fun tagArticles(tag: String) = repo.getArticle("tag", KEY, 0, null, 0, tag, null, null, "en", null)

    @Test
    fun eachTagGivesItsOwnArticlesAndInfo() = runBlocking(Dispatchers.IO) {
        assertEquals(listOf("1001"), tagArticles("t-ana").nids())
        assertEquals(listOf("1002"), tagArticles("t-ben").nids())
        val ana = repo.getTagInfo("tag", KEY, 0, null, 0, "t-ana", null, null, "en", "author").value()
        assertEquals("analopez", ana.result?.list?.single()?.socials?.single()?.username)
        val ben = repo.getTagInfo("tag", KEY, 0, null, 0, "t-ben", null, null, "en", "author").value()
        assertEquals("Ben Okafor", ben.result?.list?.single()?.name)
        assertEquals(listOf("1002"), repo.getProductBySlugTag("product-by-slug", KEY, "politics", "en").nids())
        // A slug can gather several articles: climate gives three, politics one.
        assertEquals(listOf("1001", "1003", "1004"), repo.getProductBySlugTag("product-by-slug", KEY, "climate", "en").nids())
        val climate = repo.getTagInfoDescription("product-by-slug", KEY, "climate", "en", "tag").value()
        assertEquals("t-climate", climate.result?.list?.single()?.nid)
    }

    @Test
    fun listsProgrammesAndTheOtherCallsReadTheStandIn() = runBlocking(Dispatchers.IO) {
        assertEquals(listOf("1003", "1005"), repo.getArticle("shows", KEY, 0, null, 0, "p-100", null, null, "en", null).nids())
        // With the numeric arguments at 0, home-top holds four articles (see the bookmark test);
        // 1, 2, 1 narrows that to 1003 and 1004.
        assertEquals(listOf("1003", "1004"), repo.getArticle("home-top", KEY, 1, 2, 1, null, null, null, null, null).nids())
        // The last argument, video, keeps only the video article from the same list.
        assertEquals(listOf("1002"), repo.getArticle("home-top", KEY, 0, null, 0, null, null, null, null, "video").nids())
        val picks = repo.getArticleWithHeader("carousel-picks", KEY, 5).value()
        assertEquals(listOf("More picks", "home-top"), listOf(picks.bodyBtnPlusLabel, picks.bodyBtnPlusGuid))
        assertEquals(listOf("en", "fr"), repo.getSkeleton("news-android", KEY).value().skeleton?.languages?.map { it.code })
        assertEquals("1001", repo.getBreakingNews("breaking-en", KEY).value().result?.content?.nid)
        assertEquals(listOf("Ana Lopez", "Ben Okafor"), repo.getJournalistList("journalists-en", KEY, 0).value().result?.map { it.name })
        val live = repo.getNowWithLiveInfo("live-en", KEY, "epg", "yt", "poster", "preview", "full", "c1", "c2").value()
        assertEquals(listOf("epg", "Morning Show"), listOf(live.epgGuid, live.now.result?.title))
        val body = repo.getProductByUrl("product-by-slug", KEY, "https://news-site.example/en/africa/1004-solar-farm", "en").value()
        assertEquals("1004", body.result?.getAsJsonObject("content")?.get("nid")?.asString)
    }

    @Test
    fun favouritesAreMarkedFromTheBookmarkTable() = runBlocking(Dispatchers.IO) {
        // The bookmark is stored before the call, so the repository can flag article 1002 as a
        // favourite while it reads the list.
        graph.bookmarks.insert(Bookmark("1002", "{}"))
        val articles = repo.getArticle("home-top", KEY, 0, null, 0, null, null, null, null, null).value().result?.list
        assertEquals(listOf("1002"), articles?.filter { it.isFav }?.map { it.nid })
        // ArticleToArticleViewMapper keeps the flag on the second of the four views.
        assertEquals(listOf(false, true, false, false), ArticleToArticleViewMapper().map(articles).map { it.isFav })
    }

    @Test
    fun offlineEveryCallFailsWithNetworkConnection() = runBlocking(Dispatchers.IO) {
        // The server keeps running and only Robolectric's connectivity is cleared, yet each call
        // returns NetworkConnection.
        graph.goOffline()
        val failure = Response.FAILURE(Failure.NetworkConnection)
        assertEquals(failure, tagArticles("t-ana"))
        assertEquals(failure, repo.getSkeleton("news-android", KEY))
        assertEquals(failure, repo.getProductByUrl("product-by-slug", KEY, "https://news-site.example/en/app/live", "en"))
    }

    @Test
    fun mockModeReadsTheJsonAssetsEvenOffline() = runBlocking(Dispatchers.IO) {
        graph.goOffline()
        // The property is read on each call, so changing it midway switches the set of JSON
        // assets, and answers come from those assets even offline; DataGraph.close clears the
        // property afterwards.
        System.setProperty(MockWsVariantHandler.MOCK_PROPERTY, "true")
        assertEquals(listOf("mock-fr"), repo.getArticle("689c3b6e-a878-442f-9ded-ef55c9c962f1", KEY, 0, null, 0, null, null, null, null, null).nids())
        assertEquals(listOf("mock-c1"), repo.getArticle("1f5a6e4d-370c-4ec3-9743-8dda577d07a1", KEY, 0, null, 0, null, null, null, null, null).nids())
        assertEquals(listOf("mock-top"), repo.getArticle("home-top", KEY, 0, null, 0, null, null, null, null, null).nids())
        assertEquals("Mock", repo.getSkeleton("news-android", KEY).value().skeleton?.app?.name)
        // Other values of the same property pick other skeleton assets, each with its own app
        // name.
        System.setProperty(MockWsVariantHandler.MOCK_PROPERTY, "mcd")
        assertEquals("Mock MCD", repo.getSkeleton("news-android", KEY).value().skeleton?.app?.name)
        System.setProperty(MockWsVariantHandler.MOCK_PROPERTY, "rfi")
        assertEquals("Mock RFI", repo.getSkeleton("news-android", KEY).value().skeleton?.app?.name)
    }

    @Test
    fun unknownKeysAndAStoppedServerFail() = runBlocking(Dispatchers.IO) {
        // An unknown tag and an unknown app key give ServerError answers, not exceptions.
        assertEquals(Response.FAILURE(Failure.ServerError), tagArticles("t-nobody"))
        assertEquals(Response.FAILURE(Failure.ServerError), repo.getSkeleton("other-app", KEY))
        // A list with no article is read as an empty answer.
        assertEquals(null, repo.getArticle("home-top", KEY, 9, null, 9, null, null, null, null, null).value().result)
        // With the server gone while the device is still online, the refused request is also
        // reported as NetworkConnection.
        server.stop()
        assertEquals(Response.FAILURE(Failure.NetworkConnection), tagArticles("t-ana"))
    }
}
