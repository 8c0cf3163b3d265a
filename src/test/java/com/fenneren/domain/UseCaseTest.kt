/*
 * Runs the domain use cases on AppCoroutineDispatchers over the DataGraph repository and
 * NewsServer. They cover the about page, tag lists and info, a section with its carousels, the
 * skeleton with its language fallback and feature flags, and pages and playlists fetched by path.
 * A use case is either invoked as a function, where the first emission of its flow is the result,
 * or called through doWork; both give Response values, unwrapped by value. Each test gets a fresh
 * server and graph, closed in tearDown.
 */
package com.fenneren.domain

import com.fenneren.base.commun.Failure
import com.fenneren.base.util.AppCoroutineDispatchers
import com.fenneren.base.util.AppFeature
import com.fenneren.base.util.Logger
import com.fenneren.core.utils.SkeletonManager
import com.fenneren.data.DataGraph
import com.fenneren.data.DataGraph.Companion.KEY
import com.fenneren.data.entity.Response
import com.fenneren.data.entity.article.ArticleResponse
import com.fenneren.data.entity.youtube.YouTubePlayList
import com.fenneren.data.mappers.YoutubeToArticleViewMapper
import com.fenneren.data.mappers.list.CarouselView
import com.fenneren.data.repositories.GetByUrlRepositoryImpl
import com.fenneren.data.repositories.YoutubeRepository
import com.fenneren.domain.interactors.GetAboutUseCase
import com.fenneren.domain.interactors.GetArticleByUrl
import com.fenneren.domain.interactors.GetArticleUseCase
import com.fenneren.domain.interactors.GetArticleWithCarrouselUseCase
import com.fenneren.domain.interactors.GetSkeleton
import com.fenneren.domain.interactors.GetTagInfoUseCase
import com.fenneren.domain.interactors.GetYoutubeList
import com.fenneren.stubs.NewsServer
import com.google.gson.Gson
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The use cases on the IO dispatcher, against the news server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class UseCaseTest {

    private val server = NewsServer.start()
    private val graph = DataGraph(server)
    private val io = AppCoroutineDispatchers()

    @After
    fun tearDown() {
        graph.close()
        server.stop()
    }

    private fun <T> Response<T>.value(): T = (this as Response.SUCCESS).response

    @Test
    fun getAboutReturnsTheAboutPageOfItsGuid() = runBlocking {
        val about = GetAboutUseCase(graph.repository, io)
        // Walks down to the single device's HTML source; value throws if the answer is a failure.
        suspend fun text(guid: String) = about.doWork(GetAboutUseCase.Param(guid, KEY)).value()?.result?.rfifr?.textHtml?.devices?.single()?.source
        assertEquals("<p>About this app: news in two languages.</p>", text("about-en"))
        assertEquals("<p>À propos de cette application.</p>", text("about-fr"))
        // Invoking the use case yields a flow, and first takes its answer, here a ServerError for
        // an unknown guid.
        assertEquals(Response.FAILURE(Failure.ServerError), about(GetAboutUseCase.Param("about-xx", KEY)).first())
        graph.goOffline()
        // Offline, doWork answers NetworkConnection without throwing.
        assertEquals(Response.FAILURE(Failure.NetworkConnection), about.doWork(GetAboutUseCase.Param("about-en", KEY)))
    }

    @Test
    fun tagUseCasesPassTheTagAndItsListGuid() = runBlocking {
        // Named arguments fill in the language and the list guid, with the tag as the first
        // argument.
        val articles = GetArticleUseCase(graph.repository, io)(
            GetArticleUseCase.Param("t-politics", KEY, 0, language = "en", homeViewGuid = "tags")
        ).first()
        assertEquals(listOf("1002"), articles.value().result?.list?.map { it.nid })
        val info = GetTagInfoUseCase(graph.repository, io)(
            GetTagInfoUseCase.Param("t-politics", KEY, 0, language = "en", homeViewGuid = "tags", type = "author")
        ).first()
        assertEquals("Politics", info.value().result?.list?.single()?.name)
    }

    @Test
    fun carouselsAreReadWithTheSectionAndZmaOnlyWhileEnabled() = runBlocking {
        val useCase = GetArticleWithCarrouselUseCase(graph.repository, io)
        // Each CarouselView has its guid second and its type fourth; only the first has show-more
        // values, and the second has the zma-redaction type that the last Param argument gates.
        val carousels = arrayListOf(
            CarouselView("Videos", "carousel-videos", 5, "video", 2, 1, null, "home-top", "All videos"),
            CarouselView("Picks", "carousel-picks", 5, "zma-redaction", 4, 3, null, null, null)
        )
        // true as the last Param argument enables the ZMA carousel, so both carousels are read
        // alongside the section's own three articles.
        val on = useCase(GetArticleWithCarrouselUseCase.Param("home-africa", KEY, 0, null, carousels, true)).first()
        assertEquals(listOf("1003", "1004", "1005"), on.articleList?.result?.list?.map { it.nid })
        // The show-more guid and title are copied from the CarouselView onto the first result.
        assertEquals(listOf("home-top", "All videos"), on.carrouselResponseList[0].let { listOf(it.showMoreGuid, it.showMoreTitle) })
        assertEquals(listOf("1002"), (on.carrouselResponseList[0].response?.value() as ArticleResponse).result?.list?.map { it.nid })
        assertEquals("Editors picks", (on.carrouselResponseList[1].response?.value() as ArticleResponse).bodyTitle)
        // An unknown section leaves articleList null, and with the flag false the ZMA carousel
        // gets no response.
        val off = useCase(GetArticleWithCarrouselUseCase.Param("no-such-section", KEY, 0, null, carousels, false)).first()
        assertNull(off.articleList)
        assertNull(off.carrouselResponseList[1].response)
    }

    @Test
    fun skeletonPicksTheLanguageAndFeedsTheFeatureFlags() = runBlocking {
        val manager = SkeletonManager()
        val feature = AppFeature(manager)
        // With no skeleton loaded every flag keeps the skeleton's default, on.
        assertEquals(listOf(true, true, true, true),
            listOf(feature.isGooglePlayAdsEnabled, feature.isZmaEnabled(), feature.isYoutubeEnabled, feature.isOutbrainEnabled))
        val getSkeleton = GetSkeleton(graph.repository, io)
        // French is one of the skeleton's languages, so its own home menu is picked.
        val fr = getSkeleton(GetSkeleton.Param("news-android", KEY, "fr")).first().value()
        assertEquals(listOf("home-top-fr"), fr.homeSectionView?.menuHomeView?.map { it.guid })
        // German is not, so the answer falls back to English.
        val other = getSkeleton(GetSkeleton.Param("news-android", KEY, "de")).first().value()
        assertEquals("en", other.code)
        val home = other.homeSectionView!!.menuHomeView.first()
        assertEquals(listOf("carousel-videos", "carousel-picks"), home.carousels.map { it.guid })
        val tabs = other.playerSectionView!!.menuPlayerView!!
        // Only the first player tab is the live screen; its chapter and single product come from
        // the English skeleton.
        assertEquals(listOf(true, false, false), tabs.map { it.isLiveScreen })
        assertEquals(listOf("live_tv", "yt-live-en"), listOf(tabs[0].pageChapter1, tabs[0].products.single().youtubeId))
        // AppFeature reads the manager on each access, so the same object now reports the new
        // skeleton's flags: ads and Outbrain off, ZMA and YouTube on.
        manager.setSkeleton(other)
        assertEquals(listOf(false, true, true, false),
            listOf(feature.isGooglePlayAdsEnabled, feature.isZmaEnabled(), feature.isYoutubeEnabled, feature.isOutbrainEnabled))
    }

    @Test
    fun pagesAndPlaylistsAreReadFromPathsRelativeToTheWebService() = runBlocking {
        // The page comes back as JSON, parsed here with Gson; a relative path is resolved against
        // the Retrofit base URL.
        val byUrl = GetArticleByUrl(GetByUrlRepositoryImpl(graph.networkHandler, Logger()), graph.retrofit, io)
        val json = byUrl(GetArticleByUrl.Param("articles?guid=partner-feed")).first().value()
        assertEquals("1004", Gson().fromJson(json, ArticleResponse::class.java).result?.list?.single()?.nid)
        // An absolute URL on the same server works too, and a guid the server does not know gives
        // ServerError.
        assertEquals(Response.FAILURE(Failure.ServerError), byUrl(GetArticleByUrl.Param("${server.baseUrl()}articles?guid=none")).first())
        val youtube = GetYoutubeList(YoutubeRepository.YoutubeRepositoryImpl(graph.networkHandler), graph.retrofit, io)
        val playlist = youtube(GetYoutubeList.Param("video-list", "PL-latest", KEY)).first().value()
        // YoutubeToArticleViewMapper carries each item's video id and thumbnail URL into an
        // article view.
        val videos = YoutubeToArticleViewMapper().map(Gson().fromJson(playlist, YouTubePlayList::class.java).items)
        assertEquals(listOf("yt-video-a:https://img.example/yt-a.jpg", "yt-video-b:https://img.example/yt-b.jpg"),
            videos.map { "${it.youtubeId}:${it.urlWrapper.youtubeThumbnail}" })
        graph.goOffline()
        // Offline, the playlist request reports NetworkConnection.
        assertEquals(Response.FAILURE(Failure.NetworkConnection), youtube(GetYoutubeList.Param("video-list", "PL-latest", KEY)).first())
    }
}
