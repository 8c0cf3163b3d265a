/*
 * Checks, under Robolectric, what PianoTrackingRepositoryImpl hands to the Piano Analytics SDK:
 * its configuration after initSdk, the data on page-display and click events, media hits, and the
 * privacy mode. The tests read the SDK back through PianoAnalytics.getInstance(app), inspecting
 * its sentEvents list, configuration and privacy settings after calling the repository. setUp must
 * store the app language before building AppPreference and calling initSdk. It clears sentEvents
 * last, so each test sees only the events it caused itself.
 */
package com.fenneren.piano

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.fenneren.base.commun.AppName
import com.fenneren.base.commun.TrackingAudioItem
import com.fenneren.base.commun.TrackingItem
import com.fenneren.base.util.AppFeature
import com.fenneren.base.util.AppPreference
import com.fenneren.base.util.Logger
import com.fenneren.core.utils.SkeletonManager
import com.fenneren.deeplink.DeepLinkActivity
import com.norderio.androidapp.utils.FmmLocal
import io.piano.analytics.PianoAnalytics
import io.piano.analytics.avinsights.Media
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PianoTrackingRepositoryImplTest {

    /**
     * Application shared by the repository, the SDK instance and the preferences written in setUp.
     */
    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so every read goes back to getInstance(app) instead of holding one reference.
     */
    private val piano get() = PianoAnalytics.getInstance(app)
    private lateinit var repository: PianoTrackingRepositoryImpl

    /**
     * Page data for page and click events; its pageName "tags" and contentId "42" are the values
     * the tests expect under "page" and "id_contenu".
     */
    private val page = TrackingItem(
        contentName = "Title", contentAuthor = "", contentAuthorCompute = "", siteName = "accueil",
        pageName = "tags", contentUrl = "", platform = "", contentType = "tags",
        contentCategory1 = "World", contentCategory2 = "", contentId = "42", callSign = "",
        tagsList = emptyArray(), themesPianoList = emptyArray(), keyWordList = emptyArray(),
        contentZone = emptyArray(), contentTopic = emptyArray(), contentSubTopic = emptyArray(),
        contentParentCategory = emptyArray(), orientation = "portrait-primary"
    )

    /**
     * Audio item for the media hits. currentPosition 30 is the cursor expected on playbackStart.
     * The hit's content type is expected to follow the isAudio flag rather than contentGender: the
     * same item gives "video" when sent with isAudio false.
     */
    private val sound = TrackingAudioItem(
        soundTitle = "News", soundNid = "7", soundEstimatedTime = 600, contentGender = "audio",
        articleNid = "42", contentDurationRange = "5-15min", broadcastType = "replay",
        publicationDate = "2024-01-01", speedRate = 1f, showName = "", emissionNid = "",
        episodeTitle = "", episodeNid = "", currentPosition = 30
    )

    @Before
    fun setUp() {
        // Written with commit() so the language is stored before AppPreference is built; events
        // later carry "FR" under "langue" even though initSdk is given "EN".
        app.getSharedPreferences(AppPreference.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(AppPreference.KEY_APP_LANGUAGE, "FR").commit()
        val preference = AppPreference(app, FmmLocal())
        repository = PianoTrackingRepositoryImpl(AppFeature(SkeletonManager()), Logger(), preference, AppName.RFI, "analytics.example")
        // The site key goes in as a string; initConfiguresTheSdkWithTheSiteKey expects it back as
        // the integer 600002 in the SDK configuration.
        repository.initSdk(app, "600002", "EN", isTablet = false, isOptIn = true)
        // The SDK instance outlives each test, so anything it recorded during setup is emptied
        // here.
        piano.sentEvents.clear()
    }

    @Test
    fun initConfiguresTheSdkWithTheSiteKey() {
        assertEquals(600002, piano.configuration.site)
        assertEquals("bon.jour", piano.configuration.path)
        assertEquals("RFIAppAndroid", piano.configuration.customUserAgent)
    }

    @Test
    fun pageDisplayCarriesTheDeepLinkValuesOnceAndClicksCarryTheAction() {
        // The deep-link activity hands the link's query values to the app's own repository.
        val link = Robolectric.buildActivity(
            DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("norderio://home?src_campaign=push"))
        ).setup().get()
        // Under setup() the activity finishes itself once it has handled the link.
        assertTrue(link.isFinishing)
        // This is the repository the activity holds, not the one built in setUp. Both report to
        // the same SDK instance, so sentEvents collects their events together.
        val repository = link.pianoTracking as PianoTrackingRepositoryImpl
        repository.sendPageDisplayEvent("page.display", page)
        repository.sendPageDisplayEvent("page.display", page)
        repository.sendClickAction("click.action", page, "share")
        // Destructures the first three events the shared SDK recorded, in the order the three
        // calls were made.
        val (first, second, click) = piano.sentEvents
        assertEquals("page.display", first.name)
        assertEquals("tags", first.data["page"])
        assertEquals("42", first.data["id_contenu"])
        assertEquals("FR", first.data["langue"])
        assertEquals("rfi", first.data["marque"])
        // The campaign value from the link's query string is expected on the first page display
        // only.
        assertEquals("push", first.data["src_campaign"])
        // Displaying the same page a second time sends no src_campaign, so the deep-link values
        // are spent after one event.
        assertFalse(second.data.containsKey("src_campaign"))
        assertEquals("share", click.data["click"])
    }

    @Test
    fun deepLinkFlagFollowsItsArgument() {
        // With the flag false, the campaign map passed alongside is not expected on the next page
        // display.
        repository.setIsFromDeeplink(false, hashMapOf("src_campaign" to "push"))
        repository.sendPageDisplayEvent("page.display", page)
        repository.setIsFromDeeplink(true, hashMapOf("src_campaign" to "push"))
        // A home display after setting the flag to true is also expected to carry no src_campaign.
        repository.sendPageHomeDisplayEvent("page.display", page)
        assertFalse(piano.sentEvents[0].data.containsKey("src_campaign"))
        assertFalse(piano.sentEvents[1].data.containsKey("src_campaign"))
    }

    @Test
    fun mediaHitsReachTheSdkWithTheirCursorAndKind() {
        // Taken before the calls: the repository's hits are expected on the most recently created
        // Media instance.
        val media = Media.instances.last()
        repository.sendStartMediaEvent(sound, isAudio = true)
        repository.sendPlayEvent(sound, isAudio = false)
        repository.sendPlayerEvent("av.engagement.15s", sound, isAudio = true)
        // takeLast(2) yields start and play only because sendPlayerEvent adds no media hit; that
        // call is instead expected as a plain event, the last one in sentEvents.
        val (start, play) = media.hits.takeLast(2)
        assertEquals("playbackStart", start.action)
        assertEquals(30, start.cursorPosition)
        assertEquals("audio", start.properties["av_content_type"])
        assertEquals("FR", start.properties["av_language"])
        assertEquals(3, media.heartbeat.size())
        assertEquals("play", play.action)
        // Unlike the start hit, the play hit carries cursor 0, not the item's currentPosition of
        // 30.
        assertEquals(0, play.cursorPosition)
        assertEquals("video", play.properties["av_content_type"])
        assertEquals("av.engagement.15s", piano.sentEvents.last().name)
    }

    @Test
    fun optOutKeepsOnlyWhitelistedDataInExemptMode() {
        // After optOut the SDK is expected in "exempt" mode, with the allowed properties and
        // events listed under an "exempt:" prefix.
        repository.optOut(app)
        assertEquals("exempt", piano.privacyMode)
        assertTrue(piano.includedProperties.contains("exempt:langue"))
        assertTrue(piano.includedEvents.contains("exempt:av.play"))
        // optIn is expected to switch the same SDK instance back to "optin".
        repository.optIn(app)
        assertEquals("optin", piano.privacyMode)
    }
}
