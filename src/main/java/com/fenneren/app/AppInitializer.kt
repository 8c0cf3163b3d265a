package com.fenneren.app

import android.app.Application

/**
 * A piece of start-up work that the Application runs once, in onCreate.
 */
interface AppInitializer {
    fun init(application: Application)
}
