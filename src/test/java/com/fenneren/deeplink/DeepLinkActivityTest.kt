/*
 * Starts DeepLinkActivity on site URLs and app routes, waits for the intent it starts once
 * NewsServer has answered, and feeds that intent to DeepLinkRouter with a recording
 * MainUtilListener. This shows which screen, player or web view each link asks for. open and
 * settle pump the main looper while the request runs off it, and route turns the router's calls
 * into comparable values. The app language in shared preferences decides whether a link's language
 * counts as changed, so start sets it to English first.
 */
package com.fenneren.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.fenneren.base.util.AppPreference
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.data.entity.deeplink.DeepLinkData
import com.fenneren.data.entity.deeplink.DeepLinkParams
import com.fenneren.data.entity.deeplink.ResponseBody
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.list.TagFragment
import com.fenneren.stubs.NewsServer
import com.google.gson.JsonParser
import com.norderio.androidapp.DeepLinkRouter
import com.norderio.androidapp.MainActivity
import com.norderio.androidapp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Deep links from DeepLinkActivity, against the news service stand-in, to the screen they open. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTest {

    private lateinit var server: NewsServer
    private val site = "https://news-site.example/en/"

    @Before
    fun start() {
        server = NewsServer.start()
        // Set before any activity is built, so that DeepLinkActivity's requests go to this test's
        // server.
        System.setProperty("fmm.ws.url", server.baseUrl())
        // Matches the en links below, so they count as no language change unless a test switches
        // the language.
        setAppLanguage("en")
    }

    @After
    fun stop() = server.stop()

    @Test
    fun articleUrlOpensTheArticleScreen() {
        val intent = open(site + "europe/1001-storm-atlantic-coast")
        // Resolution ends by handing the answer to MainActivity, with the type name as a string
        // extra.
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        assertEquals("ARTICLE", intent.getStringExtra(DeepLinkActivity.EXTRA_TYPE))
        val screen = route(intent)!!.single() as NavigateTo.ArticleDetailScreen
        assertEquals(listOf("1001", "Storm reaches the Atlantic coast"), screen.articleView.let { listOf(it.uid, it.title) })
    }

    @Test
    fun programmeUrlOpensTheProgrammeScreen() {
        val screen = route(open(site + "shows/morning-show"))!!.single() as NavigateTo.ShowsDetailScreen
        assertEquals(listOf("p-100", "Morning Show"), screen.articleView.let { listOf(it.uid, it.title) })
    }

    @Test
    fun authorUrlOpensTheAuthorTagScreen() {
        val screen = route(open(site + "journalists/ana-lopez"))!!.single() as NavigateTo.TagScreen
        // The author's name and tag id come from the resolved biography, and isFromAuthor marks
        // the tag screen as an author's.
        assertEquals(listOf("Ana Lopez", "t-ana", true), listOf(screen.name, screen.tag, screen.isFromAuthor))
    }

    @Test
    fun unknownUrlEndsInNoneAndOpensTheUrl() {
        val url = site + "nothing-here"
        val intent = open(url)
        assertEquals("NONE", intent.getStringExtra(DeepLinkActivity.EXTRA_TYPE))
        // NONE still routes: the router hands the original URL to the web view.
        assertEquals(listOf("web $url"), route(intent))
    }

    @Test
    fun routeCodeOpensItsScreenInTheLauncher() {
        val intent = open("norderio://tag/Climate/t-climate")
        assertEquals("norderio://tag/Climate/t-climate", intent.getStringExtra(DeepLinkActivity.EXTRA_ROUTE))
        // Here the real MainActivity is built from the intent, so the launcher's own routing runs
        // instead of the recording listener.
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        settle { main.supportFragmentManager.findFragmentById(R.id.main_container) is TagFragment }
        val tag = main.supportFragmentManager.findFragmentById(R.id.main_container)!!
        assertTrue(tag is TagFragment)
        // Looks for the tag id among all argument values, so the test does not depend on the
        // argument's key.
        assertTrue(tag.requireArguments().keySet().any { tag.requireArguments().get(it) == "t-climate" })
    }

    @Test
    fun routeCodesAndTheirScreens() {
        val codes = listOf("show_list", "player", "article", "tag", "home", "show", "live_tv", "section", "Home", "")
        // Matching is case-sensitive, and several codes share a target: show and article both give
        // ARTICLE_OLD and live_tv gives PLAYER, while Home and the empty code are UNKNOWN.
        assertEquals(
            listOf("SHOW_LIST", "PLAYER", "ARTICLE_OLD", "TAG", "HOME", "ARTICLE_OLD", "PLAYER", "SECTION", "UNKNOWN", "UNKNOWN"),
            codes.map { DeepLinkUtils.getRouteEnumByCode(it).name }
        )
        val home = routeOf("home")!!.single() as NavigateTo.HomeScreen
        assertEquals(null, home.deeplink)
        assertEquals("europe", (routeOf("norderio://section/europe")!!.single() as NavigateTo.HomeScreen).deeplink)
        // Without the tag id, the programme list, the player outside the launcher, an unresolved
        // article or an unknown code: nothing.
        for (route in listOf("tag/Climate", "show_list/Shows/g-1", "norderio://live_tv", "article", "settings/notifications")) {
            // The route is the assertion message, so a failure names the route that was handled.
            assertEquals(route, null, routeOf(route))
        }
        // An old article route carries the article's site URL, resolved like the URL itself.
        val old = open("norderio://article/" + Uri.encode(site + "europe/1001-storm-atlantic-coast"))
        assertEquals("1001", (route(old)!!.single() as NavigateTo.ArticleDetailScreen).articleView.uid)
        // An app link of the web service and a "parametre" item are routes.
        assertEquals("norderio://live_tv", open(site + "app/live").getStringExtra(DeepLinkActivity.EXTRA_ROUTE))
        // This link resolves to a settings route that the router does not handle, so route returns
        // null.
        assertEquals(null, route(open(site + "app/notifications")))
        // A video plays in the player; a thematic tag URL opens its slug list without asking the service.
        val video = open(site + "europe/1002-parliament-budget")
        // Videos go to openPlayer with the view_video tab instead of to an article screen.
        assertEquals(listOf("player 1002 view_video"), route(video))
        assertEquals("climate", (route(open(site + "tag/climate/"))!!.single() as NavigateTo.TagSlugScreen).guid)
        // No URL at all: the launcher opens with nothing to route.
        val none = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW)).setup().get()
        // The activity still starts the launcher, but that intent carries nothing the router acts
        // on.
        assertEquals(null, route(shadowOf(none).nextStartedActivity))
    }

    @Test
    fun languageChangeIsTheLinksOwnTwoLetterLanguage() {
        // Only a different two-letter code counts as a change: case is ignored, and a three-letter
        // code or null is never a change.
        assertFalse(DeepLinkUtils.updateDeepLinkLanguageIfNeed("EN", "en"))
        assertTrue(DeepLinkUtils.updateDeepLinkLanguageIfNeed("de", "en"))
        assertFalse(DeepLinkUtils.updateDeepLinkLanguageIfNeed("eng", "en"))
        assertFalse(DeepLinkUtils.updateDeepLinkLanguageIfNeed(null, "en"))
        assertFalse(data(open(site + "europe/1001-storm-atlantic-coast")).isLanguageChanged)
        // With the app in French, every en link counts as a language change, even the unknown one
        // that ends in NONE.
        setAppLanguage("fr")
        val article = open(site + "europe/1001-storm-atlantic-coast")
        assertEquals(DeepLinkParams.ARTICLE, data(article).deepLinkParams)
        assertTrue(data(article).isLanguageChanged)
        assertTrue(data(open(site + "nothing-here")).isLanguageChanged)
    }

    @Test
    fun biographyWithoutTaxonomyOpensAnEmptyAuthorTag() {
        // Wraps the given JSON as the content field of a ResponseBody, the shape getProductByUrl
        // answers with, with u as the link URL.
        fun type(content: String) = DeepLinkUtils.getDeepLinkTypeFromDeepLink(
            ResponseBody(JsonParser.parseString("""{"content":$content}""").asJsonObject), "u", false, "tag"
        )
        val bio = type("""{"type":"biographie","url":"u"}""") as DeepLinkType.BIOGRAPHIE
        assertEquals(DeepLinkData(DeepLinkParams.BIOGRAPHIE, "", ""), bio.deepLinkData)
        // The extras are set by hand to route the empty biography without asking the server.
        val intent = Intent().putExtra(DeepLinkActivity.EXTRA_TYPE, "BIOGRAPHIE")
            .putExtra(DeepLinkActivity.EXTRA_DATA, bio.deepLinkData)
        val screen = route(intent)!!.single() as NavigateTo.TagScreen
        assertEquals(listOf("", "", true), listOf(screen.name, screen.tag, screen.isFromAuthor))
        // Without its URL a biography is no biography: it ends in NONE.
        assertTrue(type("""{"type":"biographie","taxonomy":[]}""") is DeepLinkType.NONE)
    }

    private fun setAppLanguage(language: String) {
        // commit writes synchronously, so the next DeepLinkActivity already reads the new
        // language.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(AppPreference.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(AppPreference.KEY_APP_LANGUAGE, language).commit()
    }

    /** Starts DeepLinkActivity on the link and returns the intent it starts once it has an answer. */
    private fun open(link: String): Intent {
        val activity = Robolectric.buildActivity(
            DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))
        ).setup().get()
        // settle returns quietly after 200 rounds, so next!! below is what fails when no intent
        // was started.
        var next: Intent? = null
        settle { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        // DeepLinkActivity finishes itself once it has handed the link on.
        assertTrue(activity.isFinishing)
        return next!!
    }

    private fun data(intent: Intent) = intent.getParcelableExtra<DeepLinkData>(DeepLinkActivity.EXTRA_DATA)!!

    /**
     * Runs up to 200 rounds: each runs the main looper's queued work, checks the condition, then
     * sleeps 20 ms so background requests can answer, about four seconds at most.
     */
    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(20)
        }
    }

    private fun routeOf(route: String) = route(Intent().putExtra(DeepLinkActivity.EXTRA_ROUTE, route))

    /** What DeepLinkRouter asked of the launcher; null when it handled nothing. */
    private fun route(intent: Intent): List<Any>? {
        val calls = mutableListOf<Any>()
        // Only openFragment, openPlayer and handleWebViewUrl are recorded, as the NavigateTo
        // itself or as a short string; the other calls do nothing. An empty list therefore means
        // the router handled the intent without asking for any of these.
        val listener = object : MainUtilListener {
            override fun openFragment(navigateTo: NavigateTo) { calls += navigateTo }
            override fun openPlayer(articleView: ArticleView, playerTabName: String) {
                calls += "player ${articleView.uid} $playerTabName"
            }
            override fun handleWebViewUrl(url: String) { calls += "web $url" }
            override fun removeAllFragment() {}
            override fun setPlayerVisibility(isVisible: Boolean) {}
            override fun loadBookMark() {}
            override fun setAutoRefreshList(autoRefresh: Boolean) {}
            override fun handleImageViewClick(imageUrl: String) {}
            override fun activateYoutubePrivacy() {}
            override fun activateAllPrivacyAndYoutube() {}
            override fun onScroll(dy: Int) {}
        }
        return if (DeepLinkRouter.route(listener, intent)) calls else null
    }
}
