/*
 * Starts the Piano tracking SDK at app start, keyed by the stored app language. getSite turns the
 * language into a site id from string resources. The tablet resource flag and the stored Piano
 * opt-in are passed along with it. Because getSite sits in the companion object, it can be called
 * without an initializer instance.
 */
package com.norderio.androidapp.appInitializers

import android.app.Application
import android.content.Context
import com.fenneren.app.AppInitializer
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.util.AppPreference
import com.norderio.androidapp.R
import javax.inject.Inject

class PianoTrackingInitializer @Inject constructor(
    private val piano: PianoTrackingRepository,
    private val preferencesManager: AppPreference,
) : AppInitializer {
    override fun init(application: Application) {

        // The same stored code selects the site and, uppercased, is passed as language.
        val language = preferencesManager.appLanguage // Requis for getSite()

        // isTablet comes from a resource boolean, so Android resolves it from the current screen
        // configuration rather than from DeviceUtils.
        piano.initSdk(
            application = application,
            atInternetKey = getSite(application, language),
            language = language.uppercase(),
            isTablet = application.resources.getBoolean(com.fenneren.commonui.R.bool.isTablet),
            isOptIn = preferencesManager.isPianoOptin,
        )

    }

    companion object {

        /**
         * Compares the code case-insensitively against a fixed list, takes the first match and
         * returns its at_level_1 string resource. Several codes share a resource: MAN and MA give
         * at_level_1_man, PT-rBR and br give at_level_1_bra, and zh and CN give at_level_1_cn. Any
         * unlisted code falls back to the French resource, so "de" returns at_level_1_fr. Matching
         * is whole-string equality, so "pt" returns at_level_1_pt and not the Brazilian resource.
         */
        fun getSite(application: Context, language: String): String {

            return when {
                language.equals("FR", ignoreCase = true) -> application.getString(R.string.at_level_1_fr)
                language.equals("EN", ignoreCase = true) -> application.getString(R.string.at_level_1_en)
                language.equals("ES", ignoreCase = true) -> application.getString(R.string.at_level_1_es)

                language.equals("AR", ignoreCase = true) -> application.getString(R.string.at_level_1_ar)
                language.equals("FA", ignoreCase = true) -> application.getString(R.string.at_level_1_fa)
                language.equals("HA", ignoreCase = true) -> application.getString(R.string.at_level_1_ha)
                language.equals("KM", ignoreCase = true) -> application.getString(R.string.at_level_1_km)
                language.equals("MAN", ignoreCase = true) -> application.getString(R.string.at_level_1_man)
                language.equals("MA", ignoreCase = true) -> application.getString(R.string.at_level_1_man)
                language.equals("PT", ignoreCase = true) -> application.getString(R.string.at_level_1_pt)
                language.equals("FF", ignoreCase = true) -> application.getString(R.string.at_level_1_ff)

                language.equals("PT-rBR", ignoreCase = true) -> application.getString(R.string.at_level_1_bra)
                language.equals("br", ignoreCase = true) -> application.getString(R.string.at_level_1_bra)
                language.equals("ru", ignoreCase = true) -> application.getString(R.string.at_level_1_ru)
                language.equals("sw", ignoreCase = true) -> application.getString(R.string.at_level_1_sw)
                language.equals("vi", ignoreCase = true) -> application.getString(R.string.at_level_1_vi)


                language.equals("zh", ignoreCase = true) -> application.getString(R.string.at_level_1_cn)
                language.equals("CN", ignoreCase = true) -> application.getString(R.string.at_level_1_cn)

                language.equals("UK", ignoreCase = true) -> application.getString(R.string.at_level_1_uk)
                language.equals("RO", ignoreCase = true) -> application.getString(R.string.at_level_1_ro) // ROMANIAN

                else -> application.getString(R.string.at_level_1_fr)
            }

        }

    }
}
