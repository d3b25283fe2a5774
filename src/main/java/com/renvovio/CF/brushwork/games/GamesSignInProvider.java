/*
 * Bridges the host to the Google Play games API. init checks for the Play Store, loads a
 * name-to-id map from an asset and builds the GoogleApiClient. onStart connects the client, onStop
 * disconnects it, and onActivityResult reconnects it. onConnectionFailed starts at most one
 * resolution at a time through GamesErrorDialog, tracked by inProgress. invoke dispatches on a
 * method key from AdsConfigKeys and maps args[0] to an id before calling Games.Achievements or
 * Games.Leaderboards; it shows a toast instead while a resolution is pending or the Play Store is
 * missing.
 */
package com.renvovio.CF.brushwork.games;

import android.content.Intent;
import android.os.Bundle;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.util.PackageUtil;
import com.renvovio.CF.brushwork.BaseProvider;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.black.platform.AssetLoader;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.elvivik.Editing;

import java.io.InputStream;
import java.util.Properties;

public class GamesSignInProvider extends BaseProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code handed to GamesErrorDialog for the resolution.
     */
    private static int RC_SIGN_IN;

    /**
     * True while a resolution started by onConnectionFailed is pending. It blocks further
     * resolutions and makes invoke show the toast instead.
     */
    private boolean inProgress = false;
    /**
     * Lets the first connection failure start a resolution; it is cleared once a resolution is
     * tried.
     */
    private boolean shouldResolve = true;
    /**
     * Also allows a resolution when set; onConnectionFailed clears it together with shouldResolve.
     */
    private boolean signInClicked = false;
    /**
     * False when the Play Store package is missing, in which case invoke only shows the toast.
     */
    private boolean usesPlayStore = false;
    private GoogleApiClient client;
    private Properties properties;

    static {
        // Runs when the class loads, before invoke or getNamespace read AdsConfigKeys.keys.
        AdsConfigKeys.init();
        RC_SIGN_IN = 9001;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onOverlay() {
    }

    @Override
    public final void init(Entry context) {
        super.init(context);
        // Created before the try, so onDestroy() still finds an object if loading fails.
        properties = new Properties();
        // Any failure in this block leaves client null, so onStart, onStop and
        // onActivityResult do nothing.
        try {
            // 判断是否具备google play
            usesPlayStore = PackageUtil.isPackageInstalled(context, "com.android.vending");
            // 加载配置
            InputStream stream = AssetLoader.open("applied/", "analogy");
            // Maps the names passed in args[0] of invoke to the ids sent to the games API.
            properties.load(stream);
            stream.close();
            // 创建
            client = new GoogleApiClient.Builder(context).addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                    .zPQ(com.google.android.gms.games.Games.ur).zPQ(com.google.android.gms.games.Games.Bz6).build();
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A successful connection ends the pending resolution, so invoke calls the API again.
        inProgress = false;
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects at once after a suspension; a failure to start the connection is printed.
        if (client != null) {
            try {
                client.connect();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Once both flags are false, later failures are ignored. For example, after one attempt a
        // second failure does nothing unless signInClicked is set.
        if (!inProgress && (signInClicked || shouldResolve)) {
            shouldResolve = false;
            signInClicked = false;
            inProgress = true;
            if (!GamesErrorDialog.showErrorDialog(activity, client, result, RC_SIGN_IN,
                    activity.getString(Editing.signinOtherErrorString))) {
                // No resolution was started, so the flag is cleared and invoke stays usable.
                inProgress = false;
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Reconnects regardless of request code or result code, and only when the client is
            // not already connected.
            if (client != null && !client.isConnected()) {
                client.connect();
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // After this, invoke fails on the null map inside its try block and returns null.
        properties.clear();
        properties = null;
    }

    @Override
    public final Object invoke(Object method, Object... args) {
        try {
            // Toast needs a looper thread, so the task is posted to the UI thread, and no API call
            // is made.
            if (inProgress || !usesPlayStore) {
                activity.runOnUiThread(new SignInToastTask(this));
            } else if (AdsConfigKeys.keys[77].equals(method)) {
                // An unknown name gives a null id, which is passed on as is.
                String value = properties.getProperty(args[0].toString());
                com.google.android.gms.games.Games.Achievements.zPQ(client, value);
            } else if (AdsConfigKeys.keys[78].equals(method)) {
                String value = properties.getProperty(args[0].toString());
                // args[1] must be a Double; any other type throws ClassCastException, which the
                // catch prints.
                int score = ((Double) args[1]).intValue();
                com.google.android.gms.games.Games.Achievements.zPQ(client, value, score);
            } else if (AdsConfigKeys.keys[79].equals(method)) {
                // Started for a result with request code 1000; the leaderboard screen below uses
                // 1001.
                activity.startActivityForResult(com.google.android.gms.games.Games.Achievements.zPQ(client), 1000);
            } else if (AdsConfigKeys.keys[80].equals(method)) {
                String value = properties.getProperty(args[0].toString());
                // The Double is truncated toward zero: 12.9 becomes 12.
                long increment = ((Double) args[1]).longValue();
                com.google.android.gms.games.Games.Leaderboards.zPQ(client, value, increment);
            } else if (AdsConfigKeys.keys[81].equals(method)) {
                String value = properties.getProperty(args[0].toString());
                activity.startActivityForResult(com.google.android.gms.games.Games.Leaderboards.zPQ(client, value), 1001);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        // Every branch, and any caught failure, returns null.
        return null;
    }

    @Override
    public final void onStart() {
        if (client != null) {
            try {
                // Connecting leads to onConnected or onConnectionFailed. A client left null by a
                // failed init is skipped.
                client.connect();
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public final void onStop() {
        if (client != null) {
            try {
                if (client.isConnected()) {
                    client.disconnect();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public final String getNamespace() {
        return AdsConfigKeys.keys[82];
    }
}
