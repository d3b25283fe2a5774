/*
 * Exposes engine, platform and utility services to game code through one object, and keeps a
 * static reference to the most recently built instance. Asset helpers reduce a path to its file
 * name, resolve it through the platform loader and load it. Date helpers read fields of a
 * millisecond timestamp. Async helpers look up a callback by key and start a new thread with a
 * task that holds it. Record helpers read from the platform record directory, with a fallback to
 * packaged files in debug mode. dispose clears the shared reference, so a later getInstance builds
 * a fresh bridge.
 */
package com.renvovio.brand.famg;

import com.renvovio.common.callback.LinkCallback;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

public final class GameBridge extends GameEngine {
    /**
     * Every constructor call sets this, so it points at the newest bridge, not necessarily the
     * first one built.
     */
    private static GameBridge instance;

    public GameBridge() {
        instance = this;
    }

    public static GameBridge getInstance() {
        // Lazy creation. The constructor already stores the new object, and this assignment stores
        // the same one again.
        if (instance == null) {
            instance = new GameBridge();
        }
        return instance;
    }

    @Override
    public final void dispose() {
        super.dispose();
        // Cleared after the engine's own teardown, so getInstance afterwards makes a new bridge
        // instead of returning the disposed one.
        instance = null;
    }

    public final com.renvovio.brand.cache.ProgressTracker getCurHero() {
        return com.renvovio.brand.scene.ObjectWorld.getActiveObject();
    }

    public final com.renvovio.brand.cache.ProgressTracker[] getHeros() {
        return com.renvovio.brand.scene.ObjectWorld.getSharedObjects();
    }

    public final void debugPrint(String message) {
        System.out.println(message);
    }

    public final void setVolume(int volume) {
        com.renvovio.black.platform.RenderHooks.setVolume(volume);
    }

    public final HashMap<String, String> createHashMap() {
        return new HashMap<>();
    }

    public final int stringWidth(String text) {
        return com.renvovio.black.platform.FontAsset.getDefaultFont().measureWidth(text);
    }

