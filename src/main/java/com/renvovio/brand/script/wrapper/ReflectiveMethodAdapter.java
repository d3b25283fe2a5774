package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.lib.control.RenderContext;
import com.renvovio.lib.control.RenderHandler;
import com.renvovio.lib.reflect.ReflectionHelper;

import java.lang.reflect.Method;

/**
 * Routes render callbacks to a Java method on target when one exists, otherwise to the script
 * function with the same name.
 */
public final class ReflectiveMethodAdapter extends RenderHandler
{
    private ScriptHost host;
    private String methodName;
    private Object target;
    private Method method;

    public ReflectiveMethodAdapter(ScriptHost host, Object target, String methodName)
    {
        this.host = host;
        this.methodName = methodName;
        this.target = target;

        if (target != null)
        {
            // Looks for methodName taking (Object, RenderContext). setAccessible lets a non-public
            // match be called.
            method = ReflectionHelper.findMethod(target, methodName, Object.class, RenderContext.class);
            if (method != null)
            {
                method.setAccessible(true);
            }
        }
    }
    
    @Override
    public final void handle(Object param1, RenderContext p_Param1)
    {
        // Exceptions from either path, including ones thrown inside the target method, are
        // printed, not rethrown.
        try
        {
            if (method != null)
            {
                method.invoke(target, param1, p_Param1);
            }
            else
            {
                host.callFunction(methodName, param1, p_Param1);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
