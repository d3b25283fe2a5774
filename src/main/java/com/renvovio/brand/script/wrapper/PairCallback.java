/*
 * Implements Entity.Placement by handing the Container and Entity from onPair to the named script
 * function; the script's return value is discarded.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.core.view.entity.Container;
import com.renvovio.core.view.entity.Entity;

public final class PairCallback extends FunctionBase implements Entity.Placement
{
    public PairCallback(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void onPair(Container task, Entity entity)
    {
        super.invoke(task, entity);
    }
}
