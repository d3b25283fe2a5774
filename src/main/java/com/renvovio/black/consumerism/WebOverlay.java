/*
 * Controls a WebView that sits in its own window over the activity. Bounds are given in design
 * units and multiplied by the scale that Application.scaleWebView sets. Loading, showing, layout
 * updates and teardown are posted to the UI thread as runnables. Callers set fields first and then
 * call requestLayout or sync to apply them. show and dispose only set a flag and call sync, and in
 * that call a pending show wins over teardown.
 */
package com.renvovio.black.consumerism;

import android.app.Activity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.renvovio.core.overlay.OverlayController;

/** WebView实现。 */
public final class WebOverlay implements OverlayController
{

	private boolean pendingShow;
	/**
	 * True once an update has been posted. Any setter clears it, so the next requestLayout posts
	 * again.
	 */
	private boolean layoutDirty;
	private boolean disposed;

	private Activity activity;
	private WebView webView;
	private LinearLayout container;
	private WindowManager windowManager;

	private String url;
	private Runnable loadRunnable;
	private Runnable showRunnable;
	private Runnable updateRunnable;

	/**
	 * Never assigned in this class, so it stays 0 and y is just the scaled value.
	 */
	private int offsetY;
	private float scaleX;
	private float scaleY;

	private WindowManager.LayoutParams layoutParams;

	/**
	 * The web view lives in a container added to the activity's window over the game view; it
	 * stays hidden until show, and bounds are design units scaled by setScale.
	 */
	public WebOverlay(Activity activity)
	{
		this.activity = activity;
		this.windowManager = activity.getWindowManager();
		// FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the game window below.
		this.layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, android.graphics.PixelFormat.TRANSLUCENT);
		this.layoutParams.gravity = android.view.Gravity.LEFT | android.view.Gravity.TOP;
		this.scaleX = 1f;
		this.scaleY = 1f;
		this.webView = new WebView(activity);
		this.container = new LinearLayout(activity);
		this.container.addView(webView, new LinearLayout.LayoutParams(-1, -1));
		this.loadRunnable = new Runnable() {
			public void run() { if (webView != null) webView.loadUrl(url); }
		};
		// The container is added only when it is not already attached, so repeated shows do not
		// add it twice.
		this.showRunnable = new Runnable() {
			public void run() { if (windowManager != null && container.getParent() == null) windowManager.addView(container, layoutParams); }
		};
		// Updates apply only while the container is attached; before a show, the params are
		// applied by the later addView.
		this.updateRunnable = new Runnable() {
			public void run() { if (windowManager != null && container.getParent() != null) windowManager.updateViewLayout(container, layoutParams); }
		};
	}

	/**
	 * Shows the overlay (once; loading a page asks for it).
	 */
	public final void show()
	{
		pendingShow = true;
		sync();
	}

	public final void setScale(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public final void loadUrl(String url)
	{
		this.url = url;
		// The load is posted before the show request, and both run on the UI thread in that order.
		activity.runOnUiThread(loadRunnable);
		show();
	}

	@Override
	public final void setX(int x)
	{
		// e.g. x 100 with scaleX 2.0 gives 200 pixels; the cast truncates fractions.
		layoutParams.x = (int) (x * scaleX);
		layoutDirty = false;
	}

	@Override
	public final void setY(int y)
	{
		layoutParams.y = -offsetY + (int) (y * scaleY);
		layoutDirty = false;
	}

	@Override
	public final void setWidth(int w)
	{
		layoutParams.width = (int) (w * scaleX);
		layoutDirty = false;
	}

	@Override
	public final void setHeight(int h)
	{
		layoutParams.height = (int) (h * scaleY);
		layoutDirty = false;
	}

	@Override
	public final void requestLayout()
	{
		// Repeated requests collapse into one posted update until a setter clears the flag.
		if (!layoutDirty)
		{
			layoutDirty = true;
			activity.runOnUiThread(updateRunnable);
		}
	}

	@Override
	public final void setBounds(int x, int y, int width, int height)
	{
		// e.g. bounds 10,20,300,200 at scale 2.0 and 1.5 become 20,30,600,300.
		layoutParams.x = (int) (x * scaleX);
		layoutParams.y = -offsetY + (int) (y * scaleY);
		layoutParams.width = (int) (width * scaleX);
		layoutParams.height = (int) (height * scaleY);
		layoutDirty = false;
	}

	public final void refresh()
	{
		// Must not be called after dispose, whose sync nulls webView.
		webView.reload();
	}

	public final void goBack()
	{
		webView.goBack();
	}

	public final void goForward()
	{
		webView.goForward();
	}

	@Override
	public final void sync()
	{
		// When a show is pending, this call only posts the show; a disposal flagged at the same
		// time waits for the next sync.
		if (pendingShow) {
			pendingShow = false;
			activity.runOnUiThread(showRunnable);
		} else if (disposed) {
			// Locals keep the views for the posted runnable, because the fields are nulled
			// straight after posting.
			final WindowManager wm = windowManager;
			final LinearLayout view = container;
			final WebView web = webView;
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (wm != null && view.getParent() != null) wm.removeView(view);
					web.destroy();
				}
			});
			activity = null;
			layoutParams = null;
			webView = null;
			container = null;
			windowManager = null;
			loadRunnable = null;
			showRunnable = null;
			updateRunnable = null;
		}
	}

	@Override
	public final void dispose()
	{
		disposed = true;
		sync();
	}
}
