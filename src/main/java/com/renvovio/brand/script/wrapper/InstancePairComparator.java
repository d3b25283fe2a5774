/*
 * Implements TargetFilter through a script function: matches passes both ItemInstance values to it
 * and unboxes its result, so a null result throws NullPointerException.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.cache.TargetFilter;
import com.renvovio.brand.Mlql.item.ItemInstance;
import com.renvovio.brand.script2.ScriptHost;

public final class InstancePairComparator extends FunctionBase implements TargetFilter
{
    public InstancePairComparator(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final boolean matches(ItemInstance param1, ItemInstance param2)
    {
        return (boolean)super.invoke(param1, param2);
    }
}
