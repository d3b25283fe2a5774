/*
 * Creates a MediaPlayer with the handler and, at construction, registers a PlaybackListener for
 * this handler on the given StatSource view.
 */
package com.renvovio.CF.brushwork.webview;

import android.media.MediaPlayer;

import com.renvovio.CF.consumerism.Entry;

public final class MediaPlaybackHandler extends MediaHandlerBase
{
    MediaPlayer player = new MediaPlayer();
    private Entry activity;

    public MediaPlaybackHandler(Entry activity, StatSource browserView)
    {
        this.activity = activity;
        browserView.addListener(new PlaybackListener(this));
    }

}
