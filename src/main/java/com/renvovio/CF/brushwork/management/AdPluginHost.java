/*
 * Hosts three ad modules and a prompt panel: init loads settings from an asset, creates the
 * modules by reflection and a default prompt, then starts a background AdFetchTask. load routes
 * event codes to a Handler or to the prompt, and showIn attaches the modules to a container.
 * access$2600 shows the prompt's next ad only when no module that fits the event is ready. A
 * session callback can install activePrompt, which then overrides the default, and onDestroy
 * disposes prompts and modules.
 */
package com.renvovio.CF.brushwork.management;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.renvovio.CF.AdsConfigKeys;
import com.renvovio.CF.brushwork.ads.BannerProvider;
import com.renvovio.CF.brushwork.ads.InterstitialProvider;
import com.renvovio.CF.brushwork.ads.UnityAdProvider;
import com.renvovio.CF.brushwork.banner.BannerAd;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.core.net.FileUtil;
import com.renvovio.black.platform.AssetLoader;

import java.io.InputStream;
import java.util.Properties;

/**
 * 管理三个广告模块与提示面板，并分发事件
 */
public class AdPluginHost extends BannerAd {

    public static String showEvent;//显示事件
    public static String hideEvent;//隐藏事件
    /**
     * Events equal to this never make access$2600 show the prompt.
     */
    static String skipEvent;//不弹出提示面板的事件
    private Properties settings;//从资源读取的配置
    private AdPanel defaultPrompt;//配置中的默认提示面板
    AdPanel activePrompt;//会话回调创建的提示面板
    private int retryCount = 0;

    /**
     * Written by invoke and read by uiUpdater on the UI thread.
     */
    boolean visible = true;//可见状态

    /**
     * load drops ordinary events until 5000 ms have passed since this time; access$2400 sets it to
     * 0, which keeps that gate open from then on.
     */
    long lastEventTime = 0L;//事件计时起点
    FileUtil.Callback sessionListener = new SessionCallback(this);//会话监听接口实例
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this host, so messages
     * from load are handled on that thread.
     */
    private Handler handler = new Handler(new MessageCallback(this));//消息处理者实例
    /**
     * Slots follow the order of moduleClasses in init; a slot stays null if its module failed to
     * load.
     */
    AdViewBase[] modules;//广告模块
    ViewGroup container;//当前展示容器
    private Runnable uiUpdater = new VisibilityUpdater(this);//UI线程执行

    @Override
    public final void onOverlay() {
    }

