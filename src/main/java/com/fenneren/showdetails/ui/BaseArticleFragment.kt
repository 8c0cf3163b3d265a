package com.fenneren.showdetails.ui

import androidx.fragment.app.Fragment
import com.fenneren.app.FmmBatchTracking
import com.fenneren.app.FmmChartBeatTracking
import com.fenneren.app.FmmTracking
import com.fenneren.app.PianoTrackingRepository
import com.fenneren.base.commun.AppName
import com.fenneren.base.util.AppPreference
import javax.inject.Inject
import javax.inject.Named

/**
 * Base of the article screen: which app this is, its preferences and the trackers it reports to.
 */
abstract class BaseArticleFragment : Fragment() {

    @Inject
    @field:Named("app-name")
    lateinit var appName: AppName

    @Inject
    lateinit var appPreference: AppPreference

    @Inject
    lateinit var fmmTracking: FmmTracking

    @Inject
    lateinit var pianoTracking: PianoTrackingRepository

    @Inject
    lateinit var fmmBatchTracking: FmmBatchTracking

    @Inject
    lateinit var fmmChartBeatTracking: FmmChartBeatTracking
}
