package com.fenneren.app

import android.content.Context
import com.chartbeat.androidsdk.Tracker
import javax.inject.Inject

/**
 * Wraps the ChartBeat SDK: the views tracked and left, the anonymous user, sections and authors.
 */
class FmmChartBeatTracking @Inject constructor() {

    fun chartBeatTrackView(context: Context, url: String, title: String?) {
        Tracker.trackView(context, url, title.orEmpty())
    }

    fun chartBeatLeaveView(url: String) {
        Tracker.leftView(url)
    }

    fun chartBeatSetUserAnonymous() {
        Tracker.setUserAnonymous()
    }

    /** The SDK takes one comma-separated list. */
    fun setSection(sections: List<String>) {
        Tracker.setSections(sections.joinToString(","))
    }

    fun setAuthors(authors: List<String>) {
        Tracker.setAuthors(authors.joinToString(","))
    }
}
