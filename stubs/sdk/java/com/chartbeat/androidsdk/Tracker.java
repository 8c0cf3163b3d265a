// Stand-in for the ChartBeat analytics SDK, which is not served here. It records the views tracked
// and left, the anonymous flag, and the sections and authors set, so a run or a test can read them.
package com.chartbeat.androidsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Tracker {
    /** Tracked views as "viewId|title", oldest first. */
    public static final List<String> trackedViews = new ArrayList<>();
    public static final List<String> leftViews = new ArrayList<>();
    public static boolean userAnonymous;
    public static String sections;
    public static String authors;

    private Tracker() {
    }

    public static void trackView(Context context, String viewId, String viewTitle) {
        trackedViews.add(viewId + "|" + viewTitle);
    }

    public static void leftView(String viewId) {
        leftViews.add(viewId);
    }

    public static void setUserAnonymous() {
        userAnonymous = true;
    }

    public static void setSections(String sectionList) {
        sections = sectionList;
    }

    public static void setAuthors(String authorList) {
        authors = authorList;
    }
}
