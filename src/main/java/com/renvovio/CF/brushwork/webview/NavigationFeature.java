/*
 * Web-dialog feature that wires the back button to a BackButtonListener and the forward button to
 * this object's onClick. release drops the web view, so later forward clicks do nothing.
 */
package com.renvovio.CF.brushwork.webview;

import android.view.View;
import android.webkit.WebView;

import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.CF.consumerism.Entry;

/**
 * The back and forward buttons of the web dialog.
 */
public final class NavigationFeature implements DialogFeature, View.OnClickListener
{
    private final AdWebDialog dialog;
    private WebView webView;

    public NavigationFeature(Entry activity, AdWebDialog dialog, WebView webView)
    {
        this.dialog = dialog;
        this.webView = webView;
    }

    @Override
    public void start()
    {
        View back = dialog.findViewById(AppIds.IdIds.webViewGoBack);
        if (back != null)
            back.setOnClickListener(new BackButtonListener(this, webView));
        View forward = dialog.findViewById(AppIds.IdIds.webViewGoForward);
        if (forward != null)
            forward.setOnClickListener(this);
    }

    /**
     * Only the forward button is registered with this listener, so every click handled here means
     * forward.
     */
    @Override
    public void onClick(View view)
    {
        // webView is null after release. At the end of the history canGoForward is false and the
        // click does nothing.
        if (webView != null && webView.canGoForward())
            webView.goForward();
    }

    @Override
    public void release()
    {
        webView = null;
    }
}
