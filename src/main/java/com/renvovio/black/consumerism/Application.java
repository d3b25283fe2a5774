/*
 * Base Android activity for the game. onCreate sets a full-screen, keep-awake window and derives
 * the channel id and language. It then starts the platform services and reads the design width and
 * height from the first boot file to pick portrait or landscape. Next it builds the GameRenderer,
 * LifecycleManager, ResourceManager and WebOverlay, and hands the renderer to libGDX as the
 * content view. When the activity starts in landscape, except on API 26, a SettingsObserver keeps
 * the orientation in step with the auto-rotate setting. Subclasses supply the game through
 * abstract touch, key, drawing and viewport hooks, which InputHandler and GameRenderer call, and
 * disposeAll tears the members down in a fixed order before exiting.
 */
package com.renvovio.black.consumerism;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FloatArrayListener;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.LifecycleManager;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.black.platform.ResultCallback;
import com.renvovio.black.platform.VibrationHelper;
import com.renvovio.black.resource.ResourceManager;
import com.renvovio.common.callback.ActionHandler;
import com.renvovio.core.channel.ChannelHolder;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.common.callback.LinkCallback;
import com.renvovio.core.overlay.OverlayCallback;
import com.renvovio.core.overlay.OverlayController;
import com.renvovio.util.codec.ChannelResolver;
import com.renvovio.core.update.UpdateListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * 安卓启动入口
 *
 */

@TargetApi(Build.VERSION_CODES.ECLAIR)
public abstract class Application extends AndroidApplication implements AdContract
{
	/**
	 * Host platform as reported by getPlatform, which has no branch returning Web.
	 */
	public enum Platform
	{
		PC, Android, IOS, Web, Unknown
	}

	//Application settings.
	private String language = "zh_CN";
	/**
	 * Like language above, this default holds only until onCreate replaces it with the device
	 * locale's country code.
	 */
	private String country = "CN";

	//mainView components.
	private LifecycleManager lifecycleHandler;				// 生命周期事件处理类
	/**
	 * Stays null when the boot file cannot be read in onCreate; setOverlayCallback checks for that
	 * case.
	 */
	private GameRenderer renderer;			// 安卓绘图类
	private WebOverlay webOverlay;							// 网页浮层

	private ResourceManager resourceManager;

	/**
	 * Registered in onCreate only under the landscape condition, and calls updateOrientation on
	 * every change of the auto-rotate setting.
	 */
	private ContentObserver settingsObserver = new SettingsObserver(this, new Handler());    /**< 选项的监听   */
	private LinkCallback listener;

