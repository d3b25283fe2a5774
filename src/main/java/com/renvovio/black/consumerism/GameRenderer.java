/*
 * libGDX listener that draws the game. create sets up the engine, blending, scissor, camera and
 * input, reads the design size from the first boot file, and then either shows a splash image or
 * loads the assets at once. With a splash, the first render draws it and arms reloadPending, and
 * the second draws it again and loads the assets. From then on each frame runs the update
 * listener, the application's onNativeMessage and the render hooks inside the engine's frame.
 * resize keeps the camera on the design size and hands the screen-to-design scale to GameEngine.
 */
package com.renvovio.black.consumerism;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Matrix4;
import com.renvovio.black.engine.config.ResourceCleaner;
import com.renvovio.black.engine.config.StaticConfig;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.GameEngine;
import com.renvovio.black.platform.RecordStore;
import com.renvovio.black.platform.RenderHooks;
import com.renvovio.black.platform.ServiceRegistry;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.overlay.OverlayCallback;
import com.renvovio.core.update.UpdateListener;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * 安卓游戏渲染类：先显示启动图，再绘制游戏。
 */
public final class GameRenderer extends GestureDetector.GestureAdapter implements ApplicationListener, AdContract {

    /**
     * The thread libGDX called create or the latest resume on.
     */
    public static Thread renderThread;
    private GameEngine gameEngine;
    private SpriteBatch spriteBatch;
    private ShapeRenderer shapeRenderer;
    private UpdateListener updateListener;
    private Application app;
    /**
     * Orthographic camera used to draw 2D graphics.
     */
    private Camera camera;
    private Texture splashTexture;
    /**
     * Set on the first splash frame so that the next frame performs the load.
     */
    private boolean reloadPending;
    /**
     * False while the splash is showing; render runs the game only once this is true.
     */
    private boolean loaded;
    /**
     * Design size; the constructor's values are replaced by the ones create reads from the boot
     * file.
     */
    private int width, height;
    /**
     * Set once in create; render passes the seconds elapsed since then, e.g. 2500 ms later gives
     * 2.5.
     */
    private long startTime;
    private Enlarger screenReceiver;
    /**
     * Cleared by pause and set by resume; Enlarger reads it to decide whether user-present may
     * resume the render hooks.
     */
    private boolean resumed = true;

    private OverlayCallback callback;
    public GameRenderer(Application paramApplication, int width, int height) {
        app = paramApplication;
        this.width = width;
        this.height = height;

        // The display size in pixels is stored on the application before libGDX reports any
        // resize.
        WindowManager wM = paramApplication.getWindowManager();
        Display display = wM.getDefaultDisplay();
        int newScreenWidth = display.getWidth();
        int newScreenHeight = display.getHeight();
        this.app.setScreenSize(newScreenWidth, newScreenHeight);

        // The receiver is registered here and unregistered in dispose.
        IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new Enlarger(this);
        paramApplication.registerReceiver(screenReceiver, filter);
    }

    public final void setCallback(OverlayCallback callback) {
        this.callback = callback;
    }

    public final void setUpdateListener(UpdateListener paramUpdateListener) {
        updateListener = paramUpdateListener;
    }

