package com.google.android.gms.games.multiplayer.turnbased;

/**
 * Stand-in for Google Play Games services, not the library: an API of the games client that the
 * project names but does not call; it has no members.
 */
public interface fyXf {
}
