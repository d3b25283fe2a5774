/*
 * Routes ActionHandler calls carrying a PaintContext to a Java method on the target when one
 * matches, and otherwise to a script function with the same name. The Method is looked up once at
 * construction and handle only uses that cached choice.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.G3H.control.PaintContext;
import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.lib.reflect.ReflectionHelper;

import java.lang.reflect.Method;

public final class ReflectiveMethodAdapter extends ActionHandler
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
            // Looks for methodName taking (Object, PaintContext). setAccessible lets a non-public
            // match be called.
            method = ReflectionHelper.findMethod(target, methodName, Object.class, PaintContext.class);
            if (method != null)
            {
                method.setAccessible(true);
            }
        }
    }
    
    @Override
    public final void handle(Object param1, PaintContext p_Param1)
    {
        try
        {
            if (method != null)
            {
                method.invoke(target, param1, p_Param1);
            }
            else
            {
                // Taken when target was null or no match was found at construction.
                host.callFunction(methodName, param1, p_Param1);
            }
        }
        catch (Exception e)
        {
            // Covers both reflective failures, such as an exception thrown by the target method,
            // and script errors; all are only printed.
            e.printStackTrace();
        }
    }
}
