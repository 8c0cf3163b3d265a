package com.fenneren.base.util

import android.content.Context
import com.fenneren.app.LanguageManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's stored settings (the user's choices and the web service paths), in SharedPreferences.
 */
@Singleton
class AppPreference @Inject constructor(
    @ApplicationContext private val context: Context,
    private val languageManager: LanguageManager
) {
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The chosen language code; the device's language until one is chosen. */
    var appLanguage: String
        get() = prefs.getString(KEY_APP_LANGUAGE, null) ?: languageManager.getDefaultLanguage(context)
        set(value) = prefs.edit().putString(KEY_APP_LANGUAGE, value).apply()

    var isBatchOptIn: Boolean
        get() = prefs.getBoolean(KEY_BATCH_OPT_IN, true)
        set(value) = prefs.edit().putBoolean(KEY_BATCH_OPT_IN, value).apply()

    /** Whether the user agreed to send their info to Batch. */
    var batchSendUserInfoChoice: Boolean
        get() = prefs.getBoolean(KEY_BATCH_SEND_USER_INFO, false)
        set(value) = prefs.edit().putBoolean(KEY_BATCH_SEND_USER_INFO, value).apply()

    var isPianoOptin: Boolean
        get() = prefs.getBoolean(KEY_PIANO_OPT_IN, true)
        set(value) = prefs.edit().putBoolean(KEY_PIANO_OPT_IN, value).apply()

    var isAtOptIn: Boolean
        get() = prefs.getBoolean(KEY_AT_OPT_IN, true)
        set(value) = prefs.edit().putBoolean(KEY_AT_OPT_IN, value).apply()

    val youtubeApiKey: String
        get() = prefs.getString(KEY_YOUTUBE_API_KEY, null) ?: ""

    /** Ads in test mode. */
    val debugAds: Boolean
        get() = prefs.getBoolean(KEY_DEBUG_ADS, false)

    /** The path part before a thematic tag's slug in the site's tag URLs. */
    fun getThemaUrlPrefix(): String = prefs.getString(KEY_THEMA_URL_PREFIX, null) ?: "/tag/"

    /** The web service path of the product-by-slug lookups. */
    fun getProductBySlugBase(): String = prefs.getString(KEY_PRODUCT_BY_SLUG, null) ?: "product-by-slug"

    /** The web service path of the video playlist lookups. */
    fun getVideoListApi(): String = prefs.getString(KEY_VIDEO_LIST_API, null) ?: "video-list"

    companion object {
        const val PREFS_NAME = "fmm_preferences"
        const val KEY_APP_LANGUAGE = "app_language"
        const val KEY_BATCH_OPT_IN = "batch_opt_in"
        const val KEY_BATCH_SEND_USER_INFO = "batch_send_user_info"
        const val KEY_PIANO_OPT_IN = "piano_opt_in"
        const val KEY_AT_OPT_IN = "at_opt_in"
        const val KEY_YOUTUBE_API_KEY = "youtube_api_key"
        const val KEY_DEBUG_ADS = "debug_ads"
        const val KEY_THEMA_URL_PREFIX = "thema_url_prefix"
        const val KEY_PRODUCT_BY_SLUG = "product_by_slug"
        const val KEY_VIDEO_LIST_API = "video_list_api"
    }
}
