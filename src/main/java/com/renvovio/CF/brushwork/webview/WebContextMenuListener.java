/*
 * Context-menu listener for a web view that hands menu building to WebMenuManager.
 */
package com.renvovio.CF.brushwork.webview;

import android.view.ContextMenu;
import android.view.View;
import android.webkit.WebView;

final class WebContextMenuListener implements View.OnCreateContextMenuListener
{
    final WebMenuManager manager;


    WebContextMenuListener(WebMenuManager manager)
    {
        this.manager = manager;
    }

    /**
     * The cast below needs the listener to be registered on a WebView, otherwise it throws
     * ClassCastException; the static handleContextMenu is then called with no arguments.
     */
    @Override
    public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        ((WebView)view).getHitTestResult();
        WebMenuManager.handleContextMenu();
    }




}
