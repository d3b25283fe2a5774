/*
 * A plain holder of public settings for one ad (unit, key, name, payload, priority, listener),
 * with no behaviour.
 */
package com.renvovio.CF.brushwork.deduction;

import com.renvovio.common.callback.ActionHandler;

public final class AdConfig
{
    public String adUnit;
    public String appKey;
    public String name;
    public Object payload;
    public int priority;
    public ActionHandler listener;
}
