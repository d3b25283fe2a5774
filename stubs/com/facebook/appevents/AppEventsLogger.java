package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Facebook app events SDK, not the SDK: nothing is sent anywhere; every logged
 * event name is kept, in order, so a test can read them back through {@link #loggedEvents()}.
 */
public class AppEventsLogger {
    private static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        EVENTS.add(eventName);
    }

    /** For tests: the events logged so far, oldest first; the list may be cleared. */
    public static List<String> loggedEvents() {
        return EVENTS;
    }
}
