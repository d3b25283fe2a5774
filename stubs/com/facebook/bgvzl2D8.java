package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK, not the SDK: the callback manager that an activity result is
 * handed to. Logins here report at once, so no activity result belongs to it.
 */
public class bgvzl2D8 {
    private bgvzl2D8() {
    }

    /** Activity result; true when it was a login's. */
    public boolean zPQ(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Creates callback managers. */
    public static class fyXf {
        public static bgvzl2D8 zPQ() {
            return new bgvzl2D8();
        }
    }
}
