/*
 * Starts the AT Internet SDK at app start. It passes a site id chosen from the stored app
 * language, the uppercased language, the tablet resource flag, the stored AT opt-in and the
 * injected app name. getAtKey does the language-to-site lookup and, being in the companion object,
 * needs no instance.
 */
package com.norderio.androidapp.appInitializers

import android.app.Application
import android.content.Context
import com.fenneren.app.AppInitializer
import com.fenneren.at.AtInternet
import com.fenneren.base.commun.AppName
import com.fenneren.base.util.AppPreference
import com.norderio.androidapp.R
import javax.inject.Inject
import javax.inject.Named

/**
 * The app name is bound through the "app-name" qualifier and is only forwarded to initSdk.
 */
class TrackingInitializer @Inject constructor(
    private val atInternet: AtInternet,
    private val preferencesManager: AppPreference,
    @Named("app-name") private var appName: AppName
) : AppInitializer {
    override fun init(application: Application) {

        val language = preferencesManager.appLanguage // Requis for getSite()

        atInternet.initSdk(
            application = application,
            atSite = getAtKey(application, language),
            appLanguage = language.uppercase(),
            isTablet = application.resources.getBoolean(com.fenneren.commonui.R.bool.isTablet),
            isOptIn = preferencesManager.isAtOptIn,
            name = appName
        )

    }

    companion object {

        /**
         * Uses case-insensitive equality over a fixed code list, takes the first match and returns
         * that code's at_level_1 resource; PT-rBR and br both map to at_level_1_bra. The list
         * differs from PianoTrackingInitializer.getSite: MA, CN and RO have no branch here, so
         * like any other unlisted code they get the French default. ff and uk are written in lower
         * case, which makes no difference under ignoreCase.
         */
        fun getAtKey(application: Context, language: String): String {
            return when {
                language.equals("FR", ignoreCase = true) -> application.getString(R.string.at_level_1_fr)
                language.equals("EN", ignoreCase = true) -> application.getString(R.string.at_level_1_en)
                language.equals("ES", ignoreCase = true) -> application.getString(R.string.at_level_1_es)

                language.equals("AR", ignoreCase = true) -> application.getString(R.string.at_level_1_ar)
                language.equals("FA", ignoreCase = true) -> application.getString(R.string.at_level_1_fa)
                language.equals("HA", ignoreCase = true) -> application.getString(R.string.at_level_1_ha)
                language.equals("KM", ignoreCase = true) -> application.getString(R.string.at_level_1_km)
                language.equals("MAN", ignoreCase = true) -> application.getString(R.string.at_level_1_man)
                language.equals("PT", ignoreCase = true) -> application.getString(R.string.at_level_1_pt)

                language.equals("PT-rBR", ignoreCase = true) -> application.getString(R.string.at_level_1_bra)
                language.equals("br", ignoreCase = true) -> application.getString(R.string.at_level_1_bra)
                language.equals("ru", ignoreCase = true) -> application.getString(R.string.at_level_1_ru)
                language.equals("sw", ignoreCase = true) -> application.getString(R.string.at_level_1_sw)
                language.equals("vi", ignoreCase = true) -> application.getString(R.string.at_level_1_vi)
                language.equals("zh", ignoreCase = true) -> application.getString(R.string.at_level_1_cn)

                language.equals("ff", ignoreCase = true) -> application.getString(R.string.at_level_1_ff)
                language.equals("uk", ignoreCase = true) -> application.getString(R.string.at_level_1_uk)


                else -> application.getString(R.string.at_level_1_fr)
            }
        }
    }
}
