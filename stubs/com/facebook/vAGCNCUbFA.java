package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK, not the SDK: a profile tracker. It tracks from construction on
 * and is told of the profile each successful login brings, until zPQ() stops it.
 */
public abstract class vAGCNCUbFA {
    private static final List<vAGCNCUbFA> TRACKERS = new ArrayList<vAGCNCUbFA>();

    public vAGCNCUbFA() {
        synchronized (TRACKERS) {
            TRACKERS.add(this);
        }
    }

    /** The current profile changed. */
    protected abstract void zPQ(Profile profile);

    /** Stops tracking. */
    public void zPQ() {
        synchronized (TRACKERS) {
            TRACKERS.remove(this);
        }
    }

    /** For the login stand-in: tells every tracker of the new profile. */
    public static void profileChanged(Profile profile) {
        List<vAGCNCUbFA> trackers;
        synchronized (TRACKERS) {
            trackers = new ArrayList<vAGCNCUbFA>(TRACKERS);
        }
        for (vAGCNCUbFA tracker : trackers) {
            tracker.zPQ(profile);
        }
    }
}
