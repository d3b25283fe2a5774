/*
 * Handles a failed Google API connection. A result with a resolution has that resolution started
 * for the given request code, and true is returned. Otherwise an alert shows the message and false
 * is returned.
 */
package com.renvovio.CF.brushwork.games;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public final class GamesErrorDialog {

    public static boolean showErrorDialog(Activity activity, GoogleApiClient client,
                                          ConnectionResult result, int requestCode, String message) {
        // On API 28 nothing is attempted and false is returned at once.
        if (Build.VERSION.SDK_INT != 28) {
            if (result.hasResolution()) {
                // can be resolved, attempt to sign in now
                try {
                    result.startResolutionForResult(activity, requestCode);
                    return true;
                } catch (IntentSender.SendIntentException ignored) {
                    // If the resolution intent cannot be sent, the client reconnects and false is
                    // returned.
                    client.connect();
                }
            } else {
                // can't resolve, show error dialog
                new AlertDialog.Builder(activity).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).create().show();
                return false;
            }
        }
        return false;
    }
}
