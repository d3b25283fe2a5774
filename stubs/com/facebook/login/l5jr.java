package com.facebook.login;

/**
 * Stand-in for the Facebook SDK, not the SDK: the result type of a login callback.
 */
public class l5jr {
}
