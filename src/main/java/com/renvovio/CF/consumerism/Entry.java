/*
 * Abstract game activity that hosts BaseProvider plugins and routes game requests to them.
 * setPluginClasses must come before setCurrentDisplay, which creates the plugins, wraps the
 * display with a banner when a BannerAd plugin exists and installs a LifecycleForwarder; lifecycle
 * callbacks then reach every non-null plugin. Calls such as canExit, handleAction and
 * onSessionEvent go to the first AdProvider plugin, cached in deductionPlugin. Back, exit and
 * callback dialogs are posted to messageHandler for MessageCallback, and named events are copied
 * to an optional EventBridge.
 */
package com.renvovio.CF.consumerism;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.renvovio.CF.brushwork.BaseProvider;
import com.renvovio.CF.brushwork.banner.BannerAd;
import com.renvovio.CF.brushwork.deduction.AdProvider;
import com.renvovio.CF.brushwork.webview.ActionRouter;
import com.renvovio.common.callback.LinkCallback;
import com.renvovio.common.callback.ActionHandler;
import com.renvovio.brand.target.Game;

public abstract class Entry extends Game {
	/**
	 * These are openUrl markers: the first two are cut off the front of the url by their length,
	 * while billing and rate must equal the whole url, ignoring case.
	 */
	private static final String PARAM_BROWSER = "[systemBrowser]";
	
	private static final String PARAM_FACEBOOK = "[facebook]";

	private static final String PARAM_BILLING = "[billingBrowser]";

	private static final String PARAM_RATE = "[rate]";
	
	/**
	 * Shared by every Entry and read only in onCreate, so it must be set before the activity is
	 * created.
	 */
	public static boolean bridgeEnabled = true;
	
	/**
	 * Lazily filled caches of the first BannerAd plugin and the first AdProvider plugin;
	 * MessageCallback also reads and sets deductionPlugin.
	 */
	private BannerAd bannerPlugin;
	 AdProvider deductionPlugin;
     /**
      * Same length and order as pluginClasses; every loop skips null slots, and onDestroy empties
      * it.
      */
     BaseProvider[] plugins;
	private Class<?>[] pluginClasses;
	private EventBridge eventBridge;
	
	/**
	 * Posts to the looper of the thread that constructs the activity; MessageCallback handles each
	 * message.
	 */
	private Handler messageHandler = new Handler(new MessageCallback(this));
	
	private boolean backEnabled;

	private ActivityResultListener activityResultListener;
	
	public interface ActivityResultListener
	{
		void handleActivityResult(int requestCode, int resultCode, Intent data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(bridgeEnabled)
		{
			eventBridge = createEventBridge(this);
		}
	}
	
	/**
	 * A null result is allowed, since every use of eventBridge checks it.
	 */
	protected abstract EventBridge createEventBridge(Entry mainActivity);

	public final void setPluginClasses(Class<?>[] plugins)
	{
		pluginClasses = plugins;
	}
	
	/**
	 * Matches the exact runtime class, so an instance of a subclass of pluginClass is not found;
	 * returns null before plugins exist or after onDestroy.
	 */
	public final BaseProvider getPlugin(Class<?> pluginClass)
	{
		if(plugins==null)
		{
			return null;
		}
		for(BaseProvider plugin : plugins)
		{
			if(plugin!=null)
            {
				if(plugin.getClass().equals(pluginClass))
				{
					return plugin;
				}
			}
		}
		return null;
	}
	
	/**
	 * The first non-null plugin whose namespace prefixes function.toString() handles the call, so
	 * order decides overlaps: with namespaces "ad" then "adx", "adx.show" goes to the "ad" plugin.
	 * Returns null when nothing matches.
	 */
	@Override
	public final Object invokeNative(Object function, Object... params)
	{
		if(plugins==null)
		{
			return null;
		}
		for(BaseProvider plugin : plugins)
        {
			if(plugin!=null)
            {
		    	String namespace = plugin.getNamespace();
	    		if(namespace!=null && function.toString().startsWith(namespace))
		    	{
					return plugin.invoke(function, params);
				}
			}
		}
		return null;
	}
	
