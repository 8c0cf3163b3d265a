package com.fenneren.app

import android.content.Context

/**
 * Gives the app language to use when the user has not chosen one.
 */
interface LanguageManager {
    fun getDefaultLanguage(c: Context): String
}
