/*
 * Checks the rules the startup initializers follow, without starting the app: which key each
 * language code maps to for Piano and AT Internet, how AppPreference takes the language from the
 * device locale until one is stored, what BatchInitializer sends for opted-in and opted-out users,
 * and what TrackingInitializer puts in a new AT Internet tracker. Each test begins from emptied
 * preferences and reset Batch user fields, because both outlive a single test.
 */
package com.norderio.androidapp.appInitializers

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.atinternet.tracker.Tracker
import com.batch.android.Batch
import com.fenneren.app.FmmBatchTracking
import com.fenneren.at.AtInternet
import com.fenneren.base.commun.AppName
import com.fenneren.base.util.AppPreference
import com.norderio.androidapp.R
import com.norderio.androidapp.utils.FmmLocal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class InitializerRulesTest {

    private val app: Application = ApplicationProvider.getApplicationContext()
    private lateinit var preference: AppPreference

    @Before
    fun setUp() {
        // commit() writes synchronously, so the wipe is finished before AppPreference is built on
        // the next line.
        app.getSharedPreferences(AppPreference.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit()
        preference = AppPreference(app, FmmLocal())
        // These Batch fields are statics that keep values from earlier tests; attributes is a
        // final map, so it is cleared rather than replaced.
        Batch.optedOut = false
        Batch.User.language = null
        Batch.User.attributes.clear()
    }

    @Test
    fun siteKeysFollowTheLanguageIgnoringCaseAndUnknownCodesGetFrench() {
        fun site(code: String) = PianoTrackingInitializer.getSite(app, code)
        fun at(code: String) = TrackingInitializer.getAtKey(app, code)
        assertEquals(app.getString(R.string.at_level_1_ar), site("ar"))
        assertEquals(app.getString(R.string.at_level_1_ar), at("AR"))
        // Codes match without regard to case, and both the Android region form PT-rBR and the
        // short br give the Brazilian key.
        assertEquals(app.getString(R.string.at_level_1_bra), site("PT-rBR"))
        assertEquals(app.getString(R.string.at_level_1_bra), at("br"))
        assertEquals(app.getString(R.string.at_level_1_pt), site("pt"))
        assertEquals(app.getString(R.string.at_level_1_cn), site("CN"))
        // Piano knows MA, CN and RO; AT Internet sends them to the French key.
        assertEquals(app.getString(R.string.at_level_1_man), site("MA"))
        assertEquals(app.getString(R.string.at_level_1_fr), at("MA"))
        assertEquals(app.getString(R.string.at_level_1_ro), site("RO"))
        assertEquals(app.getString(R.string.at_level_1_fr), at("RO"))
        // Codes a lookup does not list fall back to French, here xx for Piano and the empty string
        // for AT Internet.
        assertEquals(app.getString(R.string.at_level_1_fr), site("xx"))
        assertEquals(app.getString(R.string.at_level_1_fr), at(""))
        // Every language has its own key.
        val keys = listOf("fr", "en", "es", "ar", "fa", "ha", "km", "man", "pt", "br", "ru", "sw", "vi", "zh", "ff", "uk", "ro")
        // Turning the 17 codes into a set of 17 keys shows that no two languages share one; a
        // mapping that reused a key would shrink the set below 17.
        assertEquals(17, keys.map { site(it) }.toSet().size)
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    fun languageDefaultsToTheDeviceUntilOneIsStored() {
        // With nothing stored, the device locale pt-rBR is reported as BR.
        assertEquals("BR", preference.appLanguage)
        preference.appLanguage = "km"
        // A fresh AppPreference reads km back, so the value is persisted rather than held in the
        // instance, and it is returned in the case it was stored in.
        assertEquals("km", AppPreference(app, FmmLocal()).appLanguage)
    }

    @Test
    @Config(qualifiers = "uk-rUA")
    fun ukraineMapsToUk() {
        // The uk-rUA locale yields UK, which getSite maps to the Ukrainian key.
        assertEquals("UK", preference.appLanguage)
        assertEquals(app.getString(R.string.at_level_1_uk), PianoTrackingInitializer.getSite(app, preference.appLanguage))
    }

    @Test
    fun optedInUserIsLoggedInWithLanguageAndDevice() {
        preference.appLanguage = "ES"
        // With consent to send user info, init saves the stored language, the device attribute and
        // the send-user-info flag set to true.
        preference.batchSendUserInfoChoice = true
        BatchInitializer(FmmBatchTracking(), preference).init(app)
        assertFalse(Batch.optedOut)
        assertEquals("ES", Batch.User.language)
        assertEquals("Telephone_mobile", Batch.User.attributes["device"])
        assertEquals(true, Batch.User.attributes[FmmBatchTracking.ATTRIBUTE_SEND_USER_INFO])
        assertCustomized()
    }

    @Test
    fun optedOutUserIsOptedOutAndSendsNothing() {
        // Only Batch opt-in is turned off; init then opts out and saves neither language nor
        // attributes, yet the notification settings are still applied.
        preference.isBatchOptIn = false
        BatchInitializer(FmmBatchTracking(), preference).init(app)
        assertTrue(Batch.optedOut)
        assertNull(Batch.User.language)
        assertTrue(Batch.User.attributes.isEmpty())
        assertCustomized()
    }

    /**
     * Settings both consent branches apply: do-not-disturb off, the primary color for
     * notifications and the Batch small icon.
     */
    private fun assertCustomized() {
        assertEquals(false, Batch.Messaging.doNotDisturbEnabled)
        assertEquals(app.getColor(R.color.colorPrimary), Batch.Push.notificationsColor)
        assertEquals(R.mipmap.ic_batch_notif, Batch.Push.smallIconResourceId)
    }

    @Test
    fun atInternetStartsWithTheStoredLanguageKeyAndConsent() {
        preference.appLanguage = "fa"
        preference.isAtOptIn = false
        // The collect domain and app name go to the constructor, while site key, language and
        // consent come from preferences: stored fa becomes FA, isAtOptIn false becomes optout, and
        // device is fixed to phone.
        TrackingInitializer(AtInternet("analytics.example"), preference, AppName.MCD).init(app)
        val tracker = Tracker.instances.last()
        assertEquals(app.getString(R.string.at_level_1_fa), tracker.config["site"])
        assertEquals("FA", tracker.config["language"])
        assertEquals("MCD", tracker.config["app"])
        assertEquals("phone", tracker.config["device"])
        assertEquals("optout", tracker.privacyMode)
    }
}
