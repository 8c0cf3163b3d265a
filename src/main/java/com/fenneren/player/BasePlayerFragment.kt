/*
 * The four fields are lateinit and filled by injection, so reading one before injection throws.
 */
package com.fenneren.player

import androidx.fragment.app.Fragment
import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.FmmTracking
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.commun.AppName
import javax.inject.Inject
import javax.inject.Named

/**
 * Supplies the app name and the three trackers to the player.
 */
abstract class BasePlayerFragment : Fragment() {

    @Inject
    @field:Named("app-name")
    lateinit var appName: AppName

    @Inject
    lateinit var pianoTracking: PianoTrackingRepository

    @Inject
    lateinit var fmmTracking: FmmTracking

    @Inject
    lateinit var fmmBatchTracking: FmmBatchTracking
}
