// Stand-in for the AT Internet tracking SDK, which is not served here. It keeps the configuration,
// the privacy mode, the custom site variables and every screen and rich-media hit it is given, so
// a run or a test can read them.
package com.atinternet.tracker;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    /** Every tracker built in this process, oldest first. */
    public static final List<Tracker> instances = new ArrayList<>();

    public final Map<String, Object> config;
    public String privacyMode;
    public final Map<String, String> customVars = new LinkedHashMap<>();
    /** Each hit as its fields, e.g. type=screen, name, chapter1, chapter2. */
    public final List<Map<String, Object>> hits = new ArrayList<>();

    public Tracker(Context context, Map<String, Object> config) {
        this.config = new LinkedHashMap<>(config);
        instances.add(this);
    }

    public void setPrivacyMode(String mode) {
        privacyMode = mode;
    }

    /** Replaces the custom site variables sent with the next hits. */
    public void setCustomVars(Map<String, String> vars) {
        customVars.clear();
        customVars.putAll(vars);
    }

    public void sendScreen(String name, String chapter1, String chapter2) {
        Map<String, Object> hit = new LinkedHashMap<>();
        hit.put("type", "screen");
        hit.put("name", name);
        hit.put("chapter1", chapter1);
        hit.put("chapter2", chapter2);
        hits.add(hit);
    }

    public void sendMedia(String action, String mediaType, boolean live, String name, String chapter1,
                          String chapter2) {
        Map<String, Object> hit = new LinkedHashMap<>();
        hit.put("type", mediaType);
        hit.put("action", action);
        hit.put("live", live);
        hit.put("name", name);
        hit.put("chapter1", chapter1);
        hit.put("chapter2", chapter2);
        hits.add(hit);
    }
}
