/*
 * Builds the app's data layer for tests: a Retrofit client, a Room database with its bookmark
 * repository, a NetworkHandler and the FmmProductRepositoryImpl over them, aimed at a NewsServer
 * when one is given. The server URL has to be in the system property before Retrofit is built.
 * close should follow each test so that the database and the properties do not carry into the next
 * one.
 */
package com.fenneren.data

import android.content.Context
import android.net.ConnectivityManager
import androidx.test.core.app.ApplicationProvider
import com.fenneren.base.util.Logger
import com.fenneren.core.platform.NetworkHandler
import com.fenneren.data.di.DataModule
import com.fenneren.data.repositories.FmmProductRepositoryImpl
import com.fenneren.data.service.WsService
import com.fenneren.data.util.MockWsVariantHandler
import com.fenneren.stubs.NewsServer
import org.robolectric.Shadows.shadowOf

/**
 * The data layer as the app's modules build it, pointed at the news server stand-in.
 */
class DataGraph(server: NewsServer?) {
    val context: Context = ApplicationProvider.getApplicationContext()

    init {
        // Kotlin runs initializers in declaration order, so this runs before retrofit below and
        // provideRetrofit reads the server's URL; a null server leaves the property untouched.
        server?.let { System.setProperty(DataModule.WS_URL_PROPERTY, it.baseUrl()) }
    }

    val retrofit = DataModule.provideRetrofit(context, DataModule.provideOkHttpClient(), DataModule.provideGson())
    val database = RoomModule.providesRoomDatabase(context)
    val bookmarks = RoomModule.productRepository(RoomModule.providesProductDao(database))
    val networkHandler = NetworkHandler(context)
    val repository = FmmProductRepositoryImpl(
        networkHandler, WsService(retrofit), MockWsVariantHandler(context), bookmarks, Logger()
    )

    /** Takes the device offline. */
    fun goOffline() {
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
    }

    fun close() {
        database.close()
        System.clearProperty(DataModule.WS_URL_PROPERTY)
        System.clearProperty(MockWsVariantHandler.MOCK_PROPERTY)
    }

    companion object {
        const val KEY = "test-key"
    }
}
