package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services, not the library: the result of a call, under the name the
 * project uses.
 */
public interface bgvzl2D8 {
    Status getStatus();
}
