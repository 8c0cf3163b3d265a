// Stand-in for the Piano Analytics SDK's audio/video helper (io.piano.analytics.avinsights), which
// is not served here. It records each call with its cursor and properties.
package io.piano.analytics.avinsights;

import android.util.SparseIntArray;

import io.piano.analytics.PianoAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Records each playback call as a Hit in hits, in call order, with -1 for a cursor the call does
 * not take. Nothing is sent through pianoAnalytics and setHeartbeat only stores the array, unlike
 * the SDK, whose media calls send events.
 */
public class Media {
    /** Every media object built in this process, oldest first. */
    public static final List<Media> instances = new ArrayList<>();

    public final PianoAnalytics pianoAnalytics;
    public final List<Hit> hits = new ArrayList<>();
    public SparseIntArray heartbeat;

    public Media(PianoAnalytics pianoAnalytics) {
        this.pianoAnalytics = pianoAnalytics;
        instances.add(this);
    }

    public void setHeartbeat(SparseIntArray heartbeat) {
        this.heartbeat = heartbeat;
    }

    public void play(int cursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("play", -1, cursorPosition, extraProps));
    }

    public void playbackStart(int cursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("playbackStart", -1, cursorPosition, extraProps));
    }

    public void bufferStart(int cursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("bufferStart", -1, cursorPosition, extraProps));
    }

    public void playbackPaused(int cursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("playbackPaused", -1, cursorPosition, extraProps));
    }

    public void playbackResumed(int cursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("playbackResumed", -1, cursorPosition, extraProps));
    }

    public void playbackStopped(int cursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("playbackStopped", -1, cursorPosition, extraProps));
    }

    public void seek(int oldCursorPosition, int newCursorPosition, Map<String, Object> extraProps) {
        hits.add(new Hit("seek", oldCursorPosition, newCursorPosition, extraProps));
    }

    public void speed(Map<String, Object> extraProps) {
        hits.add(new Hit("speed", -1, -1, extraProps));
    }

    public static class Hit {
        /** The method called, e.g. "playbackStart". */
        public final String action;
        /** The cursor before a seek, else -1. */
        public final int previousCursorPosition;
        /** The cursor given, or -1 for a call that takes none. */
        public final int cursorPosition;
        public final Map<String, Object> properties;

        Hit(String action, int previousCursorPosition, int cursorPosition, Map<String, Object> properties) {
            this.action = action;
            this.previousCursorPosition = previousCursorPosition;
            this.cursorPosition = cursorPosition;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return action + "@" + cursorPosition + properties;
        }
    }
}
