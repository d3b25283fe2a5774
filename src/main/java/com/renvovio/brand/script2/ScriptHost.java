/*
 * Owns a script engine and its JavaScript object, runs the game's script when the host is loaded,
 * and lets the wrapper classes call script functions by name. The constructor builds the engine,
 * load compiles and executes the script and only then registers the host, and dispose releases
 * both engine objects.
 */
package com.renvovio.brand.script2;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.lib.script.ScriptEngine;
import com.renvovio.lib.script.ScriptFunction;
import com.renvovio.lib.script.ScriptObject;
import com.renvovio.lib.script.ScriptValue;

import java.io.InputStream;

public class ScriptHost extends Animation
{
    private ScriptEngine engine;
    private ScriptFunction scriptFunction;
    
    /**
     * 构造函数，初始化脚本执行引擎。
     */
    public ScriptHost()
    {
        initEngine(); // 初始化脚本引擎
    }

    /**
     * 创建脚本引擎并获取JS脚本对象。
     */
    public final void initEngine()
    {
        engine = new ScriptEngine(); // 创建脚本引擎实例

        // 确保固定加载JS执行引擎
        ScriptValue jsEngine = engine.getValue("javascript"); // 获取JS脚本引擎
        if (jsEngine instanceof ScriptObject)
        {
            scriptFunction = (ScriptFunction) jsEngine; // 将脚本引擎类型化
        }
    }

    @Override
    public final void load(GameEngine gameEngine )
    {
        loadScript(); // 加载脚本
        // Registration follows loading, so a script that failed to load is still registered; that
        // failure was already printed.
        super.register(this); // 注册自身
    }

    /**
     * 加载并执行脚本内容。
     */
    public final void loadScript()
    {
        try
        {
            // 读取脚本文件
            byte[] buffer = AssetLoader.readBytes(AssetLoader.resolveScriptPath(new StringBuilder()).toString());

            // 按UTF-8解码为字符串
            String s = new String(buffer, "UTF-8");
            
            // 编译并执行 JavaScript 脚本
            ((ScriptObject) scriptFunction).compile(s).execute();
        }
        catch (Exception e)
        {
            // A missing file, a decoding error, or a script compile or run error all end here and
            // are only printed.
            e.printStackTrace();
        }
    }
    
    /**
     * 更新时不做任何处理。
     */
    @Override
    public final void handleObject(Object owner)
    {

    }
    
    /**
     * 释放脚本执行引擎和函数资源，并强制垃圾回收。
     */
    @Override
    public final void dispose()
    {
        engine.dispose();
        engine = null;

        scriptFunction.dispose();
        scriptFunction = null;

        System.gc();
    }

    /**
     * 动态调用脚本中定义的函数。
     */
    public final Object callFunction(String name, Object... args) throws Exception
    {
        // Exceptions from the script propagate to the caller; every wrapper in this package
        // catches them itself.
        return scriptFunction.invoke(name, args);
    }
}
