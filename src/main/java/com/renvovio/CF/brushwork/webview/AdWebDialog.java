/*
 * Shows a web page in a full-theme dialog owned by an Entry activity. The constructor inflates the
 * layout and sets the title. It then creates a StatSource web view that fills the container, loads
 * the URL, and builds the feature objects by reflection, passing each one the activity, this
 * dialog and the web view. onStart starts every feature in array order. dispose only dismisses the
 * dialog and notifies the activity; destroy releases the features and the web view.
 */
package com.renvovio.CF.brushwork.webview;

import android.app.Dialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.core.lifecycle.AdContract;

import java.lang.reflect.Constructor;

public class AdWebDialog extends Dialog
        implements AdContract
{
    private DialogFeature[] adapters;
    /**
     * Each class needs a public constructor taking (Entry, AdWebDialog, WebView); this array order
     * is also the start and release order.
     */
    private Class<?>[] adapterClasses = { NavigationFeature.class, BrowserFeature.class, DisplayFeature.class, WebMenuManager.class };
    private Entry activity;
    private WebView webView;

    public AdWebDialog(Entry activity, String url)
    {
        super(activity, android.R.style.Theme);
        super.setOwnerActivity(activity);
        this.activity = activity;

        setContentView(AppIds.LayoutIds.webDialog);
        setTitle(activity.getString(AppIds.StringIds.dialogTitle));
        LinearLayout layout = (LinearLayout)findViewById(AppIds.IdIds.webContainer);

        // Created before createAdapters, because every feature receives this web view.
        this.webView = new StatSource(activity);

        webView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        try
        {
            // A failed load is printed, and the view is still added, so the dialog opens
            // regardless.
            webView.loadUrl(url);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        layout.addView(this.webView);

        createAdapters(activity);
    }

    private void createAdapters(Entry activity)
    {
        this.adapters = new DialogFeature[this.adapterClasses.length];
        for (int i = 0; i < this.adapterClasses.length; i++)
        {
            try
            {
                Constructor constructor = this.adapterClasses[i].getConstructor(new Class[] { Entry.class, AdWebDialog.class, WebView.class });
                // A class without the expected constructor, or one whose constructor throws,
                // leaves its slot null.
                this.adapters[i] = ((DialogFeature)constructor.newInstance(new Object[] { activity, this, this.webView }));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart()
    {
        for (int i = 0; i < this.adapters.length; i++)
            this.adapters[i].start();
    }

    @Override
    public final void dispose()
    {
        dismiss();
        // Posts message 3 to the activity's handler after dismissing; the features and the web
        // view are left for destroy.
        activity.getHandler().sendEmptyMessage(3);
    }

    public final void destroy()
    {
        if (this.adapters != null)
        {
            for (int i = 0; i < this.adapters.length; i++)
            {
                this.adapters[i].release();
                this.adapters[i] = null;
            }
        }
        if (this.webView != null)
        {
            this.webView.destroy();
            this.webView = null;
        }
        this.adapters = null;
        this.adapterClasses = null;
    }
}
