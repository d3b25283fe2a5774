/*
 * One step of a script block, read in this order: logic byte, kind byte, check-index byte, then
 * short-counted conditions and actions. Each condition and action is created by the player's
 * factory from a short type code and then reads its own data. execute tests the checker, combines
 * the conditions by logic, and records the result in status for runContext to read on kinds 1 and
 * 3. On a pass, it stores the resume position and actions in the context and starts the player.
 */
package com.renvovio.brand.Mlql.script;

import com.renvovio.core.lifecycle.AdContract;

import java.io.DataInputStream;

public final class ScriptStep implements AdContract {
	private ScriptPlayer player;
	private ScriptCondition[] conditions;
	private ScriptAction[] actions;
	private byte logic;
	protected byte kind;
	private byte checkIndex;
	protected byte status;

	protected ScriptStep(ScriptPlayer sp) {
		this.player = sp;
	}

	protected final void read(DataInputStream reader) throws Exception {
		ScriptFactory f = this.player.getFactory();
		this.logic = reader.readByte();
		this.kind = reader.readByte();
		this.checkIndex = reader.readByte();
		short size = reader.readShort();
		this.conditions = new ScriptCondition[size];
		for (int i = 0; i < size; i++) {
			// The node is created first and then reads its own fields, so the factory's type codes
			// must match the stream layout.
			ScriptCondition s = f.createCondition(reader.readShort());
			s.read(reader);
			this.conditions[i] = s;
		}

		size = reader.readShort();
		this.actions = new ScriptAction[size];
		for (int i = 0; i < size; i++) {
			ScriptAction s = f.createAction(reader.readShort());
			s.read(reader);
			this.actions[i] = s;
		}
	}

	public final boolean execute(ScriptPlayer player, ScriptChecker checker, ScriptContext s, int index) {
		boolean performed = false;
		// When the checker rejects the step, nothing changes, status keeps its earlier value, and
		// false is returned.
		if (checker.check(checkIndex, s)) {
			s.setConditions(this.conditions);
			boolean passed = true;
			ScriptCondition[] conditions = s.getConditions();
			int len = conditions.length;
			if (len == 0) {
				// No conditions counts as a pass, but status is left as it was.
				passed = true;
			} else {
				statusUpdate:
				{
					// logic 0 needs every condition, logic 1 any of them
					evaluation:
					switch (this.logic) {
						case 0:
							for (int i = 0; i < len; i++) {
								if (!conditions[i].evaluate(s)) {
									passed = false;
									break evaluation;
								}

							}
							passed = true;
							break;
						case 1:
							for (int i = 0; i < len; i++) {
								if (conditions[i].evaluate(s)) {
									passed = true;
									break evaluation;
								}

							}
							passed = false;
							break;
						default:
							// An unknown logic value fails the step without updating status.
							passed = false;
							break statusUpdate;
					}

					this.status = ((byte) (passed ? 1 : 0));
				}
			}
			if (passed) {
				// index+1 makes runContext continue after this step; for example, step 2 passing
				// makes the next scan start at step 3 unless the step's kind moves the position
				// past the end.
				s.setPosition(index + 1);
				s.setFinished(true);
				s.setActions(this.actions);

				player.start(s);
				performed = true;
			} else {
				performed = false;
			}
		}
		return performed;
	}

	@Override
	public final void dispose() {
		if (this.conditions != null) {
			for (int i = 0; i < this.conditions.length; i++) {
				if (this.conditions[i] != null) {
					this.conditions[i].dispose();
					this.conditions[i] = null;
				}
			}
			this.conditions = null;
		}
		if (this.actions != null) {
			for (int i = 0; i < this.actions.length; i++) {
				if (this.actions[i] != null) {
					this.actions[i].dispose();
					this.actions[i] = null;
				}
			}
			this.actions = null;
		}
	}
}