    /**
     * 初始化事件名，读取配置并创建广告模块
     *
     * @param entry 入口
     */
    @Override
    public final void init(Entry entry) {
        super.init(entry);
        //静态常量事件名配置
        hideEvent = AdsConfigKeys.keys[1];
        showEvent = AdsConfigKeys.keys[2];
        skipEvent = AdsConfigKeys.keys[3];
        settings = new Properties();
        //模块组装
        try {
            //资源文件读取和流的关闭
            InputStream inputStream = AssetLoader.open("applied/", "alpha");
            // A failure here skips module creation, so modules stays null and there is no default
            // prompt. showIn, onDestroy and access$2600 check for a null modules array.
            settings.load(inputStream);
            // Settings must be loaded before the modules are built, since each module's load
            // receives them.
            inputStream.close();

            Class[] moduleClasses = {InterstitialProvider.class, UnityAdProvider.class, BannerProvider.class};
            modules = new AdViewBase[moduleClasses.length];
            for (int i = 0; i < modules.length; i++) {
                try {
                    // newInstance needs a public no-argument constructor; a failure leaves only
                    // this slot null and the other modules still load.
                    AdViewBase module = (AdViewBase) moduleClasses[i].newInstance();
                    module.load(activity, settings);
                    modules[i] = module;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //默认提示面板配置
            String promptConfig = settings.getProperty(AdsConfigKeys.keys[4]);
            // A missing value, or one equal to keys[5], leaves no default prompt.
            if ((promptConfig != null) && (!promptConfig.equals(AdsConfigKeys.keys[5]))) {
                defaultPrompt = new AdPanel(this, activity, promptConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the 5-second quiet period that load checks.
        lastEventTime = System.currentTimeMillis();
        //开启后台线程
        new Thread(new AdFetchTask(this, entry)).start();
    }

    @Override
    public final void load(String code) {

        if (code == null) {
            return;
        }

        //显示事件
        if (code.equals(showEvent)) {
            // Show events bypass the 5-second gate.
            handler.sendEmptyMessage(1);
            return;
        }

        //隐藏事件
        if (code.equals(hideEvent)) {
            // Hide events go straight to the prompt, also ignoring the gate.
            AdPanel prompt = getPrompt();
            if (prompt != null) {
                prompt.showAd();
            }
        } else if (System.currentTimeMillis() - lastEventTime > 5000L) {
            //距计时起点超过5秒
            Message message = handler.obtainMessage();
            // Example: init at t=0; an ordinary event at t=3000 ms is dropped, one at t=6000 ms is
            // posted as what 0 with the code in obj.
            message.what = 0;
            message.obj = code;
            handler.sendMessage(message);
        }
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onDestroy() {

        container = null;

        // settings is created before the try in init, so it is non-null here once init has run.
        settings.clear();
        settings = null;

        sessionListener = null;

        //释放提示面板
        if (defaultPrompt != null) {
            //释放
            defaultPrompt.dispose();
            defaultPrompt = null;
        }
        if (activePrompt != null) {
            //释放
            activePrompt.dispose();
            activePrompt = null;
        }

        if (modules != null) {
            for (int i = 0; i < modules.length; i++) {
                if (modules[i] != null) {
                    //释放
                    modules[i].dispose();
                    modules[i] = null;
                }
            }
            modules = null;
        }
    }

    public final void destroy() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final String getNamespace() {
        return AdsConfigKeys.keys[6];
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void showIn(ViewGroup parent) {
        container = parent;
        // The container starts hidden each time modules are attached to it.
        container.setVisibility(View.GONE);
        // Without modules the container is still stored, but nothing is attached.
        if (modules == null) {
            return;
        }
        for (AdViewBase module : modules) {
            if (module != null) {
                module.attach(this, parent);
            }
        }
    }

    @Override
    public final Object invoke(Object action, Object... args) {
        //在UI线程更新可见状态
        if (AdsConfigKeys.keys[7].equals(action)) {
            // args[0] must be a Boolean; any other value throws here.
            this.visible = ((Boolean) args[0]).booleanValue();
            // The view update runs on the UI thread through uiUpdater.
            activity.runOnUiThread(this.uiUpdater);
        }
        return null;
    }

    /**
     * 初始化配置键
     */
    static {
        AdsConfigKeys.init();
    }

    public final AdPanel getPrompt() {
        // A panel from the session callback takes priority over the one built from settings.
        return (activePrompt == null) ? defaultPrompt : activePrompt;
    }

    static long access$2400(AdPluginHost host) {
        // Always returns 0 after clearing the start time.
        host.lastEventTime = 0L;
        return 0L;
    }

    //没有相关模块在展示时弹出提示面板
    static void access$2600(AdPluginHost host, String event) {
        int i = 0;
        if (event != null && host.modules != null) {
            AdPanel prompt = host.getPrompt();
            // The prompt shows only when it is ready and the event is not skipEvent. keyTertiary
            // matches every module.
            if (prompt != null && prompt.isEnabled() && !event.equals(AdPluginHost.skipEvent)) {
                for (AdViewBase module : host.modules) {
                    // The first ready module whose type or name equals the event, or any ready
                    // module when the event is keyTertiary, suppresses the prompt.
                    if (module != null && (event.equals(AdViewBase.keyTertiary) || module.getType().equals(event) || module.getName().equals(event)) && module.isReady()) {
                        return;
                    }
                }
                // With descriptions, only modules named there are checked; without them, any ready
                // module suppresses the prompt.
                AdPanel current = host.getPrompt();
                String[] moduleNames;
                if (current != null) {
                    moduleNames = current.getDescriptions();
                } else {
                    moduleNames = null;
                }
                if (moduleNames != null) {
                    for (int n = 0; n < moduleNames.length; n++) {
                        String moduleName = moduleNames[n];
                        int index = 0;
                        AdViewBase found;
                        //按名称查找模块
                        while (true) {
                            // Linear search: the first non-null module with a matching name wins,
                            // and no match counts as not ready.
                            if (index >= host.modules.length) {
                                found = null;
                                break;
                            }
                            if (host.modules[index] != null && host.modules[index].getName().equals(moduleName)) {
                                found = host.modules[index];
                                break;
                            }
                            index++;
                        }
                        if (found != null && found.isReady()) {
                            return;
                        }
                    }
                } else {
                    AdViewBase[] all = host.modules;
                    int length = all.length;
                    for (; i < length; i++) {
                        AdViewBase module = all[i];
                        if (module != null && module.isReady()) {
                            return;
                        }
                    }
                }
                // Reached only when none of the checked modules was ready.
                prompt.showNextAd();
                return;
            }
        }
    }
}
