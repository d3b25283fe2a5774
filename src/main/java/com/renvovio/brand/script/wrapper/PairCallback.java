package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.script2.ScriptHost;
import com.renvovio.common.game.entity.Entity;
import com.renvovio.common.game.entity.Entity.PairListener;
import com.renvovio.common.game.entity.Task;

/**
 * Forwards onPair to the named script function as (task, entity). The script's return value is
 * ignored.
 */
public final class PairCallback extends FunctionBase implements PairListener
{
    public PairCallback(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final void onPair(Task task, Entity entity)
    {
        super.invoke(task, entity);
    }
}
