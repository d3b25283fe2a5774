/*
 * Completion listener bound to one MediaPlaybackHandler; when a track ends it resets that
 * handler's player.
 */
package com.renvovio.CF.brushwork.webview;

import android.media.MediaPlayer;

/**
 * Resets its handler's player when playback completes.
 */
final class PlaybackListener implements MediaPlayer.OnCompletionListener
{
    final MediaPlaybackHandler owner;

    PlaybackListener(MediaPlaybackHandler owner)
    {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer player)
    {
        // reset returns the MediaPlayer to its idle state, so it must be prepared again before it
        // can play.
        owner.player.reset();
    }
}
