/*
 * Dispatches PointHandler events carrying MouseInfo either to a Java method on the target or,
 * failing that, to a script function. Resolution happens once in the constructor; handle only
 * checks the cached Method.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.lib.reflect.ReflectionHelper;

import java.lang.reflect.Method;

public final class ObjectPointHandler extends PointHandler
{
    private ScriptHost host;
    private String methodName;
    private Object target;
    private Method method;
    
    public ObjectPointHandler(ScriptHost host, Object target, String methodName)
    {
        this.host = host;
        this.methodName = methodName;
        this.target = target;
        
        if (target != null)
        {
            // Only a method named methodName taking (Object, MouseInfo) qualifies; a null target
            // skips the lookup and always uses the script.
            method = ReflectionHelper.findMethod(target, methodName, Object.class, MouseInfo.class);
            if (method != null)
            {
                method.setAccessible(true);
            }
        }
    }
    
    @Override
    public final void handle(Object param1, MouseInfo param2)
    {
        try
        {
            if (method != null)
            {
                method.invoke(target, param1, param2);
            }
            else
            {
                // The method name doubles as the script function name here.
                host.callFunction(methodName, param1, param2);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
