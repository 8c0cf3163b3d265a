/*
 * Application class: once at process start it plants a debug log tree only for debuggable builds,
 * then passes itself to every injected AppInitializer.
 */
package com.norderio.androidapp

import android.app.Application
import android.content.pm.ApplicationInfo
import com.fenneren.app.AppInitializer
import com.norderio.androidapp.utils.FmmDebugTree
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import timber.log.Timber

/**
 * Runs each app initializer (Batch, Piano, AT Internet) once; each reads the stored language.
 */
@HiltAndroidApp(Application::class)
class FmmApplication : Hilt_FmmApplication() {

    @Inject
    lateinit var initializers: Set<@JvmSuppressWildcards AppInitializer>

    override fun onCreate() {
        // Hilt injects the fields inside super.onCreate, so initializers may only be read after
        // this call.
        super.onCreate()
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            Timber.plant(FmmDebugTree())
        }
        initializers.forEach { it.init(this) }
    }
}
