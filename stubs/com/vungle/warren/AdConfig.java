package com.vungle.warren;

/**
 * Stand-in for the Vungle SDK, not the SDK: the settings of one play; the project passes null.
 */
public class AdConfig {
}
