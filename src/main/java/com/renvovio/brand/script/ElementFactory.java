/*
 * Maps ids read by ScriptBlock to new Action and Condition instances.
 */
package com.renvovio.brand.script;

import com.renvovio.core.lifecycle.AdContract;

public interface ElementFactory extends AdContract {
	Action createAction(int id);

	Condition createCondition(int id);
}
