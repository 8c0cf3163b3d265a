// Stand-in for the Piano Analytics SDK (io.piano.analytics), which is not served here: an event
// is a name and its properties, kept as given.
package io.piano.analytics;

import java.util.Map;

public class Event {
    public final String name;
    public final Map<String, Object> data;

    public Event(String name, Map<String, Object> data) {
        this.name = name;
        this.data = data;
    }

    @Override
    public String toString() {
        return name + data;
    }
}
