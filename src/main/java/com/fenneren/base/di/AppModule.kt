package com.fenneren.base.di

import android.content.Context
import com.fenneren.base.commun.AppName
import com.fenneren.core.utils.DeviceUtils
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Named

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /** This app's brand: its tracking site keys cover the RFI language editions. */
    @Provides
    @Named("app-name")
    fun provideAppName(): AppName = AppName.RFI

    @Provides
    @Named("is-tablet")
    fun provideIsTablet(@ApplicationContext context: Context): Boolean = DeviceUtils.isTablet(context)

    /** The analytics collect domain. */
    @Provides
    @Named("atinternet_domain")
    fun provideAtInternetDomain(): String = "analytics.example"
}
