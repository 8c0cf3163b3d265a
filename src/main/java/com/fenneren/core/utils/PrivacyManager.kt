package com.fenneren.core.utils

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's consent choices for YouTube playback, kept in SharedPreferences. Both consent buttons
 * give the YouTube vendor its consent; the second one also grants every purpose.
 */
@Singleton
class PrivacyManager @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val isYoutubeEnable: Boolean
        get() = prefs.getBoolean(KEY_YOUTUBE_VENDOR, false)

    /** YouTube may be embedded once its vendor has consent. */
    val isYoutubePrivacyCompliant: Boolean
        get() = isYoutubeEnable

    fun activateYoutube() {
        prefs.edit().putBoolean(KEY_YOUTUBE_VENDOR, true).apply()
    }

    fun activateAllPurposeAndOnlyYoutubeVendor() {
        prefs.edit().putBoolean(KEY_ALL_PURPOSES, true).putBoolean(KEY_YOUTUBE_VENDOR, true).apply()
    }

    companion object {
        const val PREFS_NAME = "fmm_privacy"
        const val KEY_YOUTUBE_VENDOR = "youtube_vendor"
        const val KEY_ALL_PURPOSES = "all_purposes"
    }
}
