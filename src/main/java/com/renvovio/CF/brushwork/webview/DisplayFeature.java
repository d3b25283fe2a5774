/*
 * Web-dialog feature that becomes the web view's chrome client on start and mirrors each progress
 * report in the dialog's progress bar. release unregisters it and drops the bar.
 */
package com.renvovio.CF.brushwork.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.CF.consumerism.Entry;

/**
 * Shows the page's loading progress in the dialog's progress bar and hides it when done.
 */
public final class DisplayFeature extends WebChromeClient implements DialogFeature
{
    private final AdWebDialog dialog;
    private final WebView webView;
    /**
     * Null before start, after release, or when the layout has no such bar.
     */
    private ProgressBar progressBar;

    public DisplayFeature(Entry activity, AdWebDialog dialog, WebView webView)
    {
        this.dialog = dialog;
        this.webView = webView;
    }

    @Override
    public void start()
    {
        progressBar = (ProgressBar) dialog.findViewById(AppIds.IdIds.webViewProgressBar);
        // Replaces any chrome client set earlier on this web view.
        webView.setWebChromeClient(this);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        // Reports that arrive while there is no bar are ignored.
        if (progressBar != null)
        {
            progressBar.setProgress(newProgress);
            // Progress 40 shows the bar at 40. Progress 100 hides it until a later load reports
            // less than 100.
            progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void release()
    {
        webView.setWebChromeClient(null);
        progressBar = null;
    }
}
