/*
 * Shared base of actions, conditions and blocks, adding nothing to ScriptNode.
 */
package com.renvovio.brand.script;

public abstract class ScriptElement extends ScriptNode
{
}