	@Override
	public Dialog onCreateDialog(int id)
	{
		return super.onCreateDialog(id);
	}
	
	@Override
    public void onPrepareDialog (int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Searches again on each call until a BannerAd is found, then returns the cached one.
	 */
	private BannerAd findBannerPlugin() {
		if(plugins!=null && bannerPlugin==null)
		{
			for(BaseProvider plugin : plugins)
            {
				if(plugin!=null && plugin instanceof BannerAd)
				{
					bannerPlugin = (BannerAd) plugin;
					break;
				}
			}
		}
		return bannerPlugin;
	}
	
	final AdProvider findDeductionPlugin()
	{
		if(deductionPlugin==null && plugins!=null)
		{
			for(BaseProvider plugin : plugins)
            {
				if(plugin!=null && plugin instanceof AdProvider)
				{
					deductionPlugin = (AdProvider) plugin;
					break;
				}
			}
		}
		return deductionPlugin;
	}
	
	@Override
	public void setCurrentDisplay(View display)
	{
		if(pluginClasses!=null)
		{
			try
			{
				// An exception ends the loop and is only printed, and whatever was already built
				// is kept. For [A, B, C] with B's constructor throwing, plugins is [a, null,
				// null]. If B's init throws instead, b stays in its slot and C's slot stays null.
				// A null class leaves its slot null.
				plugins = new BaseProvider[pluginClasses.length];
				for(int i=0; i<pluginClasses.length; i++)
				{
					Class<?> pluginClass = pluginClasses[i];
					if(pluginClass!=null)
                    {
						plugins[i] = (BaseProvider) pluginClass.newInstance();
						plugins[i].init(this);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}											
			// Cleared even after a failure, so plugin creation runs only once.
			pluginClasses = null;
		}
		// With a banner, bannerContainer becomes the content view, and its displayHolder and
		// bannerHolder must be LinearLayouts for the casts to succeed.
		bannerPlugin = findBannerPlugin();
		if(bannerPlugin!=null)
        {
			//first set the content view
			setContentView(AppIds.LayoutIds.bannerContainer);
			//add the display first
			LinearLayout displayHolder = (LinearLayout) findViewById(AppIds.IdIds.displayHolder);
			displayHolder.addView(display);
			//then add in the banner
			LinearLayout bannerHolder = (LinearLayout) findViewById(AppIds.IdIds.bannerHolder);
			bannerPlugin.showIn(bannerHolder);
		}
		else
        {
			super.setCurrentDisplay(display);
		}
		// Installed on every call, after plugins exist, so LifecycleForwarder can read them.
		setOverlayCallback(new LifecycleForwarder(this));
	}

	/**
	 * Super runs first, then each non-null plugin in array order, here and in onStop, onResume and
	 * onPause; these loops need setCurrentDisplay to have built plugins beforehand.
	 */
	@Override
	public void onStart() {
		super.onStart();
		for(BaseProvider plugin : plugins)
        {
			if(plugin!=null)
            {
				plugin.onStart();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		for(BaseProvider plugin : plugins)
        {
			if(plugin!=null)
            {
				plugin.onStop();
			}
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		for(BaseProvider plugin : plugins)
        {
			if(plugin!=null)
            {
				plugin.onResume();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		for(BaseProvider plugin : plugins)
        {
			if(plugin!=null)
            {
				plugin.onPause();
			}
		}
	}	

	/**
	 * Empty, so the platform back call does nothing here.
	 */
	@Override
	public void onBackPressed() {}

	/**
	 * A listener from getListener receives call(null) and handles back; otherwise code 0 goes to
	 * MessageCallback, which calls the AdProvider plugin's closeActivity or shows the leave
	 * dialog.
	 */
	@Override
	public void onBackPressed2() {
		if(getListener()!=null)
        {
			getListener().call(null);
		}
		else
        {
			messageHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * Runs the base back behavior; ResumeClickListener calls it after the leave dialog is
	 * confirmed.
	 */
	void requestBack()
	{
		super.onBackPressed2();
	}

    @Override
    public void onDestroy() {
        if(plugins!=null)
        {
            for(int i=0; i<plugins.length; i++)
            {
                if(plugins[i]!=null)
                {
                    plugins[i].onDestroy();
                    plugins[i]=null;
                }
            }
            plugins = null;
        }
        super.onDestroy();
    }

	@Override
	public final void openUrl(String url) {
		if (url.contains(PARAM_BROWSER)) {
			url = url.substring(PARAM_BROWSER.length());
			super.openUrl(url);
		} else if(url.startsWith(PARAM_FACEBOOK)) {
			url = url.substring(PARAM_FACEBOOK.length());
			try {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("fb://page/" + url)));
			} catch (Exception e) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("http://www.facebook.com/"+url)));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		} else if (url.equalsIgnoreCase(PARAM_BILLING)) {
            deductionPlugin = findDeductionPlugin();
            if(deductionPlugin!=null){}
		} else {			
			try
			{
				// "[rate]" becomes this package's store page, then follows the same path as any
				// other url.
				if(url.equalsIgnoreCase(PARAM_RATE))
				{
					url = "https://play.google.com/store/apps/details?id="+getPackageName()+"";
				}
                ActionRouter.getInstance().execute(this, "browser " + url);
				// The event key is the url after any rate substitution.
				if(eventBridge!=null)
				{
					eventBridge.handleEvent(url, EventBridge.EMPTY_ARGS); 
				}
			}		
			catch(Exception e)
			{e.printStackTrace();}
		}
	}

	
	@Override
	public final void onMessage(String url) {
		bannerPlugin = findBannerPlugin();
		if(bannerPlugin!=null)
        {
			bannerPlugin.load(url);
		}	
	}

	@Override
	public final void onIdle() {
		onLog(null);
	}

	/**
	 * Shares the app name and store link through a chooser titled with the activity title, then
	 * reports a "share" event; any failure is printed, and the event is then not reported.
	 */
	@Override
	public final void onLog(String customMessage) {
		try
		{
            ApplicationInfo thisInfo = getApplicationInfo();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
		     shareIntent.setType("text/plain");
		     shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(AppIds.StringIds.appName));
		     String app_url = ("https://play.google.com/store/apps/details?id="+thisInfo.packageName+"");
		     String link = getString(AppIds.StringIds.appName)+" - "+app_url;
		     // With "Hi", the text is "Hi", a space, a line break, then the app name, " - " and
		     // the link.
		     if(customMessage!=null)
             {
		    	 link = customMessage+" \n"+link;
		     }
		     shareIntent.putExtra(Intent.EXTRA_TEXT, link);
		     startActivity(Intent.createChooser(shareIntent, getTitle()));

			if(eventBridge!=null)
			{
				eventBridge.handleEvent("share", EventBridge.EMPTY_ARGS);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts code 1, so the dialog is built on the handler's looper whichever thread calls this.
	 */
	@Override
	public final void onCallback(String title, String message, LinkCallback listener) {
		Message msg = new Message();
		msg.what=1;
		msg.obj=new DialogData(title, message, listener);
		messageHandler.sendMessage(msg);
	}
	
	/**
	 * Its callback gets 0 for OK and 1 for Cancel; when the callback is null, the choice is not
	 * reported.
	 */
	public final class DialogData
	{
		public String title;
		public String message;
		public LinkCallback callback;
		public DialogData(String title, String message, LinkCallback callback)
		{
			this.title = title;
			this.message = message;
			this.callback = callback;
		}
	}
	
	
	/**
	 * Not cancelable, so one button must be chosen: OK runs requestBack through
	 * ResumeClickListener, and Cancel only closes the dialog.
	 */
	public final void updateOrientation() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				this);
		alertBuilder.setTitle(getString(AppIds.StringIds.dialogTitle));
		alertBuilder.setMessage(AppIds.StringIds.leaveMessage);
		alertBuilder.setCancelable(false);
		alertBuilder.setPositiveButton(AppIds.StringIds.ok,
				new ResumeClickListener(this));
		alertBuilder.setNegativeButton(AppIds.StringIds.cancel,
				new CancelClickListener(this));

		alertBuilder.show();
	}

	
	
	/**
	 * Only posts code 4; the base onExit runs in exitConfirmed, after OK is pressed in the exit
	 * dialog.
	 */
	@Override
	public final void onExit() {
		messageHandler.sendEmptyMessage(4);
	}	

	void exitConfirmed()
	{
		super.onExit();
	}
	
	@Override
	public final void onSessionEvent(String placementId, String oid, String productId,
			ActionHandler closeHandler, int actionId, Object sender,
			boolean forced) {
		deductionPlugin = findDeductionPlugin();
		if(deductionPlugin!=null)
        {
			deductionPlugin.initAd(placementId, oid, productId, closeHandler, actionId, sender, forced);
		}
	}
	
	/**
	 * Returns false without an AdProvider plugin, as handleAction and handleActionWithArgs below
	 * also do.
	 */
	@Override
	public final boolean canExit() {
		deductionPlugin = findDeductionPlugin();
		return deductionPlugin!=null ? deductionPlugin.canLoad() : false;
	}
	
	@Override
	public final boolean handleAction(String placementId, int actionId, Object sender,
			ActionHandler actionHandler) {
		deductionPlugin = findDeductionPlugin();
		return deductionPlugin!=null ? deductionPlugin.tryShow(placementId, actionId, sender, actionHandler) : false;
	}
	
	@Override
	public final boolean handleActionWithArgs(String placementId, int actionId, Object sender, ActionHandler actionHandler, Object... args)
	{
		deductionPlugin = findDeductionPlugin();
		return deductionPlugin!=null ? deductionPlugin.tryShowWithArgs(placementId, actionId, sender, actionHandler, args) : false;
	}
	
	public final void setListener(ActivityResultListener cl)
	{
		activityResultListener = cl;
	}
	
	/**
	 * A set listener replaces the base handling and can still reach it through
	 * callSuperActivityResult; plugins are notified in either case.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(activityResultListener!=null)
		{
			activityResultListener.handleActivityResult(requestCode, resultCode, data);
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
		if(plugins!=null)
		{
			for(BaseProvider plugin : plugins)
            {
				if(plugin!=null)
                {
					plugin.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}
	
	public final void callSuperActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final boolean supportsBackground() {
		deductionPlugin = findDeductionPlugin();
		if(deductionPlugin!=null)
        {
			
		}		
		return true;
	}
	
	/**
	 * Lets other code post the codes MessageCallback handles, such as 2 and 3.
	 */
	@Override
	public final Handler getHandler()
	{
		return messageHandler;
	}

	public final void setBackEnabled(boolean backEnabled) {
		this.backEnabled = backEnabled;
	}

	@Override
	public final void disposeAll() {
		super.disposeAll();
	}
	
	@Override
	public final Object wrapValue(Object event)
	{
		return eventBridge!=null ? eventBridge.transform(event) : event;	
	}
	
	/**
	 * With an AdProvider plugin, in is ignored and AdProvider.passThrough(res) gives the result;
	 * otherwise the base class does.
	 */
	@Override
	public final Object passThrough(Object in,Object res)
	{
		deductionPlugin = findDeductionPlugin();
		return deductionPlugin!=null ? AdProvider.passThrough(res) : super.passThrough(in, res);
	}
	
	@Override
	public final void onEvent(String key, Object... params)
	{
		if(eventBridge!=null)
		{
			eventBridge.handleEvent(key, params);
		}
		deductionPlugin = findDeductionPlugin();
	}
}
