/*
 * Starts the app under Robolectric with a given device locale and reads back what startup handed
 * to Piano, AT Internet and Batch: site key, collect domain, user agent, consent mode and user
 * data.
 */
package com.norderio.androidapp.appInitializers

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.atinternet.tracker.Tracker
import com.batch.android.Batch
import io.piano.analytics.PianoAnalytics
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The real Application starts and runs the three initializers with the device language (no
 * language stored yet), so the SDK stand-ins hold that language's site key.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * A getter, so each access asks ApplicationProvider for the context again instead of keeping
     * one from when the test object was built.
     */
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    @Config(qualifiers = "ar")
    fun startInArabicUsesTheArabicSiteKey() {
        val piano = PianoAnalytics.getInstance(app).configuration
        assertEquals(600004, piano.site)
        assertEquals("wvvw.analytics.example", piano.collectDomain)
        assertEquals("RFIAppAndroid", piano.customUserAgent)
        // Tracker.instances gains an entry for every tracker built in the process, so the last
        // entry is the one made by this start.
        val at = Tracker.instances.last()
        assertEquals("600004", at.config["site"])
        assertEquals("AR", at.config["language"])
        assertEquals("optin", at.privacyMode)
        assertEquals("AR", Batch.User.language)
        assertEquals("Telephone_mobile", Batch.User.attributes["device"])
    }

    @Test
    @Config(qualifiers = "de")
    fun startInAnUnlistedLanguageFallsBackToTheFrenchSiteKey() {
        // German is not a mapped code, so both trackers fall to the French key 600001, while Batch
        // still gets the device code upper-cased, de becoming DE.
        assertEquals(600001, PianoAnalytics.getInstance(app).configuration.site)
        assertEquals("600001", Tracker.instances.last().config["site"])
        assertEquals("DE", Batch.User.language)
    }
}
