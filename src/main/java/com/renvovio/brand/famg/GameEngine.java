/*
 * Runs a game session: it wires up the modules and screens, keeps the current screen updated and
 * drawn each frame, converts device touches into virtual coordinates, and bridges script calls to
 * the host Application. initScreen must run first. It builds the module array from ModuleLinker,
 * stores fixed slots in typed fields, creates twelve Screen objects and then calls the script
 * entry "hs_main". Each frame, gamePaint updates and draws the current screen, and updateFrame
 * ticks the UI and timers and sleeps to keep the frame interval. Most game loads run on a new
 * thread, and their results are posted back through Application.postRunnable. dispose saves the
 * runtime counter and releases every screen and module.
 */
package com.renvovio.brand.famg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.G3H.control.ActionProvider;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.GanEventHandler;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.G3H.control.PaintContext;
import com.renvovio.black.consumerism.Application;
import com.renvovio.black.consumerism.AppContract;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FloatArrayListener;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.black.platform.ResultCallback;
import com.renvovio.black.platform.TextFont;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.script.ScriptCache;
import com.renvovio.brand.Mlql.item.Deserializable;
import com.renvovio.brand.Mlql.item.GameData;
import com.renvovio.brand.Mlql.item.SystemVariable;
import com.renvovio.brand.Mlql.script.ScriptPlayer;
import com.renvovio.brand.condition.check.ConditionDispatcher;
import com.renvovio.brand.Mlql.update.ResourceUpdater;
import com.renvovio.brand.animation.effects.EffectScreen;
import com.renvovio.brand.animation.text.TextBundle;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.brand.scene.SceneController;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.animation.timer.TimerManager;
import com.renvovio.brand.ui.trigger.TriggerManager;
import com.renvovio.brand.slider.TextArea;
import com.renvovio.brand.slider.ControlGroup;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.slider.Label;
import com.renvovio.brand.slider.Slider;
import com.renvovio.brand.addin.slider.tip.TipManager;
import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.brand.script2.ScriptObjectRegistry;
import com.renvovio.brand.script.wrapper.IntIntObjectFunction;
import com.renvovio.brand.script.wrapper.MultiEventForwarder;
import com.renvovio.brand.script.wrapper.SingleEventForwarder;
import com.renvovio.brand.ui.binding.effect.DigitalTextEffect;
import com.renvovio.brand.ui.binding.effect.EffectList;
import com.renvovio.brand.ui.binding.effect.MultiValueEffect;
import com.renvovio.brand.ui.binding.effect.TextEffect;
import com.renvovio.brand.debug.DebugFlags;
import com.renvovio.brand.fean.TweenTarget;
import com.renvovio.brand.input.KeyManager;
import com.renvovio.brand.input.KeyState;
import com.renvovio.brand.registry.EntityFactory;
import com.renvovio.brand.registry.ComponentFactory;
import com.renvovio.brand.registry.ModuleFactory;
import com.renvovio.brand.registry.ModuleLinker;
import com.renvovio.brand.target.KeyMaskMapper;
import com.renvovio.brand.textdialog.AutoAdvanceItem;
import com.renvovio.brand.textdialog.BasePanel;
import com.renvovio.brand.textdialog.ControlWrapper;
import com.renvovio.brand.textdialog.CounterPanel;
import com.renvovio.brand.textdialog.DialogPanel;
import com.renvovio.brand.textdialog.FadeAnimator;
import com.renvovio.brand.textdialog.GuardedPanel;
import com.renvovio.brand.textdialog.ItemListPanel;
import com.renvovio.brand.textdialog.ItemPurchaseController;
import com.renvovio.brand.textdialog.PositionTween;
import com.renvovio.brand.textdialog.Screen;
import com.renvovio.brand.textdialog.SessionPanel;
import com.renvovio.brand.textdialog.TextPageDialog;
import com.renvovio.brand.sprite3.PersistentRecord;
import com.renvovio.common.callback.LinkCallback;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameEngine implements AppContract {
	Application application;
	private Form currentForm;

	private int screenWidth;
	private int screenHeight;

	// 虚拟显示的大小
	private int virtualWidth;

	/**
	 * Size of the logical drawing space. Touch input is scaled into this space, and each spawned
	 * world's camera viewport is set to it.
	 */
	private int virtualHeight;

	// 真实显示大小和虚拟显示大小 的比例
	private float scaleX;

	/**
	 * Both ratios are virtual size over device size. With a 1080-wide device and a 540-wide
	 * virtual space, scaleX is 0.5, so a touch at x 400 reaches the UI at x 200.
	 */
	private float scaleY;

	// 上一次触摸点
	private int lastTouchX;

	/**
	 * Kept in device pixels. touchDown and touchMove update it, touchUp does not, so the first
	 * move after a press measures its delta from the press point.
	 */
	private int lastTouchY;

	private TextBundle textResources;

	private EffectScreen paintController;
	/**
	 * Posted to the application by loadGameState once the world has spawned and the player actor
	 * is placed.
	 */
	private Runnable sceneLoadTask = new ChoiceTwoTask(this);

	private ScriptPlayer scriptAddin;
	private GameData gameDataAddin;
	private ScriptHost scriptBridge;
	private ResourceUpdater netAddin;
	private FormManager uiAddin;
	private TriggerManager guideAddin;
	private TimerManager timerAddin;
	private EffectList uiUpdateHandler;
	SceneController sceneAddin;
	private Animation[] addins;//外部管理模块

	private Screen[] scenes;
	/**
	 * switchGameLoad and switchSceneLoad set it to 2 before loading. Elsewhere it is only stored
	 * and returned.
	 */
	private byte gameLoadType;

	private int previousSceneIndex;
	/**
	 * Index into scenes of the screen that gamePaint updates and draws. Package code such as
	 * enterBasePanel reads it.
	 */
	int currentSceneIndex;
	/**
	 * Screen index remembered by enterBasePanel just before it switches to screen 1.
	 */
	public int savedSceneIndex;

	/**
	 * While true, gamePaint skips the update of the current screen but still draws it, and
	 * frameCount still advances.
	 */
	private boolean paused;//系统是否暂停

	MouseInfo actionQueue = new MouseInfo();

	/**
	 * Starts at 0, so the first updateFrame sees a very large elapsed time and does not sleep.
	 */
	private long lastFrameTime;//上一帧开始时间

	public boolean ready = false;

	Runnable resumeTask = new ChoiceZeroTask(this);

	Runnable restartTask = new ChoiceOneTask(this);


	/**
	 * Record id for the super system variables, used with the ".tu" suffix for both loading and
	 * saving. Changing it through setSuperSystemVariatesRecordID reloads the record.
	 */
	private short superSystemRecordId = 0;


	/**
	 * Target index inside setCurrentScene. It is copied into currentSceneIndex only after the new
	 * screen's init has run.
	 */
	private int sceneIndex;

	/**
	 * Integer milliseconds per frame from setFps. At 60 fps this is 1000 / 60 = 16, so frames run
	 * slightly faster than 60 per second.
	 */
	private int frameIntervalMs;

	/**
	 * Progress callback that loadGameState passes to spawnWorld. It stays null until a script
	 * calls setJsGameLoadEventHandler.
	 */
	TweenTarget gameLoadHandler;

	private String[] textKeys;

	/**
	 * Posted instead of sceneLoadTask when spawnWorld returns null.
	 */
	Runnable loadFailedTask = new FinishTask(this);

	/**
	 * Default handler for the doCharge and watchIncentivizedAds overloads that take no callback
	 * name. It stays null until setJsChargeCallback runs.
	 */
	private com.renvovio.common.callback.ActionHandler chargeCallback;

	protected ScriptObjectRegistry callbackRegistry;//用于管理外部访问内部代码

	/**
	 * The frame rate is set before the key modules are initialised, so setFps has already passed
	 * the frame interval to KeyState.setHoldFrames.
	 */
	public GameEngine() {
		setFps(60);
		KeyManager.initAll();
		KeyState.setMapper(new KeyMaskMapper());
		System.out.println("QuickDevelop2D Engine, " + getVersion());
	}

	public final ScriptObjectRegistry getCallbackRegistry() {
		return callbackRegistry;
	}

	public final void setApplication(Application application) {
		this.application = application;
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * A value of zero or less leaves the previous interval in place. Integer division gives 30 fps
	 * an interval of 33 ms, and any rate above 1000 gives 0 ms, which turns off the sleep in
	 * updateFrame.
	 */
	public void setFps(int i) {
		if (i > 0) {
			frameIntervalMs = 1000 / i;
			KeyState.setHoldFrames(frameIntervalMs);
		}
	}

	/**
	 * Must run before any input, paint or script forwarding, because all of those use fields set
	 * here. The runtime record is created first so that dispose and saveRuntime have something to
	 * save.
	 */
	public final void initScreen(int width, int height, int virtualWidth1, int virtualHeight1) {
		runtimeRecord = new RuntimeRecord();

		screenWidth = width;
		screenHeight = height;

		// 获取显示大小
		virtualWidth = virtualWidth1;
		virtualHeight = virtualHeight1;

		// Recomputed by updateScreenSize. A zero device size would divide by zero, which is why
		// the touch handlers return early while either size is 0.
		scaleX = virtualWidth / (float) screenWidth;
		scaleY = virtualHeight / (float) screenHeight;

		// 创建插件
		ModuleLinker loader = new ModuleLinker();
		addins = loader.getItems();
		loader.setItems(addins);//赋值

		// Modules load in array order and null slots are skipped. The linker is released only after every
		// module has loaded.
		for (int i = 0; i < addins.length; i++) {
			if (addins[i] != null) {
				addins[i].load(this);//初始化各个模块
			}
		}

		loader.dispose();

		// Fixed slot layout: 0 text, 2 forms, 4 game data, 5 script player, 6 scene controller, 7
		// script cache, 10 script host, 11 updater, 13 triggers, 14 effect screen and 15 timers. A
		// different item type in any of these slots fails the cast with ClassCastException.
		paintController = (EffectScreen) addins[14];//加载屏幕渲染集合
		textResources = (TextBundle) addins[0];
		sceneAddin = (SceneController) addins[6];
		sceneAddin.setActorFactory(EntityFactory.create());//加载动画工厂

		((ScriptCache) addins[7]).setFactory(new ModuleFactory());
		scriptAddin = (ScriptPlayer) addins[5];

		// The script player gets its condition checker, its component factory and its finish
		// listener before the script entry runs, so "hs_main" sees a fully configured player.
		scriptAddin.setChecker(new ConditionDispatcher());
		scriptAddin.setFactory(new ComponentFactory());
		scriptAddin.setListener(new ScriptFinishListener(this));

		uiAddin = (FormManager) addins[2];
		guideAddin = (TriggerManager) addins[13];
		timerAddin = (TimerManager) addins[15];//定时器集合
		gameDataAddin = (GameData) addins[4];
		scriptBridge = (ScriptHost) addins[10];
		// Every method that turns a script callback name into a listener goes through this
		// registry, so those methods need initScreen to have run first.
		callbackRegistry = new ScriptObjectRegistry(scriptBridge);

		netAddin = (ResourceUpdater) addins[11];

		try {
			Class<?>[] classes = {
					SessionPanel.class,//1
					BasePanel.class,//2
					AutoAdvanceItem.class,//3
					PositionTween.class,//4
					ControlWrapper.class,//5
					FadeAnimator.class,//6
					GuardedPanel.class,//7
					CounterPanel.class,//8
					DialogPanel.class,//9
					TextPageDialog.class,//10
					ItemPurchaseController.class,//11
					ItemListPanel.class};//12

			// Array position matches the class list, offset by one from the numbered comments.
			// Other methods rely on index 1 being BasePanel, 9 TextPageDialog, 10
			// ItemPurchaseController and 11 ItemListPanel. If newInstance throws, filling stops
			// and the later slots stay null.
			scenes = new Screen[12];
			for (int i = 0; i < scenes.length; i++) {
				scenes[i] = (Screen) classes[i].newInstance();//分别加载各个窗口UI
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The script entry runs here, once netAddin and the scenes exist and before the super
			// system variables load. A script failure is only printed, and setup continues.
			scriptBridge.callFunction("hs_main", this);//调用脚本中的主入口函数
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Uses slot -1 and the ".tu" suffix, the same values saveSuperSystemVariates writes with,
		// so the variables saved in an earlier run are restored.
		sceneAddin.getSceneManager().loadRecord(superSystemRecordId, -1, ".tu");
	}

	/**
	 * Updates only the device size and the scale ratios. The virtual size and every world's
	 * viewport stay as they are.
	 */
	public final void updateScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		scaleX = virtualWidth / (float) screenWidth;
		scaleY = virtualHeight / (float) screenHeight;
	}

	public int getVirtualWidth() {
		return virtualWidth;
	}

	public int getVirtualHeight() {
		return virtualHeight;
	}

	/**
	 * Asks the Application each time, so the result can differ from the size last given to
	 * initScreen or updateScreenSize.
	 */
	public int getDeviceWidth() {
		return application.getScreenWidth();
	}

	public int getDeviceHeight() {
		return application.getScreenHeight();
	}

	/**
	 * Each listener's initialize runs when the archive record id changes.
	 */
	private List<PersistentRecord> archiveListeners = new ArrayList<PersistentRecord>();

	public final void addArchiveListener(PersistentRecord listener) {
		archiveListeners.add(listener);
	}

	public void setGameLoadType(byte loadType) {
		gameLoadType = loadType;
	}

	public byte getGameLoadType() {
		return gameLoadType;
	}

	public void newGameLoad(int mapId) {
		// Without a role index the hero at index 0 of the level is chosen.
		newGameLoad(mapId, 0);
	}

	/**
	 * Clears keys, tips and events on the calling thread, then returns at once. The load itself
	 * runs in ResultTask on a new thread.
	 */
	public void newGameLoad(int mapId, int roleid) {
		paused = false;
		resetSceneState();
		new Thread(new ResultTask(this, mapId, roleid)).start();
	}

	public void continueGameLoad() {
		continueGameLoad(-1);
	}

	/**
	 * The default of -1 is passed on to CheckFileTask unchanged.
	 */
	public void continueGameLoad(int idx) {
		paused = false;
		resetSceneState();
		new Thread(new CheckFileTask(this, idx)).start();
	}

	/**
	 * Unlike the new and continue loads, this one fetches the target map's animation on the
	 * calling thread before the worker thread starts.
	 */
	public void switchGameLoad(int mapId, short x, short y, byte angle) {
		paused = false;
		resetSceneState();
		sceneAddin.getAnimation(mapId);
		setGameLoadType((byte) 2);
		new Thread(new DelayedOpTask(this, mapId, x, y, angle)).start();
	}

	/**
	 * Runs on the calling thread. It passes false to spawnWorld, so only variable types 2 and 5
	 * are reset, and the load callback's progress starts at 1.0.
	 */
	public final void loadGameState(int mapId, short x, short y, byte angle) {
		paused = false;
		resetSceneState();

		ObjectWorld scene = spawnWorld(mapId, false, gameLoadHandler, 1.0F);

		if (scene != null) {
			// The actor is fetched once the new world is spawned, which may have created it.
			// Position, facing and input resets apply to this object.
			SpriteActor playerActor = ObjectWorld.getActiveObject();
			scene.setFocusObject(ObjectWorld.getActiveObject());
			playerActor.setPosition(x, y);
			playerActor.setFacing(angle, true);
			playerActor.fadeOut();
			playerActor.resetMouseState();
			playerActor.clearShield();
			scene.activateObjects();

			Camera.refresh();

			// Writes -1 as the mouse type on the shared action queue, so input queued before the
			// load is not read as a fresh action.
			actionQueue.setMouseType((byte) -1);

			application.postRunnable(sceneLoadTask);
		} else {
			application.postRunnable(loadFailedTask);
		}
	}

	/**
	 * Does not load right away. It shows the dialog from the file named effectId + ".u" (so 12
	 * becomes "12.u") and runs the delayed load when that dialog closes. currentForm must already
	 * be set by showGameEngineForm or setGameForm.
	 */
	public void switchSceneLoad(int mapId, short x, short y, byte angle, int effectId) {
		resetSceneState();
		sceneAddin.getAnimation(mapId);
		setGameLoadType((byte) 2);

		Form h = FormManager.getInstance().createDialog(effectId + ".u");

		h.setCloseCallback(new DelayedOpThread(this, mapId, x, y, angle));
		h.showDialog();
		currentForm.hide();
	}


	/**
	 * Shared first step of every load and switch. It clears key states, open tips and the scene's
	 * pending events.
	 */
	void resetSceneState() {
		KeyManager.resetAll();
		TipManager.getInstance().clear();
		sceneAddin.getEventBus().recycleAll();
	}

	/**
	 * A full refresh resets types 1, 2, 4 and 5, and a partial one resets only 2 and 5. Cases 1
	 * and 4 fall through into the reset when full is true. Type 3 and any unlisted type are left
	 * alone.
	 */
	private void refreshObjects(boolean full) {
		Deserializable[] vars = ((GameData) addins[4]).getSystemVariables();

		for (int i = 0, n = vars.length; i < n; i++) {
			SystemVariable data = (SystemVariable) vars[i];
			switch (data.getType()) {
				case 1:
				case 4:
					// 仅在完全刷新时重置
					if (!full) {
						continue;
					}
				case 2:
				case 5:
					data.reset();
					break;
				case 3:
			}
		}
	}

	/**
	 * Returns null when the scene controller cannot build the map, and in that case changes
	 * nothing more. On success the order matters: viewport, effect reset, variable reset, then the
	 * world is handed to every screen before screen 0 is initialised.
	 */
	private ObjectWorld spawnWorld(int mapId, boolean refresh, TweenTarget callback, float progressStart) {
		ObjectWorld scene = sceneAddin.spawnActor(mapId, callback, progressStart);

		if (scene != null) {
			scene.getCamera().setViewport(virtualWidth, virtualHeight);
			if (paintController != null) {
				paintController.resetEffects();
			}
			refreshObjects(refresh);
			applyToScenes(scene);
			// Runs after applyToScenes, so screen 0's init already sees the new world.
			setCurrentScene(0);
		}
		return scene;
	}

	/**
	 * The same as spawnWorld, but it also selects the role object, focuses the camera on it and
	 * refreshes the camera. The return value says whether the world spawned.
	 */
	boolean spawnWorldWithRole(int mapId, int roleId, boolean refresh, TweenTarget callback, float progressStart) {
		ObjectWorld scene = spawnWorld(mapId, refresh, callback, progressStart);
		if (scene != null) {
			scene.selectObjectAt(roleId);
			scene.setFocusObject(ObjectWorld.getActiveObject());
			scene.activateObjects();
			Camera.refresh();
			return true;
		}
		return false;
	}

	private void applyToScenes(ObjectWorld scene) {
		for (int i = 0; i < scenes.length; i++) {
			scenes[i].setHost(scene);
		}
	}

	/**
	 * Takes a copy of the screen index before updating, so a switch made during the update can be
	 * spotted afterwards.
	 */
	public void gamePaint(Object caller, PaintContext renderer) {
		FontBatch canvas = renderer.getGraphics();

		KeyManager.updateAll();
		int currentSceneIndex_cur = currentSceneIndex;//中间变量
		Screen cur = scenes[currentSceneIndex_cur];

		paintController.resetEffects();

		// Read before the screen update, so a readiness change made during the update only affects
		// the next frame's effect pass.
		boolean flag1 = paintController.isReady();

		frameCount++;
		if (!paused) {
			cur.update();
		}

		// 更新过程中切换了窗口时，继续更新新的窗口
		for (; currentSceneIndex_cur != currentSceneIndex; ) {
			currentSceneIndex_cur = currentSceneIndex;
			cur = scenes[currentSceneIndex_cur];
			cur.update();
		}

		cur.dispatchEvent(canvas);

		// The pending canvas batch is flushed before the effect screen renders over it, and the
		// canvas state is reset afterwards.
		if (flag1) {
			canvas.flush();
			paintController.render();
			canvas.resetState();
		}
	}

	//update 帧
	public final void updateFrame(FontBatch canvas) {
		uiAddin.update(canvas);//화면ui 갱신
		timerAddin.tickAll();//타이머 갱신
		runtime++;

		long time = System.currentTimeMillis() - lastFrameTime;
		long sleep = frameIntervalMs - time;

		if (sleep > 0) {
			try {
				Thread.sleep(sleep);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		lastFrameTime = System.currentTimeMillis();

		//debug时每帧刷新显示帧数
		if (DebugFlags.debugAudio) {
			TextFont font = canvas.getFont();
			font.setSize(30);
			font.setScale(1.0F, 1.0F);
			canvas.setFontData(font);
			// Packs alpha 0xFF and red 0xFF with zero green and blue into one int colour, and the
			// text is drawn centred on half the virtual width at the top.
			canvas.setColor(0xFF << 24 | 0xFF << 16 | 0 << 8 | 0);
			canvas.drawText("fps=" + Application.getDeviceType(), virtualWidth >> 1, 0, 17);
		}
	}


	/**
	 * Calls enter on the outgoing screen, then init on the incoming one, and only then updates
	 * currentSceneIndex. If nextScene equals the current index, both calls go to the same screen.
	 * Nothing happens before the screens exist.
	 */
	public final void setCurrentScene(int nextScene) {
		if (scenes != null) {
			previousSceneIndex = currentSceneIndex;
			scenes[previousSceneIndex].enter();
			sceneIndex = nextScene;
			scenes[sceneIndex].init();
			currentSceneIndex = sceneIndex;
		}
	}

	// 记住当前窗口后切换到窗口 1
	void enterBasePanel() {
		// The guard stops repeated calls while on screen 1 from overwriting the saved index with
		// 1.
		if (currentSceneIndex != 1) {
			savedSceneIndex = currentSceneIndex;
			setCurrentScene(1);
		}
	}

	public final Screen getScene(int index) {
		return scenes[index];
	}

	/**
	 * Stores runtime as a single long under its own key. read replaces the in-memory counter with
	 * the stored value.
	 */
	final class RuntimeRecord extends PersistentRecord {

		@Override
		public final void read(DataInputStream dis) throws Exception {
			runtime = dis.readLong();
			System.out.println("read runtime = " + runtime);
		}

		@Override
		public final void write(DataOutputStream dos) throws Exception {
			dos.writeLong(runtime);
			System.out.println("write runtime = " + runtime);
		}

		@Override
		protected final String getRecordKey() {
			return ".as";
		}
	}

	private RuntimeRecord runtimeRecord;

	@Override
	public void dispose() {
		if (runtimeRecord != null) {
			runtimeRecord.save();
			runtimeRecord.dispose();
			runtimeRecord = null;
		}

		textKeys = null;
		currentForm = null;
		paintController = null;
		actionQueue = null;

		if (scenes != null) {
			for (int i = 0; i < scenes.length; i++) {
				if (scenes[i] != null) {
					scenes[i].dispose();
					scenes[i] = null;
				}
			}
			scenes = null;
		}

		if (addins != null) {
			for (int i = 0; i < addins.length; i++) {
				if (addins[i] != null) {
					addins[i].dispose();
					addins[i] = null;
				}
			}
			addins = null;
		}

		chargeCallback = null;

		if (gameLoadHandler != null) {
			gameLoadHandler.dispose();
			gameLoadHandler = null;
		}

		if (uiUpdateHandler != null) {
			uiUpdateHandler.dispose();
			uiUpdateHandler = null;
		}

		if (callbackRegistry != null) {
			callbackRegistry.dispose();
			callbackRegistry = null;
		}

		if (archiveListeners != null) {
			archiveListeners.clear();
			archiveListeners = null;
		}
	}

	public final Animation getAddin(int i) {
		return addins[i];
	}

	public final boolean isAtStartScene() {
		return currentSceneIndex == 0;
	}

	public final MouseInfo getActionQueue() {
		return actionQueue;
	}

	/**
	 * The raw device coordinate is stored for later move deltas, and the UI gets the scaled one.
	 * Codes 0, 1, 2 and 6 tell the form manager which of these four handlers sent the event.
	 */
	public final void touchDown(int x, int y, int screenId) {
		// 在没有准备好的情况下，直接返回
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}

		lastTouchX = x;

		lastTouchY = y;

		int newX = (int) (x * scaleX);
		int newY = (int) (y * scaleY);

		uiAddin.dispatchMouse(0, newX, newY, 0, 0, screenId);
	}

	public final void touchUp(int x, int y, int id) {
		// 在没有准备好的情况下，直接返回
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}

		// Converts the same way as touchDown but leaves the last touch point unchanged.
		int newX = (int) (x * scaleX);

		int newY = (int) (y * scaleY);

		uiAddin.dispatchMouse(1, newX, newY, 0, 0, id);
	}

	public final void touchMove(int x, int y, int id) {
		// 在没有准备好的情况下，直接返回
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}

		// 移动的相对距离
		float dx = (x - lastTouchX) * scaleX;

		float dy = (y - lastTouchY) * scaleY;
		lastTouchX = x;
		lastTouchY = y;

		int newX = (int) (x * scaleX);

		int newY = (int) (y * scaleY);

		uiAddin.dispatchMouse(2, newX, newY, (int) dx, (int) dy, id);
	}

	/**
	 * Takes float coordinates and a caller-supplied delta, both scaled to virtual space. It
	 * neither reads nor updates the last touch point, and it always passes id 0.
	 */
	public final void drawAt(float x, float y, float dx, float dy) {
		// 在没有准备好的情况下，直接返回
		if (screenWidth == 0 || screenHeight == 0 || uiAddin == null) {
			return;
		}

		// 移动的相对距离
		int newX, newY, newDeltaX, newDeltaY;
		newX = (int) (x * scaleX);
		newY = (int) (y * scaleY);
		newDeltaX = (int) (dx * scaleX);
		newDeltaY = (int) (dy * scaleY);

		uiAddin.dispatchMouse(6, newX, newY, newDeltaX, newDeltaY, 0);
	}

	/**
	 * Key state is updated even before initScreen. Only the UI dispatch waits for the form manager
	 * to exist.
	 */
	public void keyPressed(int keycode) {
		KeyManager.pressFirstFree(keycode);
		if (uiAddin != null) uiAddin.dispatchKey(true);
	}

	public void keyReleased(int keycode) {
		KeyManager.releaseAll(keycode);
		if (uiAddin != null) uiAddin.dispatchKey(false);
	}

	/**
	 * Both angles use -1 to mean no value. setAngleRadians keeps the two fields in step.
	 */
	double angleRadians = -1;

	short angleDegrees = -1;

	public final void setAngleRadians(double value) {
		angleRadians = value;
		// The -1 sentinel carries over unchanged. Any other value is converted and cut to a short,
		// so PI / 2 gives 90 and 0.5 radians gives 28.
		angleDegrees = (short) ((value == -1 ? -1 : 180 / Math.PI * value));
	}

	public final short getAngleDegrees() {
		return angleDegrees;
	}

	public final double getAngleRadiansValue() {
		return angleRadians;
	}

	public FormManager getUIAddin() {
		return uiAddin;
	}

	public TriggerManager getGuideAddin() {
		return guideAddin;
	}

	public TimerManager getTimerAddin() {
		return timerAddin;
	}

	public SceneController getSceneAddin() {
		return sceneAddin;
	}

	public ScriptPlayer getScriptAddin() {
		return scriptAddin;
	}

	public GameData getGameDataAddin() {
		return gameDataAddin;
	}

	public final ScriptHost getScriptBridge() {
		return scriptBridge;
	}

	public ResourceUpdater getNetAddin() {
		return netAddin;
	}

	public final EffectScreen getPaintController() {
		return paintController;
	}


	//**多语言**
	public String getText(int index) {
		return textResources.getText(index);
	}

	public String translateText(String str) {
		return textResources.translate(str);
	}

	/**
	 * All three overloads initialise screen 9 and pass null for the event and group arguments that
	 * a shorter overload does not take.
	 */
	public void setNoInteractiveDialogForm(int index, Form h, Label parent, TextArea closeEvent) {
		TextPageDialog dialog = (TextPageDialog) scenes[9];
		dialog.init(h, parent, closeEvent, null, null);
	}

	public void setNoInteractiveDialogForm(int index, Form h, Label parent, TextArea closeEvent, TextArea optionEvent) {
		TextPageDialog dialog = (TextPageDialog) scenes[9];
		dialog.init(h, parent, closeEvent, optionEvent, null);
	}

	public void setNoInteractiveDialogForm(int index, Form h, Label parent, TextArea closeEvent, TextArea optionEvent, ControlGroup controls) {
		TextPageDialog dialog = (TextPageDialog) scenes[9];
		dialog.init(h, parent, closeEvent, optionEvent, controls);
	}

	public void setNoInteractiveDialogClickControls(Control... controls) {
		TextPageDialog scene = (TextPageDialog) scenes[9];
		scene.bindListeners(controls);
	}

	/**
	 * Configures screen 10, which initScreen creates as an ItemPurchaseController.
	 */
	public void setInteractiveDialogForm(Form h, TextArea closeEvent, ControlGroup parent) {
		ItemPurchaseController dialog = (ItemPurchaseController) scenes[10];
		dialog.setup(h, closeEvent, parent);
	}

	/**
	 * Fills screen 11 from a template group, with the starting and selected values passed straight
	 * through.
	 */
	public void setShoppingForm(ControlGroup template, ControlGroup controls, int init, int selected) {
		ItemListPanel form = (ItemListPanel) scenes[11];
		form.populate(template, controls, init, selected);
	}

	/**
	 * Builds a form the size of the virtual space and replaces its base painting with this
	 * engine's paint handler.
	 */
	public void showGameEngineForm() {
		currentForm = new Form(virtualWidth, virtualHeight);

		currentForm.removeBasePaintEvent();
		currentForm.addHandler(new PaintHandler(this));
		currentForm.showDialog();
	}

	public final Form getCurrentForm() {
		return currentForm;
	}

	public void setGameForm(Form h) {
		setGameForm(h, false);
	}

	/**
	 * Attaches the shared listener instances below, so every game form reports to the same engine
	 * callbacks. headDisabled goes to the form with the mouse listener.
	 */
	public void setGameForm(Form h, boolean headDisabled) {
		currentForm = h;
		currentForm.removeBasePaintEvent();
		currentForm.addActivatedHandler(gameViewListener);
		currentForm.addHandler(formListener);
		currentForm.addClosingListener(formEventHandler);
		currentForm.setMouseListener(new MouseEventListener(this), headDisabled);
	}

	/**
	 * One listener instance handles mouse down, drag and the control's general events.
	 */
	public void setGameMouseEventControl(Control control) {
		control.addMouseDownHandler(touchListener);
		control.addMouseDragHandler(touchListener);
		control.addHandler(touchListener);
	}

	/**
	 * These four handlers are created along with the engine and reused for every form and control
	 * passed to setGameForm or setGameMouseEventControl.
	 */
	private ActionCallback gameViewListener = new UpdateHandler(this);//窗口事件回调处理

	private PointHandler touchListener = new MouseEventForwarder(this);//鼠标事件

	private ActionHandler formListener = new PaintHandlerAlt(this);

	private GanEventHandler formEventHandler = new DisposeHandler(this);

	/**
	 * Does nothing until a script has installed the update list with
	 * setJsNotifyUpdateUIEventHandler.
	 */
	public final void apply(SpriteActor actorobj, byte animDir, int actionIndex) {
		if (uiUpdateHandler != null) {
			uiUpdateHandler.apply(actorobj, animDir, actionIndex);
		}
	}

	public void gamePause() {
		paused = true;
	}

	public void gameResume() {
		paused = false;
	}

	/**
	 * Releases the scene controller's content and empties the update list, but keeps the list
	 * object.
	 */
	public void gameDispose() {
		sceneAddin.release();

		if (uiUpdateHandler != null) {
			uiUpdateHandler.clearAll();
		}
	}

	/**
	 * Replaces any earlier list, so effects registered before this call do not carry over.
	 */
	public void setJsNotifyUpdateUIEventHandler(String name) {
		uiUpdateHandler = new EffectList(scriptBridge, name);
	}

	/**
	 * Unlike apply, these remove, clear and add methods have no null check, so
	 * setJsNotifyUpdateUIEventHandler must have run first.
	 */
	public void removeUpdateUIHandler(SpriteActor source, byte angle, int slot) {
		uiUpdateHandler.removeEffect(source, angle, slot);
	}

	public void removeUpdateUIHandler(short x, byte y, int z) {
		uiUpdateHandler.removeEffect(x, y, z);
	}

	public void clearUpdateUIHandler(Control control) {
		uiUpdateHandler.removeTarget(control);
	}


	public void addUpdateUITextHandler(Control control, SpriteActor source, byte angle, int slot) {
		uiUpdateHandler.addEffect(source, angle, slot, new TextEffect(control));
	}

	public void addUpdateUITextHandler(Control control, short x, byte angle, int slot) {
		uiUpdateHandler.addEffect(x, angle, slot, new TextEffect(control));
	}

	public void addUpdateUIDigitalTextHandler(Control control, SpriteActor source, byte angle, int slot, short offset) {
		uiUpdateHandler.addEffect(source, angle, slot, new DigitalTextEffect(control, offset));
	}

	public void setUpdateUIDigitalText(Control control, SpriteActor source, byte angle, int slot, short offset) {
		uiUpdateHandler.updateDigitalIndex(control, source, angle, slot, offset);
	}

	public void setUpdateUIDigitalText(Control control, short x, byte angle, int slot, short offset) {
		uiUpdateHandler.updateDigitalIndex(control, x, angle, slot, offset);
	}

	public void addUpdateUIDigitalTextHandler(Control control, short x, byte angle, int slot, short offset) {
		uiUpdateHandler.addEffect(x, angle, slot, new DigitalTextEffect(control, offset));
	}

	/**
	 * Each overload registers the effect under the first source and slot and returns it to the
	 * caller. The two-int forms give fixed values, and the longer forms name a second or third
	 * source whose values the bar reads.
	 */
	public MultiValueEffect addUpdateProgressBarHandler(Slider pb, SpriteActor actorHost, byte angle, int slot, int value1, int value2) {
		MultiValueEffect handler = new MultiValueEffect(pb, value1, value2);
		uiUpdateHandler.addEffect(actorHost, angle, slot, handler);
		return handler;
	}

	public MultiValueEffect addUpdateProgressBarHandler(Slider pb, short x, byte angle, int slot, int value1, int value2) {
		MultiValueEffect handler = new MultiValueEffect(pb, value1, value2);
		uiUpdateHandler.addEffect(x, angle, slot, handler);
		return handler;
	}

	public MultiValueEffect addUpdateProgressBarHandler(Slider pb, SpriteActor actorHost, byte angle, int slot, SpriteActor h2, byte angle2, int slot2) {
		MultiValueEffect handler = new MultiValueEffect(pb, h2, angle2, slot2);
		uiUpdateHandler.addEffect(actorHost, angle, slot, handler);
		return handler;
	}

	public MultiValueEffect addUpdateProgressBarHandler(Slider pb, short x, byte angle, int slot, short x2, byte angle2, int slot2) {
		MultiValueEffect handler = new MultiValueEffect(pb, x2, angle2, slot2);
		uiUpdateHandler.addEffect(x, angle, slot, handler);
		return handler;
	}

	public MultiValueEffect addUpdateProgressBarHandler(Slider pb, SpriteActor actorHost, byte angle, int slot, SpriteActor h2, byte angle2, int slot2, SpriteActor h3, byte angle3, int slot3) {
		MultiValueEffect handler = new MultiValueEffect(pb, h2, angle2, slot2, h3, angle3, slot3);
		uiUpdateHandler.addEffect(actorHost, angle, slot, handler);
		return handler;
	}

	public MultiValueEffect addUpdateProgressBarHandler(Slider pb, short x, byte angle, int slot, short x2, byte angle2, int slot2, short x3, byte angle3, int slot3) {
		MultiValueEffect handler = new MultiValueEffect(pb, x2, angle2, slot2, x3, angle3, slot3);
		uiUpdateHandler.addEffect(x, angle, slot, handler);
		return handler;
	}

	public void setJsGameLoadEventHandler(String arg1, String arg2, String arg3) {
		gameLoadHandler = new SingleEventForwarder(scriptBridge, arg1, arg2, arg3);
	}

	//**存档，读档相关**
	public boolean gameArchiveExist(int slot) {
		boolean result = false;
		String recordName = "record/" + slot + ".er";

		if (AssetLoader.resolve(recordName).exists()) {//存档文件是否存在
			result = true;
		} else {
			RecordStore.withSuffix(".er");
			result = RecordStore.hasRecord(slot);//存档文件记录是否存在
		}
		return result;
	}

	/**
	 * Deletes the store record before the file. Returns true only if neither step throws, and a
	 * failure in the first step skips the file deletion.
	 */
	public boolean deleteGameArchive(int slot) {
		boolean result = false;

		try {
			RecordStore.withSuffix(".er");
			RecordStore.deleteRecord(slot);

			String recordName = "record/" + slot + ".er";
			AssetLoader.delete(recordName);

			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The same two-step deletion as deleteGameArchive, but for the ".tu" super system records.
	 */
	public boolean deleteSuperSystemVariate(int slot) {
		boolean result = false;
		try {
			RecordStore.withSuffix(".tu");
			RecordStore.deleteRecord(slot);
			String recordName = "record/" + slot + ".tu";
			AssetLoader.delete(recordName);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public void saveGameArchive() {
		saveGameArchive(-1);
	}

	/**
	 * Writes under the current archive record id. The no-argument form passes slot -1.
	 */
	public void saveGameArchive(int slot) {
		sceneAddin.getSceneManager().saveRecord(archiveRecordId, slot, ".er");
	}

	public void saveSuperSystemVariates() {
		sceneAddin.getSceneManager().saveRecord(superSystemRecordId, -1, ".tu");
	}

	short archiveRecordId = 0;

	/**
	 * Listeners are re-initialised only on a real change, so setting the same id again does
	 * nothing.
	 */
	public void setGameArchiveRecordID(short value) {
		if (archiveRecordId != value) {
			archiveRecordId = value;
			for (PersistentRecord listener : archiveListeners) {
				listener.initialize();
			}
		}
	}

	public short getGameArchiveRecordID() {
		return archiveRecordId;
	}

	/**
	 * Always refreshes the system variables and reloads the record, even when the id is unchanged.
	 */
	public void setSuperSystemVariatesRecordID(short value) {
		superSystemRecordId = value;
		gameDataAddin.updateSystemVariables();
		sceneAddin.getSceneManager().loadRecord(superSystemRecordId, -1, ".tu");
	}

	public short getSuperSystemVariatesRecordID() {
		return superSystemRecordId;
	}

	//**玩家信息相关**
	public boolean equalUUID(String str) {
		String uuid = getPlayerUUID();
		uuid = uuid.split("#")[0];
		return str.startsWith(uuid);
	}

	//**场景，角色处理**
	@Deprecated
	public int getCurSceneId() {
		return sceneAddin.getCurSceneId();
	}

	@Deprecated
	public int getActorCount(int index) {
		return sceneAddin.getActorCount(index);
	}

	public SpriteActor getActor(int id) {
		return sceneAddin.getActor(id);
	}

	@Deprecated
	public SpriteActor getSceneActor(int id) {
		return sceneAddin.getSceneActor(id);
	}

	//**提示信息**
	public void showTips(String arg0, int arg1, long arg2, long arg3, long arg4, long arg5, int arg6) {
		showTips(arg0, arg1, arg2, arg3, arg4, arg5, arg6, null, -1);
	}

	public void showTips(String arg0, int arg1, long arg2, long arg3, long arg4, long arg5,
						 int arg6, ActionProvider arg7, int arg8) {
		TipManager tipManager = TipManager.getInstance();
		tipManager.showTip(arg0, (byte) 0, arg1, (int) arg2, (int) arg3, (int) arg4, arg6, arg7, arg8);
	}

	public void showTips(String arg0, int arg1, long arg2, long arg3, long arg4, long arg5, int arg6, int arg7, int arg8, int arg9) {
		showTips(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8, arg9, null, -1);
	}


	public void showTips(String arg0, int arg1, long arg2, long arg3, long arg4, long arg5, int arg6, int arg7, int arg8, int arg9,
						 ActionProvider arg10, int arg11) {
		TipManager tipManager = TipManager.getInstance();
		tipManager.showTip(arg0, (byte) 0, arg1, (int) arg2, (int) arg3, (int) arg4, (int) arg5, arg6, -1, arg7, arg8, arg9, arg10, arg11);
	}


	public void showTips(String arg0, int arg1, long arg2, long arg3, long arg4, long arg5, int arg6, int arg7, int arg8, int arg9, int arg10,
						 ActionProvider arg11, int arg12) {
		TipManager tipManager = TipManager.getInstance();
		tipManager.showTip(arg0, (byte) 0, arg1, (int) arg2, (int) arg3, (int) arg4, (int) arg5, arg6, arg7, arg8, arg9, arg10, arg11, arg12);
	}

	/**
	 * The most general form and the only one that takes the tip type byte from the caller.
	 */
	public void showTips(String arg0, byte arg1, int arg2, long arg3, long arg4, long arg5, long arg6, int arg7, int arg8, int arg9, int arg10, int arg11,
						 ActionProvider arg12, int arg13) {
		TipManager tipManager = TipManager.getInstance();
		tipManager.showTip(arg0, arg1, arg2, (int) arg3, (int) arg4, (int) arg5, (int) arg6, arg7, arg8, arg9, arg10, arg11, arg12, arg13);
	}

	//**公共方法**
	public final void refreshUI() {
		if (uiAddin != null) {
			uiAddin.sendEventToActiveForm();
		}
	}

	public void exitGameMessageBox() {
		application.onBackPressed2();
	}

	public final void quitGame() {
		application.onExit();
	}

	public void notifyDestroyed() {
		application.disposeAll();
	}

	public void show(String arg0) {
		application.openUrl(arg0);
	}

	public void showAds(String arg0) {
		application.onMessage(arg0);
	}

	public void share() {
		application.onIdle();
	}

	public void share(String text) {
		application.onLog(text);
	}

	public boolean push() {
		return false;
	}

	public boolean soundEnableOnEntry() {
		return application.supportsBackground();
	}

	/**
	 * Wraps the named script function as a float-array listener and hands it to the application
	 * for the given sensor id.
	 */
	public void setSensorEventListener(int sensorId, String callbackName) {
		FloatArrayListener listener = callbackRegistry.floatArrayHandler(callbackName);
		application.forwardEvent(sensorId, listener);
	}

	public void setExitGameCallback(String callbackName) {
		// Passing null clears the exit callback. Otherwise a new one is installed only when none
		// is set, so to replace it, call with null first.
		if (callbackName == null) {
			application.setListener((LinkCallback) null);
		} else if (application.getListener() == null) {
			LinkCallback listener = callbackRegistry.simpleHandler(callbackName);
			application.setListener(listener);
		}
	}

	public void setJsChargeCallback(String callbackName) {
		chargeCallback = new IntIntObjectFunction(scriptBridge, callbackName);
	}

	/**
	 * The first two overloads use the shared chargeCallback, with forDeveloper defaulting to
	 * false. The third builds a handler for this call only from the named script function.
	 */
	public void doCharge(String storeId, String productId, String productName, int callbackId, Object callbackObj) {
		application.onSessionEvent(storeId, productId, productName, chargeCallback, callbackId, callbackObj, false);
	}

	public void doCharge(String storeId, String productId, String productName, int callbackId, Object callbackObj, boolean forDeveloper) {
		application.onSessionEvent(storeId, productId, productName, chargeCallback, callbackId, callbackObj, forDeveloper);
	}

	public void doCharge(String storeId, String productId, String productName, int callbackId, Object callbackObj, String callbackName) {
		com.renvovio.common.callback.ActionHandler callback = callbackRegistry.typedHandler(callbackName);
		application.onSessionEvent(storeId, productId, productName, callback, callbackId, callbackObj, false);
	}

	public boolean incentivizedAdIsReady() {
		return application.canExit();
	}

	/**
	 * Uses the shared chargeCallback, so setJsChargeCallback must have run if a result is
	 * expected.
	 */
	public boolean watchIncentivizedAds(String adUnit, int mode, Object params) {
		return application.handleAction(adUnit, mode, params, chargeCallback);
	}

	public boolean watchIncentivizedAds(String adUnit, int mode, Object params, String callbackName) {
		com.renvovio.common.callback.ActionHandler listener = callbackRegistry.typedHandler(callbackName);
		return application.handleAction(adUnit, mode, params, listener);
	}

	/**
	 * A call with exactly one extra String argument chooses the callbackName overload, because
	 * Java tries fixed-arity methods before varargs ones.
	 */
	public boolean watchIncentivizedAds(String adUnit, int mode, Object params, Object... extraParams) {
		return application.handleActionWithArgs(adUnit, mode, params, chargeCallback, extraParams);
	}

	public boolean watchIncentivizedAds(String adUnit, int mode, Object params, String callbackName, Object... extraParams) {
		com.renvovio.common.callback.ActionHandler listener = callbackRegistry.typedHandler(callbackName);
		return application.handleActionWithArgs(adUnit, mode, params, listener, extraParams);
	}

	public void showInputDialog(String context, String message, String callbackName) {
		ResultCallback listener = callbackRegistry.boolHandler(callbackName);
		application.loadAsync(context, message, listener);
	}

	/**
	 * Note the order: context is passed to the application before message, the reverse of this
	 * method's parameters.
	 */
	public void showMessageBox(String message, String context, String callbackName) {
		LinkCallback listener = callbackRegistry.simpleHandler(callbackName);
		application.onCallback(context, message, listener);
	}

	public void statisticalData(String eventName, String parameter) {
		application.onEvent(eventName, parameter);
	}

	public void reportingData(String category, Object... values) {
		application.onEvent(category, values);
	}

	public void uploadRankingData(String rankingId, String score, String callbackName) {
		callbackRegistry.callbackHandler(callbackName);
	}

	public void viewRankingData(String rankingId) {
	}

	public void uploadData(HashMap<String, String> data, String callbackName, boolean flag) {
		callbackRegistry.callbackHandler(callbackName);
	}

	public void getJSONArray(String identifier, String callbackName) {
		callbackRegistry.simpleHandler(callbackName);
	}

	/**
	 * The player name is kept in the updater module's version field, read here and written by
	 * setPlayerName.
	 */
	public String getPlayerName() {
		return netAddin.getVersion();
	}

	public void setPlayerName(String name) {
		netAddin.setVersion(name);
	}

	/**
	 * Read by equalUUID, which compares against its prefix before '#'.
	 */
	public String getPlayerUUID() {
		return netAddin.getArchiveName();
	}

	/**
	 * Wraps the three script function names in one forwarder that the updater calls back during
	 * the update.
	 */
	public void updateResource(String arg1, String arg2, String arg3) {
		netAddin.update(new MultiEventForwarder(scriptBridge, arg1, arg2, arg3));
	}

	/**
	 * Rebuilds only the script side, in this order: dispose, init, load, then run the entry
	 * function. If any step throws, the remaining steps are skipped. Modules, screens and the
	 * registry stay as they are.
	 */
	public void restart() {
		try {
			scriptBridge.dispose();
			scriptBridge.initEngine();
			scriptBridge.loadScript();
			scriptBridge.callFunction("hs_main", this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getCustomProperties(Object userTag, Object key) {
		return application.wrapValue(key);
	}

	public Object getThirdpartyData(Object key, Object defaultValue) {
		return application.passThrough(key, defaultValue);
	}

	public Object invokeThirdpartyInterface(Object cmdId, Object... value) {
		return application.invokeNative(cmdId, value);
	}

	public final com.renvovio.core.overlay.OverlayController getSdkAdapter() {
		return application.getWebOverlay();
	}

	public String getAppPackageName() {
		return application.getPackageName();
	}

	public String getPlatform() {
		return Application.getPlatform().toString();
	}

	public String getLanguage() {
		return application.getLanguage();
	}

	public String getCountry() {
		return application.getCountry();
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which counts as unavailable
	 * here.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connMgr = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * Advances once per updateFrame. RuntimeRecord restores it and writes it back, and it is saved
	 * again in dispose and saveRuntime.
	 */
	private long runtime = 0;

	public long getRuntime() {
		return runtime;
	}

	/**
	 * Needs the record made in initScreen. After dispose the field is null.
	 */
	public void saveRuntime() {
		runtimeRecord.save();
	}

	public String getVersion() {
		return "v1.0.0.0383 build-2019.12.30";
	}

	/**
	 * Counts gamePaint calls, including paused ones. Unlike runtime, it is never saved.
	 */
	public int frameCount = 0;

}
