package com.fenneren.player

import androidx.fragment.app.Fragment
import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.FmmTracking
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.commun.AppName
import javax.inject.Inject
import javax.inject.Named

/**
 * Supplies the app name and the three trackers to the player. The player reads each of them both
 * as a property and through its getter function, so the property getters carry other JVM names.
 */
abstract class BasePlayerFragment : Fragment() {

    @Inject
    @field:Named("app-name")
    @get:JvmName("appNameValue")
    lateinit var appName: AppName
    fun getAppName(): AppName = appName

    @Inject
    @get:JvmName("pianoTrackingValue")
    lateinit var pianoTracking: PianoTrackingRepository
    fun getPianoTracking(): PianoTrackingRepository = pianoTracking

    @Inject
    @get:JvmName("fmmTrackingValue")
    lateinit var fmmTracking: FmmTracking
    fun getFmmTracking(): FmmTracking = fmmTracking

    @Inject
    @get:JvmName("fmmBatchTrackingValue")
    lateinit var fmmBatchTracking: FmmBatchTracking
    fun getFmmBatchTracking(): FmmBatchTracking = fmmBatchTracking
}