    public final com.renvovio.black.platform.SoundPlayer createSound(String path) {
        com.renvovio.black.platform.SoundPlayer sound = null;
        try {
            // Only the text after the last slash is kept, so "sfx/click.ogg" becomes "click.ogg"
            // and any directory is ignored. A path with no slash is used whole.
            String fileName = path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : path;
            StringBuilder sb = new StringBuilder();
            // The two codes are appended in this order to form the prefix that build combines with
            // the file name.
            sb = com.renvovio.black.platform.AssetLoader.appendCode(sb, (byte) 6);
            sb = com.renvovio.black.platform.AssetLoader.appendCode(sb, (byte) 10);
            String resolvedPath = com.renvovio.black.platform.AssetLoader.build(sb, fileName);
            sound = com.renvovio.black.platform.RenderHooks.loadSound(resolvedPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if any step throws, including on a null path, because the exception is printed and
        // swallowed.
        return sound;
    }

    public final com.renvovio.black.platform.SoundPlayer createMusic(String path) {
        com.renvovio.black.platform.SoundPlayer sound = null;
        try {
            String fileName = path.contains("/") ? path.substring(path.lastIndexOf("/") + 1) : path;
            StringBuilder sb = new StringBuilder();
            sb = com.renvovio.black.platform.AssetLoader.appendCode(sb, (byte) 6);
            sb = com.renvovio.black.platform.AssetLoader.appendCode(sb, (byte) 10);
            String resolvedPath = com.renvovio.black.platform.AssetLoader.build(sb, fileName);
            // Same resolution as createSound; only the final loader call differs.
            sound = com.renvovio.black.platform.RenderHooks.loadMusic(resolvedPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sound;
    }

    /**
     * Looks up the handler registered under the key. The async helpers below resolve their
     * callbacks the same way.
     */
    public final com.renvovio.common.callback.LinkCallback createCallbackListener(String handlerKey) {
        return getCallbackRegistry().simpleHandler(handlerKey);
    }

    /**
     * These field readers use Calendar.getInstance, so the device's default time zone and locale
     * decide the result for a given timestamp.
     */
    public final int getYear(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR);
    }

    public final int getMonth(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar months count from zero, so adding one gives 1 for January through 12 for
        // December.
        return c.get(Calendar.MONTH) + 1;
    }

    public final int getDay(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public final int getHour(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Hour of the day, from 0 to 23.
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public final int getMinute(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.MINUTE);
    }

    public final int getSecond(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.SECOND);
    }

    public final int getWeek(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // Calendar weekdays run from Sunday as 1 to Saturday as 7, so subtracting one gives 0 for
        // Sunday through 6 for Saturday.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public final void getCurrentDayFromLocal(String handlerKey) {
        com.renvovio.common.callback.LinkCallback cb = getCallbackRegistry().simpleHandler(handlerKey);
        // Returns at once. The task runs on a new thread started for this call.
        new Thread(new DayStartTask(this, cb)).start();
    }


    public final void getCurrentMillionSecondsFromLocal(String handlerKey) {
        com.renvovio.common.callback.LinkCallback cb = getCallbackRegistry().simpleHandler(handlerKey);
        // MillisTask reads the clock on the new thread and calls the callback directly there, not
        // on the UI thread.
        new Thread(new MillisTask(this, cb)).start();
    }


    public final void getCurrentDayFromNetwork(String handlerKey) {
        com.renvovio.common.callback.LinkCallback cb = getCallbackRegistry().simpleHandler(handlerKey);
        new Thread(new DayTimeTask(this, cb)).start();
    }


    public final void getCurrentMillionSecondsFromNetwork(String handlerKey) {
        com.renvovio.common.callback.LinkCallback cb = getCallbackRegistry().simpleHandler(handlerKey);
        new Thread(new TimeTask(this, cb)).start();
    }


    /**
     * The action runs on a new thread. If it returns normally, ThreadRunTask posts a notifier to
     * the UI add-in that calls the callbackKey handler with TRUE.
     */
    public final void threadRun(String actionKey, String callbackKey) {
        com.renvovio.common.callback.LinkCallback action = getCallbackRegistry().simpleHandler(actionKey);
        com.renvovio.common.callback.LinkCallback cb = getCallbackRegistry().simpleHandler(callbackKey);
        new Thread(new ThreadRunTask(this, action, cb)).start();
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public final int separateLongLow(long key) {
        return com.renvovio.framework.util.NumberUtils.lowInt(key);
    }

    public final int separateLongHigh(long key) {
        return com.renvovio.framework.util.NumberUtils.highInt(key);
    }

    public final long combineLong(int low, int high) {
        return com.renvovio.framework.util.NumberUtils.combine(low, high);
    }

    public final int getRandomInt(int start, int end) {
        return com.renvovio.framework.util.NumberUtils.randomInt(start, end);
    }

    /**
     * The separator is a regular expression, so "." or "|" must be escaped to split on that
     * literal character. Trailing empty strings are dropped.
     */
    public final String[] split(String source, String regex) {
        return source.split(regex);
    }

    /**
     * Replaces every occurrence of a with b as literal text, without regular expressions.
     */
    public final String replace(String source, String a, String b) {
        return source.replace(a, b);
    }

    public final int getCpuMaxMhz() {
        // Integer division truncates, so a reading of 2,456,999 gives 2456.
        return com.renvovio.black.platform.CpuInfo.readMaxFrequency() / 1000;
    }

    public final DataInputStream newDataInputStream(String name) {
        DataInputStream fis = null;
        String dir = com.renvovio.black.platform.RecordStore.getDirectory();
        // The name is appended directly to the directory string, with no separator inserted
        // between them.
        final File file = new File(dir + name);

        if (file.exists()) {
            try {
                final FileInputStream resourceAsStream = new FileInputStream(file);
                fis = new DataInputStream(resourceAsStream);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                fis = null;
            }
        } else {
            // If the record is missing, the result is null unless debug mode is on. In debug mode
            // the bytes are read from the application's "/record/" location and wrapped in memory.
            if (com.renvovio.brand.settings.GameSettings.debugMode) {
                byte[] bts = this.getApplication().readFile("/record/", name);
                if (bts != null) {
                    ByteArrayInputStream bin = new ByteArrayInputStream(bts);
                    fis = new DataInputStream(bin);
                }
            }
        }
        // Null when the file cannot be opened or no fallback bytes exist. The caller closes any
        // returned stream.
        return fis;
    }

    public final com.renvovio.framework.io.RecordWriter newDataOutputStream(String str) {
        return new com.renvovio.framework.io.RecordWriter(str);
    }

    public final Properties newProperties(String path) {
        Properties properties = new Properties();
        try {
            // Any load failure is printed and an empty Properties object is returned, so a missing
            // file looks the same as an empty one.
            properties.load(new FileInputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

    public final boolean showQRcode(byte[] data) {
        // Returns whatever the application reports for the image data.
        return this.getApplication().onQrImageSelected(data);
    }

    public final void scanQRcode(String lcName) {
        LinkCallback callback = getCallbackRegistry().simpleHandler(lcName);
        // The callback found under lcName is handed to the application's onQrNotFound.
        this.getApplication().onQrNotFound(callback);
    }

}
