/*
 * Hands out script-backed listeners by script function name, one factory method per listener type,
 * each building the matching wrapper around the shared ScriptHost. Every factory first looks its
 * name up in a per-type map and returns the entry if present. On a miss it creates a new wrapper
 * and returns it; the maps are only read here, so repeated misses yield distinct objects. dispose
 * clears and drops every map and the host reference.
 */
package com.renvovio.brand.script2;

import com.renvovio.black.platform.FloatArrayListener;
import com.renvovio.black.platform.ResultCallback;
import com.renvovio.brand.cache.PairMatcher;
import com.renvovio.brand.cache.TargetFilter;
import com.renvovio.brand.script.wrapper.BooleanStringFunction;
import com.renvovio.brand.script.wrapper.FloatArrayFunction;
import com.renvovio.brand.script.wrapper.InstancePairComparator;
import com.renvovio.brand.script.wrapper.IntIntObjectFunction;
import com.renvovio.brand.script.wrapper.IntStringFunction;
import com.renvovio.brand.script.wrapper.ObjectPairComparator;
import com.renvovio.brand.script.wrapper.SingleObjectFunction;
import com.renvovio.common.callback.ActionHandler;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.common.callback.LinkCallback;
import com.renvovio.core.net.FileUtil.Callback;

import java.util.HashMap;

public final class ScriptObjectRegistry implements AdContract
{
    /**
     * Passed to every wrapper built here, so all of them share the same engine.
     */
    private ScriptHost host;

    /**
     * Each map is keyed by script function name and typed to the listener interface its factory
     * returns.
     */
    private HashMap<String, Callback> callbackWrappers;
    private HashMap<String, LinkCallback> simpleWrappers;
    private HashMap<String, ActionHandler> typedWrappers;
    private HashMap<String, ResultCallback> boolWrappers;
    private HashMap<String, FloatArrayListener> floatArrayWrappers;
    /**
     * Holds PairMatcher entries; on a miss, intHandler returns an ObjectPairComparator.
     */
    private HashMap<String, PairMatcher> intWrappers;
    private HashMap<String, TargetFilter> comparatorWrappers;

    public ScriptObjectRegistry(ScriptHost host)
    {
        this.host = host;
        this.callbackWrappers = new HashMap<>();
        this.simpleWrappers = new HashMap<>();
        this.typedWrappers = new HashMap<>();
        this.boolWrappers = new HashMap<>();
        this.floatArrayWrappers = new HashMap<>();
        this.intWrappers = new HashMap<>();
        this.comparatorWrappers = new HashMap<>();
    }

    public final LinkCallback simpleHandler(String name)
    {
    	// HashMap accepts a null key, so a null name simply misses and is passed on to the new
    	// wrapper.
    	LinkCallback simpleHandle = simpleWrappers.get(name);
        if (simpleHandle == null)
        {
            simpleHandle = new SingleObjectFunction(this.host, name);
            return simpleHandle;
        }
        return simpleHandle;
    }

    public final PairMatcher intHandler(String name)
    {
    	PairMatcher intHandle = intWrappers.get(name);
        if (intHandle == null)
        {
            // For example, intHandler("sameItem") with an empty map returns a new
            // ObjectPairComparator, and a second call returns another new one.
            intHandle = new ObjectPairComparator(this.host, name);
            return intHandle;
        }
        return intHandle;
    }

    public final TargetFilter comparatorHandler(String name)
    {
    	TargetFilter comparatorHandle = comparatorWrappers.get(name);
        if (comparatorHandle == null)
        {
            comparatorHandle = new InstancePairComparator(this.host, name);
            return comparatorHandle;
        }
        return comparatorHandle;
    }

    public final Callback callbackHandler(String name)
    {
    	Callback callbackHandle = callbackWrappers.get(name);
        if (callbackHandle == null)
        {
            callbackHandle = new IntStringFunction(this.host, name);
            return callbackHandle;
        }
        return callbackHandle;
    }

    public final ActionHandler typedHandler(String name)
    {
    	ActionHandler typedHandle = typedWrappers.get(name);
        if (typedHandle == null)
        {
            // The resulting handler also resets KeyManager after every script call it makes.
            typedHandle = new IntIntObjectFunction(this.host, name);
            return typedHandle;
        }
        return typedHandle;
    }

    public final ResultCallback boolHandler(String name)
    {
    	ResultCallback boolHandle = boolWrappers.get(name);
        if (boolHandle == null)
        {
            boolHandle = new BooleanStringFunction(this.host, name);
            return boolHandle;
        }
        return boolHandle;
    }

    public final FloatArrayListener floatArrayHandler(String name)
    {
    	FloatArrayListener floatHandle = floatArrayWrappers.get(name);
        if (floatHandle == null)
        {
            floatHandle = new FloatArrayFunction(this.host, name);
            return floatHandle;
        }
        return floatHandle;
    }

    @Override
    public final void dispose()
    {
        // The host itself is not disposed here; ScriptHost has its own dispose.
        this.host = null;

        // dispose must be the last call: afterwards the factories dereference null maps and throw
        // NullPointerException.
        this.callbackWrappers.clear();
        this.callbackWrappers = null;

        this.simpleWrappers.clear();
        this.simpleWrappers = null;

        this.typedWrappers.clear();
        this.typedWrappers = null;

        this.boolWrappers.clear();
        this.boolWrappers = null;

        this.intWrappers.clear();
        this.intWrappers = null;
        
        this.comparatorWrappers.clear();
        this.comparatorWrappers = null;

        // Wrappers handed out earlier keep their own host reference and stay usable after the
        // registry is disposed.
        this.floatArrayWrappers.clear();
        this.floatArrayWrappers = null;
    }
}