	/**
	 * Activity construction happens before onCreate, so initGame runs before the window, locale,
	 * services and renderer exist.
	 */
	public Application()
	{
		initGame();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, which happens at the end of
		// this method through setCurrentDisplay.
		Window window = getWindow();
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Channel ids starting with 00 or 01 get an AA prefix, e.g. 0123 becomes AA0123, while
		// 12345 is left as it is.
		ChannelHolder.channelId = ChannelResolver.resolve(getPackageName());
		if (ChannelHolder.channelId.startsWith("00") || ChannelHolder.channelId.startsWith("01"))
		{
			ChannelHolder.channelId = "AA" + ChannelHolder.channelId;
		}

		// Init locale.
		Locale locale = this.getResources().getConfiguration().locale;
		this.language = locale.getLanguage();
		this.country = locale.getCountry();
		// Chinese is split by region: zh with CN gives zh_CN, and zh with any other country such
		// as TW or HK gives zh_TW. Other languages keep the bare code, e.g. en.
		if (this.language.equals("zh"))
		{
			if (this.country.equals("CN"))
			{
				this.language = "zh_CN";
			} else
			{
				this.language = "zh_TW";
			}
		}

		// Init services.
		VibrationHelper.initVibrator(this);
		RecordStore.initDirectory(this);
		AssetLoader.init(this);

		// The first boot file starts with the design width and height as shorts followed by a long
		// header value; GameRenderer.create reads the same header again.
		try
		{
			InputStream is = AssetLoader.open(AssetLoader.bootFiles[0]);
			DataInputStream dis = new DataInputStream(is);
			int width = dis.readShort();
			int height = dis.readShort();
			AssetLoader.setHeader(dis.readLong());
			dis.close();

			// Square or taller designs lock portrait and wider ones lock landscape, e.g. 480x800
			// gives portrait and 800x480 gives landscape.
			int orien = width <= height ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			this.setRequestedOrientation(orien);

			// If any exception is thrown above, this line is skipped, the renderer stays null and
			// only the stack trace is printed.
			renderer = new GameRenderer(this, width, height);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		lifecycleHandler = new LifecycleManager(this);

		resourceManager = new ResourceManager(this);
		webOverlay = new WebOverlay(this);

		// initializeForView starts libGDX with the renderer as its ApplicationListener and returns
		// the view that becomes the content.
		setCurrentDisplay(this.initializeForView(renderer));

		// 监听屏幕旋转事件；
		if (Build.VERSION.SDK_INT != 26 && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			// The landscape mode is chosen now and chosen again by settingsObserver whenever the
			// auto-rotate setting changes.
			updateOrientation();
			Uri settingUri = Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION);
			// Registered on the application context's resolver with notifyForDescendants set to
			// true.
			getApplication().getContentResolver().registerContentObserver(settingUri, true, settingsObserver);
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Coming back to the activity re-applies the landscape mode, so a change to auto-rotate
		// made while it was stopped takes effect.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			updateOrientation();
		}
	}

