/*
 * A condition inside a step; ScriptStep combines the results according to the step's logic byte.
 */
package com.renvovio.brand.Mlql.script;

public abstract class ScriptCondition extends ScriptNodeBase  {
	public abstract boolean evaluate(ScriptContext scriptContext);
}
