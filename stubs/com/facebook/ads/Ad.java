package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK: an ad handed to the listeners.
 */
public interface Ad {
}
