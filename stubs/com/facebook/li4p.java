package com.facebook;

/**
 * Stand-in for the Facebook SDK, not the SDK: the callback of a login, under the name the project
 * calls it. zPQ() reports success, Bz6() cancel, zPQ(KkV) an error.
 */
public interface li4p<T> {
    void zPQ();

    void Bz6();

    void zPQ(KkV error);
}
