/*
 * Provides one Gson, one OkHttp client and one Retrofit for the whole app, with Retrofit built
 * from that client and a Gson converter, so every web service call gets the 15 second connect and
 * 30 second read timeouts; RepositoryModule binds the two repository interfaces to their
 * implementations.
 */
package com.fenneren.data.di

import android.content.Context
import com.fenneren.data.repositories.FmmProductRepository
import com.fenneren.data.repositories.FmmProductRepositoryImpl
import com.fenneren.data.repositories.YoutubeRepository
import com.google.gson.Gson
import com.norderio.androidapp.R
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * The web service client. Its base URL is the system property [WS_URL_PROPERTY] when set, else the
 * ws_base_url resource; it must end with "/".
 */
@Module
@InstallIn(SingletonComponent::class)
object DataModule {

    /**
     * Must be set with System.setProperty before Retrofit is first injected; later changes are
     * ignored because the Retrofit is a singleton.
     */
    const val WS_URL_PROPERTY = "fmm.ws.url"

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * Retrofit's baseUrl throws IllegalArgumentException when the URL does not end with "/", so a
     * bad property or resource fails at first injection.
     */
    @Provides
    @Singleton
    fun provideRetrofit(@ApplicationContext context: Context, client: OkHttpClient, gson: Gson): Retrofit =
        Retrofit.Builder()
            .baseUrl(System.getProperty(WS_URL_PROPERTY) ?: context.getString(R.string.ws_base_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
}

@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {

    @Binds
    abstract fun bindFmmProductRepository(impl: FmmProductRepositoryImpl): FmmProductRepository

    @Binds
    abstract fun bindYoutubeRepository(impl: YoutubeRepository.YoutubeRepositoryImpl): YoutubeRepository
}
