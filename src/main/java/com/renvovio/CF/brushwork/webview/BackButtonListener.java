/*
 * Click listener that steps the web view back one page when it has history; otherwise the click
 * does nothing.
 */
package com.renvovio.CF.brushwork.webview;

import android.view.View;
import android.webkit.WebView;

final class BackButtonListener implements View.OnClickListener
{
    final NavigationFeature owner;
    final WebView webView;

    BackButtonListener(NavigationFeature owner, WebView webView)
    {
        this.owner = owner;
        this.webView = webView;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.webView.canGoBack())
            this.webView.goBack();
    }
}