    @Override
    public final void create() {
        // init the base resource.
        startTime = System.currentTimeMillis();
        renderThread = Thread.currentThread();
        gameEngine = new GameEngine();
        spriteBatch = gameEngine.getBatch();
        shapeRenderer = gameEngine.getShapeRenderer();
        Gdx.gl.glEnable(3042); // GL_BLEND
        Gdx.gl.glEnable(3089); // GL_SCISSOR_TEST
        Gdx.gl.glBlendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
        camera = new OrthographicCamera();
        // InputHandler forwards raw touches and keys to the application and reports gestures such
        // as pan back to this renderer.
        InputHandler dispatcher = new InputHandler(app, this);
        Gdx.input.setInputProcessor(dispatcher);

        try {
            InputStream is = AssetLoader.open(AssetLoader.bootFiles[0]);
            DataInputStream dis = new DataInputStream(is);
            width = dis.readShort();
            height = dis.readShort();
            AssetLoader.setHeader(dis.readLong());
            dis.close();
            gameEngine.setSize(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // to show the logo.
        reloadPending = false;
        // Without a splash image, the load runs here in create and loaded starts as true.
        String fileName = AssetLoader.appendSplashPath(new StringBuilder()).toString();
        FileHandle tmpPicFile = Gdx.files.internal(fileName);
        if (tmpPicFile.exists()) {
            splashTexture = new Texture(tmpPicFile);
            splashTexture.setFilter(Texture.TextureFilter.Linear,
                    Texture.TextureFilter.Linear);
            loaded = false;
        } else {
            if (callback != null) {
                callback.onOverlay();
            }
            gameEngine.setLanguage(app.getLanguage());
            loadAssets();
            app.scaleWebView(app.getScreenWidth(),
                    app.getScreenHeight(), width, height);
            loaded = true;
        }
    }

    private void loadAssets() {
        // The config value comes from AssetLoader.values[2], with null replaced by an empty
        // string.
        StaticConfig.value = AssetLoader.values[2];
        if (StaticConfig.value == null) {
            StaticConfig.value = "";
        }
        gameEngine.load();
    }

    public final boolean isResumed() {
        return resumed;
    }

    @Override
    public final void pause() {
        resumed = false;
        RenderHooks.pause();
    }

    @Override
    public final void resume() {
        resumed = true;

        if (updateListener != null)
            updateListener.resume();

        // Render hooks resume here only while screenOn is set; otherwise Enlarger resumes them on
        // user-present.
        if (this.screenReceiver.isScreenOn()) {
            RenderHooks.resume();
        }

        renderThread = Thread.currentThread();
    }

    @Override
    public final void render() {
        // Reset.
        camera.update();
        // Both batches share the camera's projection, so drawing is in design units.
        Matrix4 proj = camera.combined;
        spriteBatch.setProjectionMatrix(proj);
        shapeRenderer.setProjectionMatrix(proj);
        Gdx.gl.glClear(16384); // GL_COLOR_BUFFER_BIT

        if (!loaded) {
            spriteBatch.begin();
            // The splash is stretched over the full design size.
            spriteBatch.draw(splashTexture, 0.0f, 0.0f, width, height);
            // On the second splash frame the assets load and the splash texture is released, after
            // which loaded stays true.
            if (reloadPending) {
                if (callback != null) {
                    callback.onOverlay();
                }
                gameEngine.setLanguage(app.getLanguage());
                loadAssets();
                app.scaleWebView(app.getScreenWidth(), app.getScreenHeight(), width, height);
                loaded = true;
                splashTexture.dispose();
                splashTexture = null;
            } else {
                reloadPending = true;
            }
            spriteBatch.end();
        } else {
            // updateListener must be set by now, as it is called without a null check.
            float deltaTime = (System.currentTimeMillis() - startTime) / 1000.0f;
            updateListener.update(deltaTime);
            gameEngine.beginFrame();
            app.onNativeMessage(gameEngine);
            RenderHooks.update();
            gameEngine.endFrame();
        }
    }

    @Override
    public final void resize(int screenW, int screenH) {
        // The camera always shows the design area centred on its middle, e.g. an 800x480 design
        // puts it at 400,240. The screen size only changes GameEngine's scale, e.g. a 1600x960
        // screen gives 2.0 on both axes.
        float desiredWidth = width;
        float desiredHeight = height;
        camera.position.set(desiredWidth / 2.0f, desiredHeight / 2.0f, 0);
        camera.viewportWidth = desiredWidth;
        camera.viewportHeight = desiredHeight;
        app.setScreenSize(screenW, screenH);
        double scaleX = (double) screenW / width;
        double scaleY = (double) screenH / height;
        GameEngine.setScale(scaleX, scaleY);
    }

    @Override
    public final void dispose() {
        // Teardown order is the engine, then the receiver, then the application's own dispose,
        // then the static stores and caches.
        callback = null;
        gameEngine.dispose();
        gameEngine = null;
        app.unregisterReceiver(screenReceiver);
        screenReceiver = null;
        app.dispose();
        RenderHooks.dispose();
        AssetLoader.release();
        RecordStore.reset();
        FontAsset.disposeAll();
        ServiceRegistry.getInstance().dispose();
        ResourceCleaner.clean();
    }

    @Override
    public final boolean pan(float newX, float newY, float newW, float newH) {
        if (app != null) {
            app.onViewportChanged(newX, newY, newW, newH);
        }
        return true;
    }
}
