// Stand-in for the Piano Analytics SDK (io.piano.analytics), which is not served here. It keeps
// only the members the app calls and records what it is given, so a run or a test can read it.
package io.piano.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PianoAnalytics {
    private static PianoAnalytics instance;

    /** The last configuration set, or null before any. */
    public Configuration configuration;
    /** Every event sent, oldest first. */
    public final List<Event> sentEvents = new ArrayList<>();
    /** The last privacy mode set, or null before any. */
    public String privacyMode;
    /** Property keys included, per privacy mode. */
    public final List<String> includedProperties = new ArrayList<>();
    public final List<String> includedEvents = new ArrayList<>();

    private PianoAnalytics() {
    }

    /** One instance per process, as the SDK keeps. */
    public static synchronized PianoAnalytics getInstance(Context context) {
        if (instance == null) instance = new PianoAnalytics();
        return instance;
    }

    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }

    public void sendEvent(Event event) {
        sentEvents.add(event);
    }

    public void privacySetMode(String mode) {
        privacyMode = mode;
    }

    public void privacyIncludeProperties(String[] properties, String[] modes) {
        for (String mode : modes) {
            for (String property : properties) includedProperties.add(mode + ":" + property);
        }
    }

    public void privacyIncludeEvents(String[] events, String[] modes) {
        for (String mode : modes) {
            for (String event : events) includedEvents.add(mode + ":" + event);
        }
    }

    @Override
    public String toString() {
        return "PianoAnalytics{configuration=" + configuration + ", privacyMode=" + privacyMode
                + ", sentEvents=" + sentEvents + "}";
    }
}
