package com.unity3d.services.core.webview;

import android.content.Context;

/**
 * Stand-in for the Unity Ads SDK, not the SDK: the SDK's web view, an android.webkit.WebView (the
 * project calls only its static setWebContentsDebuggingEnabled).
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
