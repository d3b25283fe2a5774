/*
 * Routes a TimedHandler's timer callback either to a Java method on a target object or, when none
 * is found, to a script function of the same name. The method lookup runs once in the constructor,
 * so timer only branches on the cached Method.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.TimedHandler;
import com.renvovio.G3H.control.Timer;
import com.renvovio.lib.reflect.ReflectionHelper;

import java.lang.reflect.Method;

public final class IndexedObjectHandler extends TimedHandler
{
    private ScriptHost host;
    private String methodName;
    private Object target;
    private Method method;
    
    public IndexedObjectHandler(ScriptHost host, Object target, String methodName, int index)
    {
        super(index);
        
        this.host = host;
        this.methodName = methodName;
        this.target = target;
        
        if (target != null)
        {
            // A match needs methodName(Object, Timer). A null target always falls back to the
            // script.
            method = ReflectionHelper.findMethod(target, methodName, Object.class, Timer.class);
            if (method != null)
            {
                // setAccessible lets a non-public match be invoked reflectively.
                method.setAccessible(true);
            }
        }
    }
    
    @Override
    public final void timer(Object param1, Timer param2)
    {
        try
        {
            if (method != null)
            {
                method.invoke(target, param1, param2);
            }
            else
            {
                // Reached when target was null or the lookup found nothing; the method name is
                // then used as the script function name.
                host.callFunction(methodName, param1, param2);
            }
        }
        catch (Exception e)
        {
            // Reflection errors, including exceptions thrown by the target method, are printed and
            // not rethrown.
            e.printStackTrace();
        }
    }
}
