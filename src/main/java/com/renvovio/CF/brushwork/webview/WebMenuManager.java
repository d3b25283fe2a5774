/*
 * Web-dialog feature that installs a WebContextMenuListener built for this manager on start and
 * removes it on release.
 */
package com.renvovio.CF.brushwork.webview;

import android.webkit.WebView;

import com.renvovio.CF.consumerism.Entry;

/**
 * Registers the web view's context menu listener.
 */
public final class WebMenuManager implements DialogFeature
{
    private final WebView webView;

    public WebMenuManager(Entry activity, AdWebDialog dialog, WebView webView)
    {
        this.webView = webView;
    }

    /**
     * The dialog offers no context menu items, so a long press adds nothing to the menu.
     */
    static void handleContextMenu()
    {
    }

    @Override
    public void start()
    {
        // A new listener object is created on each start.
        webView.setOnCreateContextMenuListener(new WebContextMenuListener(this));
    }

    @Override
    public void release()
    {
        // Clearing the listener means the view no longer calls the one installed by start.
        webView.setOnCreateContextMenuListener(null);
    }
}
