package com.fenneren.data.util

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * The mock mode of the web service, off unless the system property [MOCK_PROPERTY] names it:
 * "true" for the main app's mock, "mcd" or "rfi" for the skeleton of those apps. Mock answers are
 * JSON assets.
 */
class MockWsVariantHandler @Inject constructor(@ApplicationContext private val context: Context) {

    private val mode: String? get() = System.getProperty(MOCK_PROPERTY)

    val isMock: Boolean get() = mode == "true"
    val isMcdMock: Boolean get() = mode == "mcd"
    val isRfiMock: Boolean get() = mode == "rfi"

    fun getJsonFromFilePath(path: String): String =
        context.assets.open(path).bufferedReader().use { it.readText() }

    companion object {
        const val MOCK_PROPERTY = "fmm.mock"
    }
}
