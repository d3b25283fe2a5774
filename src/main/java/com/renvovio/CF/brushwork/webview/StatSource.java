/*
 * WebView subclass used as the dialog's browser view; it adds only a list that collects
 * PlaybackListener objects.
 */
package com.renvovio.CF.brushwork.webview;

import android.content.Context;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The web dialog's browser view: a WebView that keeps the playback listeners registered on it.
 */
public class StatSource extends WebView
{
    final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

    public StatSource(Context context)
    {
        super(context);
    }

    public void addListener(PlaybackListener listener)
    {
        // Appends the listener as given, so a listener added twice appears twice.
        listeners.add(listener);
    }
}
