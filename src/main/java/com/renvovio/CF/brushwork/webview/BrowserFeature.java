/*
 * Web-dialog feature set up in its constructor and in start. It enables JavaScript, keeps
 * navigation inside the dialog's own web view, wires the close button to the dialog, and stops
 * loading on release.
 */
package com.renvovio.CF.brushwork.webview;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.CF.consumerism.Entry;

/**
 * Keeps followed links inside the dialog's web view and closes the dialog with its close button.
 */
public final class BrowserFeature implements DialogFeature, View.OnClickListener
{
    private final AdWebDialog dialog;
    private final WebView webView;

    public BrowserFeature(Entry activity, AdWebDialog dialog, WebView webView)
    {
        this.dialog = dialog;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes the web view load clicked links itself instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void start()
    {
        View close = dialog.findViewById(AppIds.IdIds.webViewClose);
        // The layout may lack a close button; this feature then adds no close control.
        if (close != null)
            close.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        dialog.dispose();
    }

    @Override
    public void release()
    {
        // Stops a page load that is still running when the dialog is torn down.
        webView.stopLoading();
    }
}
