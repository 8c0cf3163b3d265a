/*
 * Supplies the default language code from the device's primary locale: Brazil yields "BR", Ukraine
 * yields "UK", and any other country yields its upper-cased language, such as "DE" for a German
 * locale. Both the country check and the language lookup read configuration.locales on API 24 and
 * later and the older single locale field below that.
 */
package com.norderio.androidapp.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.os.Build
import com.fenneren.app.LanguageManager
import java.util.Locale
import javax.inject.Inject

class FmmLocal @Inject constructor() : LanguageManager {

    override fun getDefaultLanguage(c: Context): String {
        if (c.resources.getLocale()?.country == "BR") {
            return "BR"
        } else if (c.resources.getLocale()?.country == "UA") {
            // Ukraine is mapped to the "UK" language code
            return "UK"
        }
        // Upper-casing follows the default locale's casing rules.
        return c.resources.getLocaleLanguage()
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun Resources.getLocale(): Locale? {
        return if (isAtLeastVersion(Build.VERSION_CODES.N))
            this.configuration.locales[0]
        else
            this.configuration.locale
    }


    @TargetApi(Build.VERSION_CODES.N)
    private fun Resources.getLocaleLanguage(): String {
        return if (isAtLeastVersion(Build.VERSION_CODES.N))
            this.configuration.locales[0].language.uppercase(Locale.getDefault())
        else
            this.configuration.locale.language.uppercase(Locale.getDefault())
    }

    private fun isAtLeastVersion(version: Int): Boolean {
        return Build.VERSION.SDK_INT >= version
    }
}
