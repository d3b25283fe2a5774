/*
 * Runnable that shows the sign-in failure toast over the activity of its provider.
 * GamesSignInProvider.invoke runs it on the UI thread.
 */
package com.renvovio.CF.brushwork.games;

import android.widget.Toast;

import com.elvivik.Editing;

final class SignInToastTask implements Runnable {
    final GamesSignInProvider owner;

    SignInToastTask(GamesSignInProvider provider) {
        owner = provider;
    }

    @Override
    public final void run() {
        Toast.makeText(owner.activity, Editing.signInFailedString, Toast.LENGTH_SHORT).show();
    }
}
