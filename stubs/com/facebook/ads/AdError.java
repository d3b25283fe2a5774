package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK, not the SDK: the error handed to onError.
 */
public class AdError {
}
