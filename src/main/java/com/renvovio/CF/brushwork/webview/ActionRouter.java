/*
 * Singleton link between a "browser" command and the web dialog. execute stores the url and posts
 * a handler message, and the handler side later calls show or hide, which own the single open
 * AdWebDialog.
 */
package com.renvovio.CF.brushwork.webview;

import com.renvovio.CF.consumerism.Entry;

/**
 * Runs "browser <url>" commands: the url is kept and Entry's handler is asked (message 2) to show
 * it in the web dialog on its own thread; message 3 closes the dialog again.
 */
public final class ActionRouter
{
    /**
     * The trailing space is part of the prefix, so "browser x" yields the url "x", while a bare
     * "browser" is ignored.
     */
    private static final String BROWSER = "browser ";
    private static ActionRouter instance;

    private String url;
    private AdWebDialog dialog;

    public static synchronized ActionRouter getInstance()
    {
        if (instance == null)
            instance = new ActionRouter();
        return instance;
    }

    public void execute(Entry activity, String command)
    {
        if (command != null && command.startsWith(BROWSER))
        {
            url = command.substring(BROWSER.length());
            // Only the url is stored here; the dialog is built later in show, on the handler's
            // thread.
            activity.getHandler().sendEmptyMessage(2);
        }
    }

    public void show(Entry activity)
    {
        // Closes any open dialog first, so a second command replaces the dialog instead of
        // stacking another one.
        hide();
        // url is null until the first browser command. It is kept after hide, so a later show
        // reopens the last page.
        if (url != null)
        {
            dialog = new AdWebDialog(activity, url);
            dialog.show();
        }
    }

    public void hide()
    {
        if (dialog != null)
        {
            dialog.dismiss();
            dialog.destroy();
            dialog = null;
        }
    }
}
