/*
 * Contract of the web dialog's features: start wires views and listeners, and release undoes that
 * wiring.
 */
package com.renvovio.CF.brushwork.webview;

/**
 * One part of the web dialog's behaviour. AdWebDialog builds each through a public constructor
 * (Entry, AdWebDialog, WebView), starts it when the dialog starts and releases it on destroy.
 */
public interface DialogFeature
{
    void start();

    void release();
}
