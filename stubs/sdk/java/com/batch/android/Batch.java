// Stand-in for the Batch push and in-app messaging SDK (com.batch.android), which is not served
// here. It keeps only the members the app calls and records what it is given (opt-out, user
// language, attributes, removed tags, events, notification settings) so a run or a test can read it.
package com.batch.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Batch {
    /** True once optOut has been called. */
    public static boolean optedOut;

    private Batch() {
    }

    public static void optOut(Context context) {
        optedOut = true;
    }

    public static final class Messaging {
        public static Boolean doNotDisturbEnabled;

        private Messaging() {
        }

        public static void setDoNotDisturbEnabled(boolean enabled) {
            doNotDisturbEnabled = enabled;
        }
    }

    public static final class Push {
        public static Integer notificationsColor;
        public static Integer smallIconResourceId;

        private Push() {
        }

        public static void setNotificationsColor(int color) {
            notificationsColor = color;
        }

        public static void setSmallIconResourceId(int resourceId) {
            smallIconResourceId = resourceId;
        }
    }

    public static final class User {
        /** The saved user data: language, attributes, and the tags removed as "collection/tag". */
        public static String language;
        public static final Map<String, Object> attributes = new LinkedHashMap<>();
        public static final List<String> removedTags = new ArrayList<>();
        /** Every event tracked, oldest first. */
        public static final List<TrackedEvent> events = new ArrayList<>();

        private User() {
        }

        public static BatchUserDataEditor editor() {
            return new BatchUserDataEditor();
        }

        public static void trackEvent(String event, String label, Map<String, String> data) {
            events.add(new TrackedEvent(event, label, data));
        }
    }

    public static final class TrackedEvent {
        public final String name;
        public final String label;
        public final Map<String, String> data;

        TrackedEvent(String name, String label, Map<String, String> data) {
            this.name = name;
            this.label = label;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + "|" + label + "|" + data;
        }
    }
}
