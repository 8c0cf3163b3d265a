/*
 * Checks AtInternet through the Tracker it sets up: each test initialises a fresh AtInternet, then
 * reads the tracker's config, privacy mode, custom variables and recorded hits.
 */
package com.fenneren.at

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.atinternet.tracker.Tracker
import com.fenneren.app.AtInternetInfoWrapper
import com.fenneren.base.commun.AppName
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AtInternetTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    /**
     * Takes the newest entry of Tracker.instances, so it relies on initSdk having just created a
     * tracker.
     */
    private fun started(): Pair<AtInternet, Tracker> {
        val at = AtInternet("analytics.example")
        at.initSdk(app, atSite = "600003", appLanguage = "ES", isTablet = true, isOptIn = true, name = AppName.RFI)
        return at to Tracker.instances.last()
    }

    @Test
    fun initGivesTheTrackerItsSiteDomainAndConsent() {
        val (_, tracker) = started()
        assertEquals("600003", tracker.config["site"])
        assertEquals("analytics.example", tracker.config["domain"])
        // isTablet = true is reported as the device value tablet, and isOptIn as the privacy mode
        // optin.
        assertEquals("tablet", tracker.config["device"])
        assertEquals("optin", tracker.privacyMode)
    }

    @Test
    fun pagesSetTheChaptersTheArticleAndBannersReuse() {
        val (at, tracker) = started()
        // With one chapter, both lastAtInternetChapOne and valueChap take it; a second chapter is
        // appended after two colons, as in emissions::Morning.
        at.tagChapitreAtInternet("Economy", "tags")
        assertEquals("tags", at.lastAtInternetChapOne)
        assertEquals("tags", at.valueChap)
        at.tagChapitreAtInternet("Title", "emissions", "Morning")
        assertEquals("emissions::Morning", at.valueChap)
        assertEquals(mapOf("type" to "screen", "name" to "Title", "chapter1" to "emissions", "chapter2" to "Morning"), tracker.hits.last())
    }

    @Test
    fun siteVariablesCarryTheArticleWhenGiven() {
        val (at, tracker) = started()
        // The content type passed last lands in x4 and the wrapper's first value, 42, in x5.
        at.setX1toX12Information("article", AtInternetInfoWrapper("42", "Title", "World", "Africa", "", "https://site.example/a"), AppName.RFI, "Texte")
        assertEquals("RFI", tracker.customVars["x1"])
        assertEquals("ES", tracker.customVars["x2"])
        assertEquals("Texte", tracker.customVars["x4"])
        assertEquals("42", tracker.customVars["x5"])
        // With no article and no content type, the map holds only x1 to x4, with x3 the page and
        // x4 empty, so the earlier x5 is gone.
        at.setX1toX12Information("tags", null, AppName.RFI)
        assertEquals(mapOf("x1" to "RFI", "x2" to "ES", "x3" to "tags", "x4" to ""), tracker.customVars)
    }

    @Test
    fun playAndPauseReferToTheLastAnnouncedMedia() {
        val (at, tracker) = started()
        at.tagNewVideo("Clip", "player", "videos")
        at.tagLiveVideo("Live", "player")
        // Play reports Clip, not the later live announcement, and the live pause reports Live, so
        // on-demand and live media are remembered apart.
        at.tagPlayVideo()
        at.tagPauseLiveVideo()
        // Announcing audio itself records a play hit, the last of the three.
        at.tagNewAudio("Radio", "player", "audio", true)
        val (play, pause, audio) = tracker.hits.takeLast(3)
        assertEquals(listOf("play", false, "Clip", "videos"), listOf(play["action"], play["live"], play["name"], play["chapter2"]))
        assertEquals(listOf("pause", true, "Live"), listOf(pause["action"], pause["live"], pause["name"]))
        assertEquals(listOf("audio", "play", true), listOf(audio["type"], audio["action"], audio["live"]))
    }
}