	// Chooses the landscape orientation mode from the API level and the auto-rotate setting.
	void updateOrientation()
	{
		int newOrien = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		int version = Build.VERSION.SDK_INT;
		// API 18 and up use USER_LANDSCAPE, which follows the user's rotation preference. API 9 to
		// 17 use SENSOR_LANDSCAPE only when auto-rotate is on, and fixed LANDSCAPE otherwise.
		if (version >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			newOrien = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
		}
		else if(version >= Build.VERSION_CODES.GINGERBREAD)
		{
			if (Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION,0) != 0)
			{
				newOrien = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			}
		}
		// The orientation is requested only when it differs from the current request, so an
		// unchanged mode is not set again.
		if (newOrien != this.getRequestedOrientation())
		{
			this.setRequestedOrientation(newOrien);
		}
	}

	//------------------------------------------------------------------------
	// Setters and getters.
	//------------------------------------------------------------------------

	public final void setOverlayCallback(OverlayCallback callback)
	{
		if (renderer!=null)
		{
			renderer.setCallback(callback);
		}
	}

	public void setCurrentDisplay(View view)
	{
		setContentView(view);
	}

	/**
	 * @return The locale's language code, or "zh_CN" / "zh_TW" for Chinese.
	 */
	public final String getLanguage()
	{
		return language;
	}

	/**
	 * @return The locale's country/region code.
	 */
	public final String getCountry()
	{
		return country;
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Ends the whole process once the activity is destroyed.
		Process.killProcess(Process.myPid());
		settingsObserver = null;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// lifecycleHandler is null after disposeAll, so pause and resume then do nothing beyond
		// the superclass calls.
		if (lifecycleHandler != null)
		{
			lifecycleHandler.pause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (lifecycleHandler != null)
		{
			lifecycleHandler.resume();
		}
	}

	@Override
	public final void postRunnable(Runnable runnable) {
		super.postRunnable(runnable);
	}

	/**
	 * Each member is released and then nulled, so repeated calls skip what is already gone.
	 * Gdx.app.exit() always runs last.
	 */
	public void disposeAll()
	{
		if (webOverlay != null)
		{
			webOverlay.dispose();
			webOverlay = null;
		}
		listener = null;
		if (lifecycleHandler != null)
		{
			lifecycleHandler.pause();
			lifecycleHandler = null;
		}
		if (resourceManager != null) {
			resourceManager.release();
			resourceManager = null;
		}
		Gdx.app.exit();
	}

	/**
	 * Physical screen size in pixels, set by GameRenderer's constructor from the display and again
	 * on every resize.
	 */
	private int screenWidth;
	private int screenHeight;


	/**
	 * 保存屏幕尺寸。
	 * @param screenWidth 屏幕的宽度。
	 * @param screenHeight 屏幕的高度；
	 */
	public void setScreenSize(int screenWidth, int screenHeight)
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
	}

	/**
	 * Requires a renderer, which is null when onCreate could not read the boot file.
	 */
	public final void setUpdateListener(UpdateListener listener)
	{
		renderer.setUpdateListener(listener);
	}

	/**
	 * Scale is screen pixels per design unit on each axis, e.g. a 1920x1080 screen over a 960x540
	 * design gives 2.0 and 2.0, which WebOverlay multiplies into its bounds.
	 */
	public void scaleWebView(int newScreenWidth, int newScreenHeight, int resWidth, int resHeight)
	{
		if (webOverlay != null)
		{
			float sX = (float) newScreenWidth / resWidth;
			float sY = (float) newScreenHeight / resHeight;
			webOverlay.setScale(sX, sY);
		}
	}

	public final int getScreenWidth()
	{
		return screenWidth;
	}

	public final int getScreenHeight()
	{
		return screenHeight;
	}

	public static int getDeviceType()
	{
		return Gdx.graphics.getFramesPerSecond();
	}

	public static Platform getPlatform()
	{
		// Any type without its own branch, such as WebGL or headless, maps to Unknown.
		com.badlogic.gdx.Application.ApplicationType it = Gdx.app.getType();
		return (it == com.badlogic.gdx.Application.ApplicationType.Android) ? Platform.Android
				: (it == com.badlogic.gdx.Application.ApplicationType.Desktop) ? Platform.PC
					: (it == com.badlogic.gdx.Application.ApplicationType.iOS) ? Platform.IOS
						: Platform.Unknown;
	}

	public void onLog(String info)
	{
	}

	public void onEvent(String action, Object... args)
	{
	}

	public void openUrl(String url)
	{
		try
		{
			// Opens the URL with an ACTION_VIEW intent. A failure, such as no activity able to
			// handle it, only prints the stack trace.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			startActivity(intent);

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final OverlayController getWebOverlay()
	{
		return webOverlay;
	}

	/**
	 * Must not be called after disposeAll, which nulls lifecycleHandler.
	 */
	public final void forwardEvent(int event, FloatArrayListener listener)
	{
		lifecycleHandler.setListener(event, listener);
	}

	public final void setListener(LinkCallback listener)
	{
		this.listener = listener;
	}

	public final LinkCallback getListener()
	{
		return this.listener;
	}

	//------------------------------------------------------------------------
	// Override the following methods.
	//------------------------------------------------------------------------

	/** Called from the constructor to set up the game. */
	public abstract void initGame();

	/**
	 * Both exit paths share disposeAll.
	 */
	public void onBackPressed2()
	{
		disposeAll();
	}

	public void onExit()
	{
		disposeAll();
	}

	@Override
	public abstract void dispose();

	public static String generateUuid()
	{
		return UUID.randomUUID().toString();
	}

	public static String getStorageRoot()
	{
		return AssetLoader.getStorageRoot();
	}

	/**
	 * The trailing slash lets callers append a relative path directly.
	 */
	public final String getFilesDirPath()
	{
		return getFilesDir().getAbsolutePath() + "/";
	}

	/**
	 * @return the App Root directory path like [application].
	 */
	public static String getDataRoot()
	{
		return AssetLoader.getDataRoot();
	}

	/**
	 * path is relative to the data root. Missing directories and the file itself are created, and
	 * any existing content is overwritten. Errors only print a stack trace.
	 */
	public static void writeFile(String path, String fileName, byte[] fileInfo)
	{
		try
		{
			path = AssetLoader.getDataRoot() + path;
			OutputStream out = null;
			File file = new File(path);
			if (!file.exists())
			{
				file.mkdirs();
			}
			file = new File(path, fileName);
			if (!file.exists())
			{
				file.createNewFile();
			}
			out = new FileOutputStream(file);
			out.write(fileInfo);
			out.flush();
			out.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads data root + path + fileName, concatenated directly, so path must end with a separator.
	 * The bytes are mirrored to the same relative location under the app's files directory and
	 * then returned. A missing file or any error gives null.
	 */
	public final byte[] readFile(String path, String fileName)
	{
		try
		{
			InputStream in;
			File file = new File(AssetLoader.getDataRoot() + path + fileName);
			if (file.exists())
			{
				in = new FileInputStream(file);
				byte[] buf = new byte[in.available()];
				in.read(buf);
				in.close();
				OutputStream out = null;
				path = getFilesDirPath() + path;
				file = new File(path);
				if (!file.exists())
				{
					file.mkdirs();
				}
				file = new File(path + fileName);
				if (!file.exists())
				{
					file.createNewFile();
				}
				out = new FileOutputStream(file);
				out.write(buf, 0, buf.length);
				out.close();
				return buf;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public abstract Object invokeFunctionForThirdparty(String function, Object... param) throws Exception;

	/**
	 * The hooks from here on do nothing or return fixed values until a subclass overrides them.
	 */
	public void onMessage(String message)
	{
	}

	public void onIdle()
	{
	}

	/**
	 * Passes the value's string form to AssetLoader.parse; a null value passes null.
	 */
	public Object wrapValue(Object value)
	{
		return AssetLoader.parse(value == null ? null : value.toString());
	}

	public Object passThrough(Object command, Object param)
	{
		return param;
	}

	public Object invokeNative(Object type, Object... args)
	{
		return null;
	}

	public void onSessionEvent(String net, String msg, String mode, ActionHandler handler, int direction, Object param, boolean msgResult)
	{
	}

	public boolean canExit()
	{
		return true;
	}

	public boolean handleAction(String conv, int tidx, Object msg, ActionHandler handler)
	{
		return true;
	}

	public boolean handleActionWithArgs(String action, int dataType, Object data, ActionHandler handler, Object... args)
	{
		return true;
	}

	public void onCallback(String target, String action, LinkCallback callback)
	{
	}

	public boolean supportsBackground()
	{
		return true;
	}

	/**
	 * Shows libGDX's text-input dialog with url as its title, method as its initial text and an
	 * empty hint. The outcome reaches the callback through AppCallback.
	 */
	public final void loadAsync(String url, String method, ResultCallback callback) {
		AppCallback listener = new AppCallback(this, callback);
		Gdx.input.getTextInput(listener, url, method, "");
	}

	/**
	 * The touch and key hooks are called by InputHandler after GestureDetector has seen the event.
	 */
	public abstract void onTouchDragged(int screenX, int screenY, int pointer);

	public abstract void onTouchUp(int screenX, int screenY, int pointer);

	public abstract void onTouchDown(int screenX, int screenY, int pointer);

	public abstract void onKeyUp(int keycode);

	public abstract void onKeyDownTouch(int keyCode);

	public abstract void onBackKey();

	/**
	 * By default this shows a toast and returns false.
	 */
	public boolean onQrImageSelected(final byte[] imgData)
	{
		Toast.makeText(this, "Select QRcode please!", Toast.LENGTH_SHORT).show();
		return false;
	}

	public void onQrNotFound(final LinkCallback callback)
	{
		Toast.makeText(this, "Select QRcode please!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called every loaded frame by GameRenderer.render, between the engine's beginFrame and
	 * endFrame, with the GameEngine.
	 */
	public abstract void onNativeMessage(FontBatch graphics);

	/**
	 * GameRenderer.pan forwards a pan gesture's position and two deltas here under these names.
	 */
	public abstract void onViewportChanged(float screenX, float screenY, float screenW, float screenH);
}
