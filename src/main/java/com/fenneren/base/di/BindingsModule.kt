/*
 * Tells Hilt which singleton-scope implementation to inject for each app interface, and puts three
 * initializers into the Set<AppInitializer> that Hilt builds from the @IntoSet bindings.
 */
package com.fenneren.base.di

import com.fenneren.app.AppInitializer
import com.fenneren.app.FmmTracking
import com.fenneren.app.LanguageManager
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.at.AtInternet
import com.fenneren.core.platform.NetworkHandler
import com.fenneren.data.util.DeviceNetworkHandler
import com.fenneren.piano.PianoTrackingRepositoryImpl
import com.norderio.androidapp.appInitializers.BatchInitializer
import com.norderio.androidapp.appInitializers.PianoTrackingInitializer
import com.norderio.androidapp.appInitializers.TrackingInitializer
import com.norderio.androidapp.utils.FmmLocal
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.multibindings.IntoSet

@Module
@InstallIn(SingletonComponent::class)
abstract class BindingsModule {

    @Binds
    abstract fun bindPianoTrackingRepository(impl: PianoTrackingRepositoryImpl): PianoTrackingRepository

    @Binds
    abstract fun bindFmmTracking(impl: AtInternet): FmmTracking

    @Binds
    abstract fun bindLanguageManager(impl: FmmLocal): LanguageManager

    /**
     * Code that injects DeviceNetworkHandler receives the NetworkHandler instance.
     */
    @Binds
    abstract fun bindDeviceNetworkHandler(impl: NetworkHandler): DeviceNetworkHandler

    @Binds
    @IntoSet
    abstract fun bindBatchInitializer(initializer: BatchInitializer): AppInitializer

    @Binds
    @IntoSet
    abstract fun bindPianoTrackingInitializer(initializer: PianoTrackingInitializer): AppInitializer

    @Binds
    @IntoSet
    abstract fun bindTrackingInitializer(initializer: TrackingInitializer): AppInitializer
}
