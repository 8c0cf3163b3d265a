package com.fenneren.base.util

import android.content.Context
import com.norderio.androidapp.R
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * The web service API key: the system property fmm.ws.key when set, else the ws_api_key resource.
 */
class TokenMock @Inject constructor(@ApplicationContext private val context: Context) {
    fun getApiKey(): String = System.getProperty(KEY_PROPERTY) ?: context.getString(R.string.ws_api_key)

    companion object {
        const val KEY_PROPERTY = "fmm.ws.key"
    }
}
