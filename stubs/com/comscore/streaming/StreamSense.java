// Stand-in for comScore's StreamSense streaming analytics (the old SDK is not served): nothing is
// sent anywhere; each notify is recorded in EVENTS (type, position, the clip and labels then set),
// the stand-in's record for the project's tests.
package com.comscore.streaming;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StreamSense {
    public record Event(StreamSenseEventType type, long position, Map<String, String> clip, Map<String, String> labels) {
    }

    /** Every notify of every StreamSense, oldest first. */
    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private final Map<String, String> labels = new HashMap<>();
    private HashMap<String, String> playlist;
    private HashMap<String, String> clip;

    public void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public void setPlaylist(HashMap<String, String> playlist) {
        this.playlist = playlist;
    }

    public void setClip(HashMap<String, String> clip) {
        this.clip = clip;
    }

    public HashMap<String, String> getClip() {
        return clip;
    }

    public void notify(StreamSenseEventType type, long position) {
        EVENTS.add(new Event(type, position, clip == null ? null : new HashMap<>(clip), new HashMap<>(labels)));
    }
}
