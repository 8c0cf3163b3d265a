/*
 * Drives MainActivity's player screen end to end under Robolectric: tabs built from the skeleton
 * menu, carousel lists, live and on-demand audio through MediaPlaybackService, video pages loaded
 * in a WebView, ads, sharing and tracking. start() starts a NewsServer, passes its URL through a
 * system property, binds the real MediaPlaybackService for the media browser, registers media
 * durations with ShadowMediaPlayer, and launches the activity. Each test then acts on views and
 * waits in settle until the screen reaches the expected state. The helpers read state back from
 * the PlayerFragment found by its tag, from the carousel's adapter, and from a
 * MediaControllerCompat on the service's session token.
 */
package com.fenneren.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.media.MediaBrowserServiceCompat
import androidx.recyclerview.widget.RecyclerView
import com.atinternet.tracker.Tracker
import com.batch.android.Batch
import com.fenneren.audio.player.MediaPlaybackService
import com.fenneren.data.mappers.list.ArticleView
import com.fenneren.data.mappers.skeleton.MenuPlayerProductView
import com.fenneren.data.mappers.skeleton.MenuPlayerView
import com.fenneren.data.mappers.skeleton.PlayerSectionView
import com.fenneren.deeplink.DeepLinkActivity
import com.fenneren.stubs.NewsServer
import com.google.android.material.tabs.TabLayout
import com.norderio.androidapp.MainActivity
import io.piano.analytics.PianoAnalytics
import io.piano.analytics.avinsights.Media
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** The player screen as the launcher opens it, against the news service stand-in. */
@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {

    /**
     * Started anew for each test in start() and stopped in stop().
     */
    private lateinit var server: NewsServer
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    /**
     * The one service instance whose binder the activity receives and whose session token state()
     * reads, so the UI and the playback checks agree.
     */
    private lateinit var service: MediaPlaybackService
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Episode titles that the shows lists are expected to contain, in this order.
     */
    private val ep5 = "Morning Show of 5 March"
    private val ep6 = "Morning Show of 6 March"

    @Before
    fun start() {
        server = NewsServer.start()
        // Set before launch() at the end of start(), since the activity is built there.
        System.setProperty("fmm.ws.url", server.baseUrl())
        // Robolectric binds nothing by itself: the media browser gets the real service's binder.
        service = Robolectric.buildService(MediaPlaybackService::class.java).create().get()
        // Maps the service's component to the binder of the instance created above, so binding
        // from the app reaches that instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, MediaPlaybackService::class.java),
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE))
        )
        // Durations are in milliseconds: 3_600_000 is one hour, 600_000 is ten minutes (shown as
        // 10:00), and 590_000 is 9:50.
        for ((url, length) in listOf("live/en.mp3" to 3_600_000, "audio/1003.mp3" to 600_000, "audio/1005.mp3" to 590_000)) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://media.example/$url"), ShadowMediaPlayer.MediaInfo(length, 0))
        }
        // Batch's recorded events are static and persist between tests, so they are cleared before
        // each launch; the assertions search them with any.
        Batch.User.events.clear()
        launch(Intent())
    }

    @After
    fun stop() = server.stop()

    @Test
    fun tabsFollowTheSkeletonMenuAndSelectingOrReselectingOneLoadsItsList() {
        openPlayer()
        assertEquals(listOf("Live", "Shows", "Videos"), (0 until tabs().tabCount).map { tabs().getTabAt(it)!!.text })
        // The first tab's list is expected to hold the live channel first, followed by the shows'
        // episodes.
        settle { carousel() == listOf("English channel", ep5, ep6) }
        select("Shows")
        settle { carousel() == listOf(ep5, ep6) }
        // Tab 1 is already selected, so this is a reselect; the list must reload and the progress
        // view must not stay visible.
        tabs().getTabAt(1)!!.select()
        settle { carousel() == listOf(ep5, ep6) && view<View>(R.id.progressViewPlayLive).visibility != View.VISIBLE }
        select("Videos")
        settle { carousel() == listOf("Budget vote explained", "The storm in pictures") }
        // The Batch label joins the tab label and the language with a pipe.
        assertTrue(Batch.User.events.any { it.name == "visited_page" && it.label == "Videos|en" })
    }

    @Test
    fun liveAudioPlaysThroughTheMediaServiceAndTheIconsFollowIt() {
        openPlayer()
        settle { carousel().firstOrNull() == "English channel" }
        // The seek bar is hidden on the live tab before anything plays.
        assertEquals(View.INVISIBLE, view<View>(R.id.media_seek_bar_container).visibility)
        click(R.id.imageViewPlayLive)
        // Waits for both the session's state and the button's drawable, because they update
        // separately.
        settle { state() == PlaybackStateCompat.STATE_PLAYING && icon(R.id.imageViewPlayLive) == STOP }
        assertEquals("ch-en", playingId())
        assertEquals(STOP, icon(R.id.imageViewPlayButtonTop))
        // The top button toggles the same playback off: pausing the session brings both play icons
        // back.
        click(R.id.imageViewPlayButtonTop)
        settle { state() == PlaybackStateCompat.STATE_PAUSED && icon(R.id.imageViewPlayLive) == PLAY }
        assertEquals(PLAY, icon(R.id.imageViewPlayButtonTop))
    }

    @Test
    fun liveVideoOpensThePlayerPageOnceYoutubeIsConsented() {
        val channel = MenuPlayerProductView("ch-tv", "live-tv", "TV channel", "Live", null, null, true, "live_tv", "", "", "yt-tv", "", null)
        // Replaces the skeleton's player section; this must run after launch has loaded the
        // skeleton and before openPlayer builds the tabs.
        setMenu(MenuPlayerView("view_live", "TV", "On air", null, null, "live_tv", "live_tv", "live", true, listOf(channel)))
        activity.privacyManager.activateYoutube()
        // IAB TCF values in the default shared preferences. The URL expected below carries gdpr=1
        // and the TC string URL-encoded: the space becomes "+" and "/" becomes "%2F", so "CP a/b"
        // turns into "CP+a%2Fb".
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit()
            .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CP a/b").commit()
        openPlayer()
        settle { carousel() == listOf("TV channel") }
        click(R.id.imageViewPlayLive)
        // RFI's page is asked for with its own brand; the live id is the skeleton's.
        settle { pageUrl().endsWith("#context=android&lg=en&brand=rfi&type=live&id=yt-live-en&quality=auto&log=false&video_debug=false&gdpr=1&gdpr_consent=CP+a%2Fb") }
        // Once the page has loaded, the video container is shown and the placeholder is removed
        // from layout.
        assertEquals(View.VISIBLE, view<View>(R.id.youtube_player_fragment).visibility)
        assertEquals(View.GONE, view<View>(R.id.playerPlaceHolder).visibility)
    }

    @Test
    fun programmesPlayFromTheCarouselAndPauseOnASecondTapAndVideosAskForConsent() {
        openPlayer()
        select("Shows")
        settle { carousel() == listOf(ep5, ep6) }
        // Clicking a carousel row plays that episode; for ep6 this is id 1005, at queue position 1
        // in the "Shows" playlist.
        row(ep6).performClick()
        settle { state() == PlaybackStateCompat.STATE_PLAYING && rowIcon(ep6) == STOP }
        assertEquals("1005", playingId())
        assertEquals("Shows", activity.player().mediaManager.currentMedia?.playlist)
        assertEquals(1, activity.player().mediaManager.currentMedia?.quePosition)
        // A second tap on the playing row pauses it instead of restarting it.
        row(ep6).performClick()
        settle { state() == PlaybackStateCompat.STATE_PAUSED && rowIcon(ep6) == PLAY }

        select("Videos")
        settle { carousel().firstOrNull() == "Budget vote explained" }
        row("Budget vote explained").performClick()
        // Without YouTube consent, a video row opens the consent layout and hides the live play
        // button.
        settle { view<View>(R.id.layout_grpd_youtube).visibility == View.VISIBLE }
        assertEquals(View.GONE, view<View>(R.id.imageViewPlayLive).visibility)
        // Accepting consent hides the layout at once and enables YouTube in the privacy manager;
        // the next video row then loads its page directly.
        click(R.id.youtube_privacy_on)
        assertEquals(View.GONE, view<View>(R.id.layout_grpd_youtube).visibility)
        assertTrue(activity.privacyManager.isYoutubeEnable)
        row("The storm in pictures").performClick()
        settle { pageUrl().contains("&id=yt-video-b&") }
    }

    @Test
    fun seekBarShowsTheServiceTimesAndAnAdHidesItBehindTheAdLabel() {
        openPlayer()
        select("Shows")
        settle { carousel() == listOf(ep5, ep6) }
        row(ep5).performClick()
        // Only the 600_000 ms entry registered in start() gives 10:00, on both the expanded and
        // the collapsed total.
        settle { text(R.id.txt_expended_total_time) == "10:00" && text(R.id.txt_player_total_time) == "10:00" }
        assertEquals(View.VISIBLE, view<View>(R.id.media_seek_bar_container).visibility)
        // Both broadcasts are limited to the app's own package with setPackage. One reports that
        // an ad is playing, the other asks for the ad display.
        app.sendBroadcast(Intent("pubPlaying").setPackage(app.packageName).putExtra("isPlaying", true))
        app.sendBroadcast(Intent("pubUpdate").setPackage(app.packageName).putExtra("visibility", true))
        // During the ad the title bar shows the listening prefix and the ads label, and the seek
        // bar is hidden.
        settle { text(R.id.textViewPlayerSubTitleTop) == activity.getString(R.string.ads) }
        assertEquals(activity.getString(R.string.listening) + " : ", text(R.id.textViewPlayerTitleTop))
        assertEquals("Publicité", text(R.id.textViewVideoDesc))
        assertEquals(View.INVISIBLE, view<View>(R.id.media_seek_bar_container).visibility)
        assertTrue(pianoEvents().contains("av.ad.start"))
        // Tapping the row of the episode that is playing pauses it.
        row(ep5).performClick()
        settle { state() == PlaybackStateCompat.STATE_PAUSED }
        // On the live tab the collapsed times stay blank, except during an ad.
        select("Live")
        settle { carousel().firstOrNull() == "English channel" }
        // On the live tab the expanded progress takes the broadcast's "01:05", while the collapsed
        // progress is expected to stay "".
        app.sendBroadcast(Intent("broadcast_seekbar_update").setPackage(app.packageName)
            .putExtra("seekProgressMinute", "01:05").putExtra("totalTimeMinute", "10:00"))
        settle { text(R.id.txt_expended_progress) == "01:05" }
        assertEquals("", text(R.id.txt_player_progress))
        // The same broadcast with isAdPlaying true is expected to fill the collapsed progress,
        // here with "00:07".
        app.sendBroadcast(Intent("broadcast_seekbar_update").setPackage(app.packageName)
            .putExtra("seekProgressMinute", "00:07").putExtra("totalTimeMinute", "00:30").putExtra("isAdPlaying", true))
        settle { text(R.id.txt_player_progress) == "00:07" }
    }

    @Test
    fun shareTracksAndOpensTheShareSheetAndThePlayerCollapsesAndExpands() {
        openPlayer()
        select("Shows")
        settle { carousel() == listOf(ep5, ep6) }
        click(R.id.imageViewShare)
        // Share starts a chooser whose EXTRA_INTENT carries the episode's web URL as EXTRA_TEXT.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals("https://news-site.example/en/shows/morning-show/1003-farmers-drought",
            (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        // The share is expected in both Batch, labelled "Morning Show|en", and Piano, as
        // "click.share".
        assertTrue(Batch.User.events.any { it.name == "shared_emission" && it.label == "Morning Show|en" })
        assertTrue(pianoEvents().contains("click.share"))

        // After transitionToStart, collapsingState is false and the drawer icon is
        // ic_icon_volet_player; after transitionToEnd, it is true and the icon is
        // ic_icon_volet_ouvert.
        activity.player().playerTransitionToStart()
        settle { !activity.player().collapsingState && openCloseIcon() == R.drawable.ic_icon_volet_player }
        activity.player().getMotionLayout().transitionToEnd()
        settle { activity.player().collapsingState && openCloseIcon() == R.drawable.ic_icon_volet_ouvert }
    }

    @Test
    fun anEmissionChosenElsewhereOpensItsTabAndPlaysAndADeepLinkOpensItsTab() {
        // Opening from an article with the "emissions" route selects tab 1 and starts playback
        // without a tap in the carousel.
        activity.openPlayer(ArticleView(uid = "1005", title = ep6, surtitle = "Morning Show"), "emissions")
        settle { tabs().selectedTabPosition == 1 && state() == PlaybackStateCompat.STATE_PLAYING }
        // Played by its id, although the queue position it is asked at is 0.
        assertEquals("1005", playingId())
        assertEquals(listOf(ep5, ep6), carousel())

        // Destroys the first activity before launch replaces controller and activity, so only one
        // MainActivity is live.
        controller.pause().stop().destroy()
        // The route extra alone opens the player on the show-list tab, index 1.
        launch(Intent().putExtra(DeepLinkActivity.EXTRA_ROUTE, "player/show_list"))
        // Uses a safe cast because the fragment may not exist yet, unlike player(), which throws
        // if it is missing.
        settle { (activity.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as? PlayerFragment)?.view != null }
        settle { tabs().selectedTabPosition == 1 && carousel() == listOf(ep5, ep6) }
    }

    @Test
    fun aDeepLinkNamingALiveChannelOpensItsTabExpandsThePlayerAndPlaysItOnce() {
        controller.pause().stop().destroy()
        // The route names the live_tv tab and its "english" channel. The player is expected to
        // open expanded on tab 0 and to play ch-en.
        launch(Intent().putExtra(DeepLinkActivity.EXTRA_ROUTE, "player/live_tv/english"))
        settle { (activity.supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as? PlayerFragment)?.view != null }
        settle { tabs().selectedTabPosition == 0 && activity.player().collapsingState && playingId() == "ch-en" && state() == PlaybackStateCompat.STATE_PLAYING }
        // The later calls (key loaded, controller connected) leave it playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state())
    }

    @Test
    fun theTrackingOfThePlayerReachesPianoAtInternetAndBatch() {
        openPlayer()
        select("Shows")
        settle { carousel() == listOf(ep5, ep6) }
        row(ep5).performClick()
        settle { state() == PlaybackStateCompat.STATE_PLAYING }
        // The play hit is expected on the most recently created Media instance.
        assertTrue(Media.instances.last().hits.any { it.action == "play" })
        assertTrue(Batch.User.events.any { it.name == "played_audio" && it.label == "Morning Show|en" })
        // The player page reports that it is ready.
        PlayerFragment::class.java.getDeclaredMethod("iFramePlayerStateHandler", String::class.java)
            .apply { isAccessible = true }.let { page ->
                page.invoke(activity.player(), "{\"event\":\"onReady\"}")
                page.invoke(activity.player(), "{\"event\":\"onStateChange\",\"newState\":\"playing\",\"oldState\":\"buffering\"}")
            }
        // Hits recorded by the most recently created AT Internet Tracker, read as maps of their
        // fields.
        val hits = Tracker.instances.last().hits
        assertTrue(hits.any { it["type"] == "screen" && it["chapter1"] == "player" && it["chapter2"] == "Shows" })
        assertTrue(hits.any { it["action"] == "play" && it["name"] == ep5 })
        // The watched_video Batch event is expected only after the page reports the playing state
        // above.
        assertTrue(Batch.User.events.any { it.name == "watched_video" && it.label == "Morning Show|en" })
    }

    @Test
    fun returningToThePlayerSelectsTheTabWhoseLabelIsThePlayingPlaylist() {
        openPlayer()
        select("Shows")
        settle { carousel() == listOf(ep5, ep6) }
        row(ep5).performClick()
        settle { state() == PlaybackStateCompat.STATE_PLAYING }
        select("Videos")
        settle { carousel().firstOrNull() == "Budget vote explained" }
        // Stops and restarts the same activity without destroying it. On return, tab 1 ("Shows",
        // the playing playlist) is selected again even though "Videos" was selected last.
        controller.pause().stop().start().resume()
        settle { tabs().selectedTabPosition == 1 && icon(R.id.imageViewPlayButtonTop) == STOP }
    }

    @Test
    fun aTabIsLiveWhenItsFirstProductIsAndEmptyTabsShowTheirEmptyStates() {
        // A live product flagged true with a stream URL, and a programme product. The order of the
        // two in each menu decides which tab shows the channel.
        val live = MenuPlayerProductView("ch-a", "a", "Radio A", "Live", "live-en", null, true, "a", "", "https://media.example/live/en.mp3", "", "", null)
        val show = MenuPlayerProductView("p-100", "p-100", "Morning Show", "", null, null, null, "p", "", "", "", "", null)
        setMenu(
            MenuPlayerView("view_emissions", "First live", "", null, null, null, "x", "x", false, listOf(live, show)),
            MenuPlayerView("view_live", "Second", "", null, null, null, "y", "y", true, listOf(show, live)),
            MenuPlayerView("view_emissions", "Empty", "", null, null, null, "z", "z", false, emptyList()),
            MenuPlayerView("view_emissions", "Unknown", "", null, null, null, "u", "u", false,
                listOf(MenuPlayerProductView("p-none", "p-none", "None", "", null, null, false, "n", "", "", "", "", null)))
        )
        openPlayer()
        // "First live" starts with the live product, so its list is the channel followed by the
        // programme's episodes.
        settle { carousel() == listOf("Radio A", ep5, ep6) }
        select("Second")
        // "Second" starts with the programme, so the live product that follows it is expected to
        // be left out of the list.
        settle { carousel() == listOf(ep5, ep6) }
        select("Empty")
        // An empty tab is expected to show four untitled placeholders, with the progress view
        // visible and share disabled.
        settle { carousel() == listOf("", "", "", "") }
        assertEquals(View.VISIBLE, view<View>(R.id.progressViewPlayLive).visibility)
        assertFalse(view<View>(R.id.imageViewShare).isEnabled)
        // A programme without episodes: the list is emptied out of sight and the controls come back.
        select("Unknown")
        settle { view<View>(R.id.recycler_view_player_program).visibility == View.INVISIBLE }
        assertTrue(view<View>(R.id.imageViewShare).isEnabled)
    }

    // ---- helpers ----

    private fun launch(intent: Intent) {
        // setup() runs create, start and resume; the test then waits until the skeleton is loaded,
        // which setMenu and the tabs depend on.
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        activity = controller.get()
        settle { activity.skeletonManager.getSkeleton() != null }
    }

    private fun openPlayer() {
        // Opens the player fragment and expands it. collapsingState is true after transitionToEnd,
        // which the tests treat as the open state.
        activity.openPlayerScreen(null)
        activity.player().getMotionLayout().transitionToEnd()
        settle { activity.player().collapsingState }
    }

    /**
     * Copies the loaded skeleton with only the player section replaced; the !! fails if no
     * skeleton has loaded yet.
     */
    private fun setMenu(vararg menu: MenuPlayerView) = activity.skeletonManager.setSkeleton(
        activity.skeletonManager.getSkeleton()!!.copy(playerSectionView = PlayerSectionView(menu.toList()))
    )

    private fun MainActivity.player() = supportFragmentManager.findFragmentByTag(PlayerFragment.TAG) as PlayerFragment

    /**
     * requireView throws until the player fragment has a view, so this is only usable after
     * openPlayer or a deep-link launch.
     */
    private fun <T : View> view(id: Int): T = activity.player().requireView().findViewById(id)

    private fun tabs() = view<TabLayout>(R.id.player_tab_layout)

    /**
     * first throws NoSuchElementException if no tab has that label.
     */
    private fun select(label: String) = (0 until tabs().tabCount).map { tabs().getTabAt(it)!! }.first { it.text == label }.select()

    private fun click(id: Int) = view<View>(id).performClick()

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * The resource id the drawable was created from, compared against PLAY and STOP.
     */
    private fun icon(id: Int) = shadowOf(view<ImageView>(id).drawable).createdFromResId

    private fun openCloseIcon() = icon(R.id.img_vole_player)

    /**
     * Covers only the rows the RecyclerView has laid out as children, which is why settle lays the
     * window out before each check.
     */
    private fun rows(): List<View> = view<RecyclerView>(R.id.recycler_view_player_program).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    /**
     * Reads the adapter's whole list, including items off screen; a null title counts as "".
     */
    private fun carousel() = (view<RecyclerView>(R.id.recycler_view_player_program).adapter as CarouselItemAdapter).list.map { it.title.orEmpty() }

    /**
     * Throws if no laid-out row has that title.
     */
    private fun row(title: String) = rows().first { it.findViewById<TextView>(R.id.item_player_program_title).text == title }

    private fun rowIcon(title: String) = shadowOf(row(title).findViewById<ImageView>(R.id.item_player_program_state).drawable).createdFromResId

    /**
     * A new controller on each call, bound to the session token of the service created in start().
     */
    private fun session() = MediaControllerCompat(app, service.sessionToken!!)

    private fun state() = session().playbackState?.state

    private fun playingId() = activity.player().mediaManager.currentMedia?.id

    /**
     * The last URL loaded by the WebView in the video container, or "" if the container's first
     * child is not a WebView.
     */
    private fun pageUrl(): String =
        (view<ViewGroup>(R.id.youtube_player_fragment).getChildAt(0) as? WebView)?.let { shadowOf(it).lastLoadedUrl }.orEmpty()

    private fun pianoEvents() = PianoAnalytics.getInstance(app).sentEvents.map { it.name }

    /** Runs the main looper (and the clock) while the stand-in answers, until the screen fits. */
    private fun settle(until: () -> Boolean) {
        // One 1080x1920 canvas is reused for every drawing pass while waiting.
        val canvas = Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888))
        // At most 200 rounds, each advancing the main looper by 40 ms, for about 8 seconds of
        // looper time before failing.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            // Measuring, laying out and drawing the window creates the RecyclerView rows and
            // applies view changes, so row() and rowIcon() can find them.
            activity.window.decorView.apply {
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 1920)
                draw(canvas)
            }
            if (until()) return
            // Lets real time pass for work done off the main looper before the next round.
            Thread.sleep(20)
        }
        // runCatching keeps the failure message from throwing when the fragment or session is not
        // there yet.
        fail("the player shows ${runCatching { carousel() }.getOrNull()} state ${runCatching { state() }.getOrNull()}")
    }

    private companion object {
        /**
         * Drawable ids from the commonui module that icon() and rowIcon() return for the play and
         * stop states.
         */
        val PLAY = com.fenneren.commonui.R.drawable.ic_icon_play_player
        val STOP = com.fenneren.commonui.R.drawable.ic_icon_stop_player
    }
}
