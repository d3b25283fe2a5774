/*
 * A gate tested before a step's conditions, with the step's check-index byte.
 */
package com.renvovio.brand.Mlql.script;

public abstract interface ScriptChecker {
    public abstract boolean check(int index, ScriptContext context);
}
