/*
 * Provides one shared instance whose track call writes the type and the event to the Android info
 * log under the TapatalkTracker tag; for example, type ALL and event x give the line ALL: x.
 */
package com.syledor.tapatalkpro.util;

import android.util.Log;

/**
 * Stand-in for the analytics service: events are only logged.
 */
public class TapatalkTracker {
    public enum TrackerType {
        ALL
    }

    private static final TapatalkTracker INSTANCE = new TapatalkTracker();

    public static TapatalkTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, TrackerType type) {
        Log.i("TapatalkTracker", type + ": " + event);
    }
}
