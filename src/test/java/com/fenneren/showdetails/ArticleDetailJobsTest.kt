/*
 * Drives the article screen end to end through ArticleScreen, which starts the main activity
 * against a local news server, maps its articles and opens each one as an ArticleDetailFragment.
 * Each test opens one or more articles, lays the list out, finds row holders by type and clicks
 * their views. It then checks the row-type order, texts, visibility, started intents, database
 * rows, analytics hits or recorded navigations. Tests that wait on posted work or database writes
 * call settle after the click. The shared screen field lets the After method stop the server even
 * when an assertion has failed.
 */
package com.fenneren.showdetails

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import com.fenneren.base.commun.AppName
import com.fenneren.core.listener.NavigateTo
import com.fenneren.data.dao.FmmDatabase
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_FOOTER as FOOTER
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_HEADER as HEADER
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_IMAGE as IMAGE
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_INTRO as INTRO
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_QUOTE_TEXT as QUOTE
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_SLIDESHOW as SLIDESHOW
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_SOUND as SOUND
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_TEXT as TEXT
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_TWEET as TWEET
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_ARTICLE_WEB_VIEW as BODY
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_DFP as DFP
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_GUEST as GUEST
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_OFFLINE_EM as OFFLINE
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_OUT_BRAIN as FEED
import com.fenneren.showdetails.adapter.ArticleDetailAdapter.Companion.TYPE_RELATED_ITEMS as RELATED
import com.fenneren.showdetails.holder.ArticleDetailFooterVH
import com.fenneren.showdetails.holder.ArticleDetailHeaderVH
import com.fenneren.showdetails.holder.ArticleDetailIntroVH
import com.fenneren.showdetails.holder.ArticleRelatedItemsVH
import com.fenneren.showdetails.slideshow.SlideShowActivity
import com.fenneren.showdetails.ui.ArticleDetailFragment
import io.piano.analytics.PianoAnalytics
import io.piano.analytics.avinsights.Media
import java.io.IOException
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The jobs of the article screen, from the launcher activity on the news server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ArticleDetailJobsTest {
    /**
     * Null until start runs, so close does nothing for a test that failed before it built a
     * screen.
     */
    private var screen: ArticleScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    /**
     * Stores the new screen before returning it so the After hook can reach it. ArticleScreen
     * gives appName to each ArticleDetailFragment as that fragment attaches.
     */
    private fun start(appName: AppName? = null) = ArticleScreen(appName).also { screen = it }

    /**
     * Flattens a view into its texts, depth first. A TextView gives its own text, a LinearLayout
     * gives its children's texts in child order, and any other view gives nothing, so images and
     * non-linear groups are skipped.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is LinearLayout -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun opensEachArticleWithItsRows() {
        val screen = start()
        // Turns ads and the feed on in the skeleton before opening, so the DFP banner row and the
        // feed row are built. The flags stay set for the later articles in this test.
        screen.features(ads = true, outbrain = true)
        val storm = screen.article("1001")
        screen.open(storm)
        // The rows for article 1001 in order: header and intro, the body web view, the banner, one
        // row for each of its elements, then related items, the footer and the feed last.
        assertEquals(listOf(HEADER, INTRO, BODY, DFP, TEXT, IMAGE, QUOTE, TWEET, RELATED, FOOTER, FEED), screen.rowTypes())
        // Keeps the first article's adapter so the test can check later that opening another
        // article builds a new list and leaves this one unchanged.
        val stormRows = screen.list().adapter!!
        val intro = screen.row<ArticleDetailIntroVH>().itemView
        assertEquals("Storm reaches the Atlantic coast", intro.findViewById<TextView>(R.id.intro_title).text.toString())
        assertEquals(listOf("Ana Lopez"), texts(intro.findViewById(R.id.intro_authors)))
        // The footer lists the article's tags and then its author, so the author's name appears
        // both in the intro and as the last footer entry.
        assertEquals(listOf("Europe", "Climate", "Ana Lopez"), texts(screen.row<ArticleDetailFooterVH>().itemView.findViewById(R.id.footer_tags)))
        // The caption toggle shows the header image's legend.
        val header = screen.row<ArticleDetailHeaderVH>().itemView
        val caption = header.findViewById<TextView>(R.id.fg_art_header_txt_caption)
        assertEquals("Waves on the pier - N. Photographer", caption.text.toString())
        // The caption starts invisible rather than gone, and a click on the info icon shows it.
        assertEquals(View.INVISIBLE, caption.visibility)
        header.findViewById<ImageView>(R.id.fg_art_header_img_info).performClick()
        assertEquals(View.VISIBLE, caption.visibility)

        screen.open(screen.article("1003"))
        // For article 1003 the expected list has a guest row after the intro, sound and slideshow
        // rows after the banner, and no related row.
        assertEquals(listOf(HEADER, INTRO, GUEST, BODY, DFP, SOUND, SLIDESHOW, FOOTER, FEED), screen.rowTypes())
        // The first article's list keeps its own rows.
        assertEquals(11, stormRows.itemCount)
        // row() searches the list of the fragment opened last, so this reads the intro of article
        // 1003.
        assertEquals("Morning Show of 5 March",
            screen.row<ArticleDetailIntroVH>().itemView.findViewById<TextView>(R.id.intro_title).text.toString())

        // No element, no image, no body: the screen still opens.
        screen.open(screen.article("1005"))
        // Only the fixed rows remain. The banner and feed rows still appear because the feature
        // flags set at the start of the test are still on.
        assertEquals(listOf(HEADER, INTRO, DFP, FOOTER, FEED), screen.rowTypes())
    }

    @Test
    fun bookmarkToggleFollowsTheTable() {
        val screen = start()
        val article = screen.article("1001")
        screen.open(article)
        // Opens the app's Room database by its file name with main-thread queries allowed, so the
        // test can read, synchronously, the same table that the bookmark toggle writes to.
        val database = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), FmmDatabase::class.java, "f24-db")
            .allowMainThreadQueries().build()
        // This is a lambda rather than a value: each call lays the list out again and fetches the
        // header holder, which may have been rebound after the toggle.
        val bookmark = { screen.row<ArticleDetailHeaderVH>().itemView.findViewById<ImageView>(R.id.item_fav) }

        bookmark().performClick()
        // Lets the database write and the posted UI updates run before the flag and the table are
        // checked.
        screen.settle()
        assertTrue(article.isFav)
        assertEquals(listOf("1001"), database.bookMarkDao().getAllSync().map { it.uid })

        bookmark().performClick()
        screen.settle()
        assertFalse(article.isFav)
        // A second click removes the stored row and clears the flag, so the count drops back to
        // zero.
        assertEquals(0, database.bookMarkDao().getNbBookMark())
        database.close()
    }

    @Test
    fun shareSendsTheArticleUrl() {
        val screen = start()
        // The share icon is in the fragment's own view and not in a list row, so it is found
        // through requireView.
        screen.open(screen.article("1002")).requireView().findViewById<ImageView>(R.id.ic_share_data).performClick()
        // The click starts a chooser. The ACTION_SEND intent it wraps is its EXTRA_INTENT, which
        // carries the article URL as text.
        val chooser = shadowOf(screen.activity).nextStartedActivity
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("https://news-site.example/en/europe/1002-parliament-budget", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun audioPlaysPausesAndTracks() {
        // Gives Robolectric's media player a duration of 590,000 ms with no preparation delay for
        // this URL, so preparing the article's audio succeeds.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("https://media.example/audio/1005.mp3"), ShadowMediaPlayer.MediaInfo(590_000, 0)
        )
        // Starts as the F24 app, whose fragments get that name when they attach. The play button
        // is expected to be visible on the intro.
        val screen = start(AppName.F24)
        screen.open(screen.article("1005"))
        // The last AV Insights media object created is the one this player reports to. Its hits
        // list grows with each player action.
        val hits = Media.instances.last().hits
        val events = PianoAnalytics.getInstance(screen.activity).sentEvents
        val play = { screen.row<ArticleDetailIntroVH>().itemView.findViewById<ImageView>(R.id.intro_audio_play) }
        assertEquals(View.VISIBLE, play().visibility)

        // Counts only the 15-second engagement events, so events sent while opening do not affect
        // the before-and-after check.
        val engagements = { events.count { it.name == "av.engagement.15s" } }
        val before = engagements()
        play().performClick()
        // One click sends two hits in this order: play, then playbackStart.
        assertEquals(listOf("play", "playbackStart"), hits.takeLast(2).map { it.action })
        // Advancing the main looper by 16 seconds passes the 15-second mark once, so exactly one
        // engagement event is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        assertEquals(before + 1, engagements())

        // Back from another article, the view is new: the same player pauses, the new view hides for full screen.
        val audio = screen.fragment
        screen.open(screen.article("1001"))
        screen.activity.supportFragmentManager.popBackStackImmediate()
        screen.fragment = audio
        screen.settle()
        play().performClick()
        // The player kept playing across the view change, so the first click on the new view
        // pauses it.
        assertEquals("playbackPaused", hits.last().action)
        val page = screen.row<ArticleDetailHeaderVH>().itemView.findViewById<WebView>(R.id.video_container)
        // Entering full screen from the header's web view hides the audio fragment's main content.
        shadowOf(page).webChromeClient.onShowCustomView(View(screen.activity), null)
        assertEquals(View.GONE, audio.requireView().findViewById<View>(R.id.main_content).visibility)
    }

    @Test
    fun unreadableAudioLeavesTheArticleOpen() {
        // Makes preparing the audio URL throw an IOException, so the player's failure path runs
        // while the article opens.
        ShadowMediaPlayer.addException(DataSource.toDataSource("https://media.example/audio/1005.mp3"), IOException("unreachable"))
        val crashes = mutableListOf<Throwable>()
        val main = Thread.currentThread()
        // Uncaught exceptions on the main thread are collected instead of ending the test. The
        // previous handler is restored in finally, even if opening throws.
        val handler = main.uncaughtExceptionHandler
        main.setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val screen = start(AppName.F24)
            screen.open(screen.article("1005"))
        } finally {
            main.uncaughtExceptionHandler = handler
        }
        // Comparing with an empty list puts any collected exceptions into the failure message.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun headerVideoLoadsTheBrandsPlayerPage() {
        val screen = start()
        // Activates YouTube in the privacy manager before opening, so the header video is tested
        // with that consent already given.
        screen.activity.privacyManager.activateYoutube()
        screen.open(screen.article("1002"))
        val header = screen.row<ArticleDetailHeaderVH>().itemView
        header.findViewById<ImageView>(R.id.fg_art_header_img_play).performClick()
        val page = shadowOf(header.findViewById<WebView>(R.id.video_container)).lastLoadedUrl
        // The loaded URL is passed as the failure message. The expected fragment ties the brand,
        // the media type and the article's video id together in one query.
        assertTrue(page, page.contains("&brand=rfi&type=video&id=yt-budget-1002&"))
    }

    @Test
    fun tagsAndRelatedItemsOpenTheirScreens() {
        val screen = start()
        screen.open(screen.article("1001"))
        val tags = screen.row<ArticleDetailFooterVH>().itemView.findViewById<LinearLayout>(R.id.footer_tags)
        // Children 0 and 2 are the first tag and the author entry of article 1001. The author
        // entry navigates with isFromAuthor set.
        tags.getChildAt(0).performClick()
        tags.getChildAt(2).performClick()
        // Takes the first two recorded navigations, in click order, each cast to a tag screen.
        val (plain, author) = screen.navigations.map { it as NavigateTo.TagScreen }
        assertEquals("t-europe" to false, plain.tag to plain.isFromAuthor)
        assertEquals("t-ana" to true, author.tag to author.isFromAuthor)

        screen.open(screen.article("1004"))
        // For article 1004 the third footer entry leads to a brand screen rather than a tag
        // screen.
        screen.row<ArticleDetailFooterVH>().itemView.findViewById<LinearLayout>(R.id.footer_tags).getChildAt(2).performClick()
        assertEquals("t-acme", (screen.navigations.last() as NavigateTo.BrandScreen).tag)

        screen.open(screen.article("1001"))
        screen.row<ArticleRelatedItemsVH>().itemView.findViewById<LinearLayout>(R.id.related_items_container).getChildAt(0).performClick()
        screen.settle()
        val related = screen.navigations.last() as NavigateTo.ArticleDetailScreen
        assertEquals("1002", related.articleView.uid)
        // Opening the related article adds a new ArticleDetailFragment as the last fragment.
        assertTrue(screen.activity.supportFragmentManager.fragments.last() is ArticleDetailFragment)
    }

    @Test
    fun slideshowOpensFromTheHeader() {
        val screen = start()
        screen.open(screen.article("1003"))
        val header = screen.row<ArticleDetailHeaderVH>().itemView.findViewById<View>(R.id.slide_show_header)
        assertEquals(View.VISIBLE, header.visibility)
        header.performClick()
        val intent = shadowOf(screen.activity).nextStartedActivity
        // Starts the slideshow activity with the exact intent the click fired, so that intent's
        // extras decide the page count and the counter.
        val slideshow = Robolectric.buildActivity(SlideShowActivity::class.java, intent).setup().get()
        assertEquals(2, slideshow.findViewById<ViewPager2>(R.id.slideshow_pager).adapter!!.itemCount)
        // The counter is one-based: the first of two images reads 1 / 2.
        assertEquals("1 / 2", slideshow.findViewById<TextView>(R.id.slideshow_count).text.toString())
    }

    @Test
    fun offlineRowReplacesTheOnlineOnes() {
        val screen = start()
        screen.features(ads = true, outbrain = true)
        val article = screen.article("1001")
        // Switches off connectivity before opening, so the list is built offline.
        screen.goOffline()
        screen.open(article)
        // Offline, the banner and related rows are dropped and the tweet is replaced by one
        // offline row after the quote. The feed row remains.
        assertEquals(listOf(HEADER, INTRO, BODY, TEXT, IMAGE, QUOTE, OFFLINE, FOOTER, FEED), screen.rowTypes())
        // Position 6 is the offline row in that list. Its item view is a plain TextView holding
        // the offline message.
        val offline = screen.list().findViewHolderForAdapterPosition(6) as RecyclerView.ViewHolder
        assertEquals(screen.activity.getString(R.string.detail_offline), (offline.itemView as TextView).text.toString())
    }
}
