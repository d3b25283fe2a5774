/*
 * Serves as a PairMatcher whose answer comes from a script function given both UsableItem values;
 * the result is unboxed to boolean, so null throws NullPointerException.
 */
package com.renvovio.brand.script.wrapper;

import com.renvovio.brand.cache.PairMatcher;
import com.renvovio.brand.Mlql.item.UsableItem;
import com.renvovio.brand.script2.ScriptHost;

public final class ObjectPairComparator extends FunctionBase implements PairMatcher
{
    public ObjectPairComparator(ScriptHost host, String functionName)
    {
        super(host, functionName);
    }
    
    @Override
    public final boolean matches(UsableItem param1, UsableItem param2)
    {
        return (boolean)super.invoke(param1, param2);
    }
}
