package com.facebook;

/**
 * Stand-in for the Facebook SDK, not the SDK: a user's profile. Nobody is logged in unless a
 * test's own call to {@link #setCurrentProfile(Profile)} names the profile that the next login
 * reports.
 */
public class Profile {
    private static Profile current;
    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    /** The display name. */
    public String ur() {
        return name;
    }

    /**
     * For the login stand-in: logs the test's profile in with a fresh token and returns it, or
     * returns null when no test set one.
     */
    public static Profile logIn() {
        if (current != null) {
            AccessToken.current = new AccessToken(System.currentTimeMillis() + 3600000L);
        }
        return current;
    }

    /**
     * For tests: the profile the login reports; null makes logins cancel again and logs out.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
        // Setting a null profile here also clears the current access token, unlike the SDK, where
        // setting the profile leaves the token alone.
        if (profile == null) {
            AccessToken.current = null;
        }
    }
}
