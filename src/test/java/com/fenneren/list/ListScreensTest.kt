/*
 * Builds MainActivity against NewsServer and checks what the list screens show by collecting the
 * text of every visible view under main_container. The tests cover home with its carousels and the
 * ads and ZMA flags; the tag, author, programme, partner, brand, slug, playlist and horoscope
 * lists; taps that open articles; and bookmarks stored in Room. Screens open through openFragment,
 * as in the app, or by replacing the container with host. Every check goes through settle, which
 * runs the main looper and a layout pass until the texts appear, or fails with what is shown.
 */
package com.fenneren.list

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.room.Room
import com.fenneren.core.listener.MainUtilListener
import com.fenneren.core.listener.NavigateTo
import com.fenneren.data.dao.FmmDatabase
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.FeatureUtils
import com.fenneren.list.AbstractListFragment.Companion.withArguments
import com.fenneren.showdetails.ui.ArticleDetailFragment
import com.fenneren.stubs.NewsServer
import com.norderio.androidapp.MainActivity
import com.norderio.androidapp.R
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The list screens as the launcher opens them, against the news service stand-in. */
@RunWith(RobolectricTestRunner::class)
class ListScreensTest {

    private lateinit var server: NewsServer
    private lateinit var activity: MainActivity

    private val storm = "Storm reaches the Atlantic coast"
    private val budget = "Parliament votes the budget"
    private val solar = "Solar farm opens in the north"

    @Before
    fun start() {
        server = NewsServer.start()
        // The URL property has to be set before the activity is built, because the activity's data
        // layer reads it then.
        System.setProperty("fmm.ws.url", server.baseUrl())
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The launcher opens on HomeFragment, and each test starts from there.
        settle { shown() is HomeFragment }
    }

    @After
    fun stop() = server.stop()

    @Test
    fun homeShowsTheFirstSectionWithItsCarouselsAndTheZmaOneOnlyWhenEnabled() {
        showsAll("Videos", "Editors picks", storm, budget, "Morning Show of 5 March", solar)
        // The default skeleton shows the ZMA carousel and no banner.
        assertFalse(texts().contains(activity.getString(R.string.ads)))
        // Ads on and ZMA off: a banner after three articles, no ZMA carousel.
        activity.skeletonManager.setSkeleton(
            activity.skeletonManager.getSkeleton()!!.copy(featureUtils = FeatureUtils(true, false))
        )
        // The home screen is reopened so that its list is rebuilt with the new flags.
        activity.openFragment(NavigateTo.HomeScreen())
        showsAll("Videos", storm, activity.getString(R.string.ads))
        assertFalse(texts().contains("Editors picks"))
    }

    @Test
    fun tagScreenShowsItsHeaderAndArticlesAndItsFailures() {
        activity.openFragment(NavigateTo.TagScreen("Climate", "t-climate"))
        showsAll("Weather, drought and energy.", storm, "Morning Show of 5 March", solar)
        assertFalse(texts().contains(budget))
        // An author: the biography header, intro without its tags, and the Twitter button.
        activity.openFragment(NavigateTo.TagScreen("Ana Lopez", "t-ana", true))
        showsAll("Correspondent in Madrid.", "X", storm)
        // A programme's nid has articles but no tag info: the list comes without a header.
        activity.openFragment(NavigateTo.TagScreen("Morning Show", "p-100"))
        showsAll("Morning Show of 5 March", "Morning Show of 6 March")
        // Without tag info, the intro view is not in the view tree at all.
        assertEquals(null, shown()!!.requireView().findViewById<View>(R.id.txt_tag_intro))
        activity.openFragment(NavigateTo.TagScreen("Nobody", "t-unknown"))
        // A tag the server does not know shows the list_failure text.
        showsAll(activity.getString(R.string.list_failure))
    }

    @Test
    fun programmeScreenShowsTheProgrammeByNidTheJournalistByTagAndASectionList() {
        // The programme screen loads the show by its uid and lists its episodes.
        val show = ArticleView(uid = "p-100", type = "emission", title = "Morning Show")
        activity.openFragment(NavigateTo.ShowsDetailScreen(show))
        showsAll("Morning Show", "Morning Show of 5 March", "Morning Show of 6 March")
        val journalist = ArticleView(uid = "t-ben", type = "biographie", title = "Ben Okafor")
        activity.openFragment(NavigateTo.JournalistDetailScreen(journalist))
        showsAll("Ben Okafor", budget)
        // ProgramDetailFragment is hosted directly, on the section guid home-africa.
        host(ProgramDetailFragment.newInstance("section", "Africa", "home-africa", null, null, null, "en"))
        showsAll("Morning Show of 6 March", solar)
    }

    @Test
    fun partnerListShowsTheArticlesReadFromTheUrl() {
        // The partner list reads an absolute URL on the server; an unknown guid shows the failure
        // text.
        host(UrlStopInfoxPartnerFragment.newInstance("tag", "Partner", server.baseUrl() + "articles?guid=partner-feed", "en"))
        showsAll(solar)
        host(UrlStopInfoxPartnerFragment.newInstance("tag", "Partner", server.baseUrl() + "articles?guid=nope", "en"))
        showsAll(activity.getString(R.string.list_failure))
    }

