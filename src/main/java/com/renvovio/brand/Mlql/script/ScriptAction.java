package com.renvovio.brand.Mlql.script;

/**
 * A script action whose execute result drives ScriptPlayer.advance: 1 pauses, 2 stops, and other
 * values continue.
 */
public abstract class ScriptAction extends ScriptNodeBase {
    public abstract byte execute(ScriptContext context);
}