    @Test
    fun brandSlugAndPlaylistScreensShowTheirLists() {
        activity.openFragment(NavigateTo.BrandScreen("Acme Foundation", "t-acme"))
        showsAll(solar)
        activity.openFragment(NavigateTo.TagSlugScreen("politics"))
        showsAll("Votes and elections.", budget)
        activity.openFragment(NavigateTo.YoutubePartnerScreen("Latest", "PL-latest", ""))
        showsAll("Budget vote explained", "The storm in pictures")
    }

    @Test
    fun tappingArticlesOpensTheArticleScreenAndTheBookmarkIsStored() {
        showsAll(storm, "Videos")
        val opened = mutableListOf<NavigateTo>()
        (shown() as AbstractListFragment).mainListener = object : MainUtilListener by activity {
            // Every other listener call is delegated to the activity; openFragment only records
            // the screen it was asked for.
            override fun openFragment(navigateTo: NavigateTo) {
                opened += navigateTo
            }
        }
        row(storm).performClick()
        // The budget title can be on screen more than once, so the carousel item is picked by its
        // title view id and clicked through its parent.
        val carousel = findText(budget) { it.id == R.id.item_hot_tag_title }
        (carousel.parent as View).performClick()
        assertEquals(listOf("1001", "1002"), opened.map { (it as NavigateTo.ArticleDetailScreen).articleView.uid })
        // Robolectric installs no manifest provider: Picasso's gives Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Opens the first recorded screen in the real activity; Back then returns to the list.
        activity.openFragment(opened[0])
        settle { shown() is ArticleDetailFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        showsAll(storm)

        // The bookmark toggle sits inside the article's row, found from its title's parent.
        row(storm).findViewById<View>(R.id.item_article_bookmark).performClick()
        // A second Room instance on the app's database file reads what the tap wrote;
        // allowMainThreadQueries lets getAllSync run on the test thread.
        val db = Room.databaseBuilder(activity, FmmDatabase::class.java, "f24-db").allowMainThreadQueries().build()
        // settle polls until the bookmark row for 1001 appears.
        settle { db.bookMarkDao().getAllSync().any { it.uid == "1001" } }
        db.close()
    }

    @Test
    fun encodedTagLinksTakeThePartAfterThePrefixAndPlainOnesTheLastSegment() {
        activity.openFragment(NavigateTo.TagSlugScreen("politics"))
        showsAll(budget)
        val list = shown() as AbstractListFragment
        // A plain tag link reaches the slug list through its last segment, here climate.
        list.viewModel.getArticleByExternalTagLink("en", "tag", "https://news-site.example/en/tag/climate/", null)
        showsAll("Weather, drought and energy.", storm)
        // A '%' that starts no escape is a plain character of the slug.
        list.viewModel.getArticleByExternalTagLink("en", "tag", "https://news-site.example/en/tag/100%-bio/", null)
        showsAll(activity.getString(R.string.list_failure))
        // The encoded link is read after its tag prefix and reaches the politics list.
        list.viewModel.getArticleByExternalTagLink("en", "tag", "https%3A//news-site.example/en/tag/poli/tics/", null)
        showsAll("Votes and elections.", budget)
        // Unencoded, the same link has tics as its last segment, which the server does not know.
        list.viewModel.getArticleByExternalTagLink("en", "tag", "https://news-site.example/en/tag/poli/tics/", null)
        showsAll(activity.getString(R.string.list_failure))
    }

    @Test
    fun horoscopeSectionsShowOneRowPerSign() {
        // The first argument picks the layout: horoscope gives one row per sign, while home with
        // the same guid shows only the title.
        host(HomeFragment().withArguments("horoscope", "Horoscope", "horoscope", "en"))
        showsAll("Aries", "Taurus")
        host(HomeFragment().withArguments("home", "Horoscope", "horoscope", "en"))
        showsAll("Horoscope")
        assertFalse(texts().contains("Aries"))
    }

    private fun shown(): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.main_container)

    /**
     * commitNow runs the transaction at once, so the new fragment is in place before the next
     * settle.
     */
    private fun host(fragment: Fragment) =
        activity.supportFragmentManager.beginTransaction().replace(R.id.main_container, fragment).commitNow()

    private fun showsAll(vararg text: String) = settle { texts().containsAll(text.toList()) }

    /** Runs the main looper while the requests to the stand-in answer, until the screen fits. */
    private fun settle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            // Each round measures and lays out the window at 1080 by 1920 so that RecyclerViews
            // create and bind their rows. With 200 rounds of 25 ms, a check waits about five
            // seconds before the test fails, listing what is shown.
            activity.window.decorView.apply {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
            }
            if (until()) return
            Thread.sleep(25)
        }
        fail("the screen shows ${texts()}")
    }

    /**
     * Walks the tree down from the container, dropping any view that is not VISIBLE together with
     * all of its children.
     */
    private fun views(view: View = activity.findViewById(R.id.main_container)): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts() = views().mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * first throws NoSuchElementException when no visible TextView matches.
     */
    private fun findText(text: String, where: (TextView) -> Boolean = { true }) =
        views().filterIsInstance<TextView>().first { it.text.toString() == text && where(it) }

    /**
     * An article row is the parent of its title view.
     */
    private fun row(title: String) = findText(title) { it.id == R.id.item_article_title }.parent as View
}
