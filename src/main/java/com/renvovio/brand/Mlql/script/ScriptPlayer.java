/*
 * Runs script blocks. loadBlocks reads block files. runContext scans a context's steps from its
 * saved position and starts the first step whose checker and conditions pass. start hands that
 * step's actions to the player and notifies the listener. advance then runs those actions until
 * one pauses or stops the run. The player also keeps an actor id replacement map used by
 * ScriptNodeBase. setFactory must come before loadBlocks, since steps create their nodes through
 * the factory.
 */
package com.renvovio.brand.Mlql.script;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.sparsecollections.IntSparseArray;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;

import java.io.DataInputStream;
import java.io.InputStream;

public final class ScriptPlayer
		extends Animation {
	private ScriptListener listener;
	private int actionIndex;
	private int actionCount;
	private ScriptContext context;
	private ScriptFactory factory;
	private ScriptChecker checker;
	private IntSparseArray replaceMap;

	public final void addReplaceActor(int src, int dst) {
		if (this.replaceMap == null) {
			this.replaceMap = new IntSparseArray();
		}
		this.replaceMap.put(src, dst);
	}

	public final void removeReplaceActor(int src) {
		if (this.replaceMap != null) {
			this.replaceMap.remove(src);
		}
	}

	public final void clearReplaceActor() {
		if (this.replaceMap != null) {
			this.replaceMap.clear();
		}
	}

	public final int getReplaceActorID(int id) {
		// Unmapped ids, and every id before the first addReplaceActor, map to themselves; for
		// example, after addReplaceActor(3, 7), 3 gives 7 and 4 gives 4.
		return this.replaceMap != null ? this.replaceMap.get(id, id) : id;
	}

	@Override
	public final void load(GameEngine engine) {
		super.register(this);
	}

	@Override
	public final void dispose() {
		this.checker = null;
		this.factory.dispose();
		this.factory = null;
		if (this.replaceMap != null) {
			this.replaceMap.clear();
			this.replaceMap = null;
		}
	}

	public final void setChecker(ScriptChecker checker) {
		this.checker = checker;
	}

	public final void setFactory(ScriptFactory factory) {
		this.factory = factory;
	}

	protected final ScriptFactory getFactory() {
		return this.factory;
	}

	public final ScriptBlock[] loadBlocks(String path)
			throws Exception {
		InputStream streamReader = AssetLoader.open(path);
		DataInputStream reader = new DataInputStream(streamReader);
		// The asset starts with a short block count, followed by the blocks back to back.
		short blockCount = reader.readShort();
		ScriptBlock[] blocks = new ScriptBlock[blockCount];

		for (int i = 0; i < blockCount; i++) {
			blocks[i] = new ScriptBlock(this);
			blocks[i].read(reader);
		}

		reader.close();
		return blocks;
	}

	@Override
	public final void handleObject(Object sender) {
	}

	public final void runContext(ScriptContext blockContext) {
		ScriptStep[] steps = blockContext.stopSecondaryTimer().getSteps();
		int nextPos = blockContext.stopPrimaryTimer();
		int conditionCount = steps.length;

		while (nextPos < conditionCount) {
			ScriptStep step = steps[nextPos];
			ScriptStep prevStep;
			// Kind 0 runs and, on success, keeps the position execute set at index+1, so the next
			// call resumes after it. Kinds 1 and 3 run only when the previous step neither passed
			// (status 1) nor was skipped (status 2). Otherwise they mark themselves 2, so a chain
			// of them is skipped. For example, with steps A (kind 0), B and C (kind 1): A passes,
			// the next call marks B and then C as 2, and the position returns to 0.
			switch (step.kind) {
				case 0:
					if (step.execute(this, this.checker, blockContext, nextPos)) {
						return;
					}
					break;
				case 1:
					prevStep = steps[(nextPos - 1)];
					if ((prevStep.status != 1) && (prevStep.status != 2)) {
						if (step.execute(this, this.checker, blockContext, nextPos)) {
							return;
						}
					} else {
						step.status = 2;
					}
					break;
				case 2:
					if (step.execute(this, this.checker, blockContext, nextPos)) {
						// A passing kind 2 or 3 step moves the position past the end, so the next
						// call runs no step and resets the position to 0.
						blockContext.setPosition(conditionCount);
						return;
					}
					break;
				case 3:
					prevStep = steps[(nextPos - 1)];
					if ((prevStep.status != 1) && (prevStep.status != 2)) {
						if (step.execute(this, this.checker, blockContext, nextPos)) {
							blockContext.setPosition(conditionCount);
							return;
						}
					} else {
						step.status = 2;
					}
					break;
			}
			nextPos++;
		}

		// Reaching the end without a passing step restarts the next scan at step 0.
		blockContext.setPosition(0);
	}

	public final boolean advance() {
		boolean completed = false;
		actions:
		while (this.actionIndex < this.actionCount) {
			// The index moves past the action before execute, so after a pause (code 1) the next
			// advance call resumes with the following action.
			ScriptAction action = this.context.getActions()[(this.actionIndex++)];
			// 1 suspends the run, 2 ends the remaining actions
			switch (action.execute(this.context)) {
				case 1:
					return completed;
				case 2:
					break actions;
			}
		}

		if (this.context != null) {
			// Reached on code 2 or when all actions are done: the context's finished flag, set by
			// ScriptStep.execute, is cleared, the context is released, and true is returned.
			this.context.setFinished(false);
			this.context = null;
		}

		completed = true;
		return completed;
	}

	public final void start(ScriptContext ctx) {
		this.context = ctx;
		this.actionIndex = 0;
		this.actionCount = ctx.getActions().length;
		// The listener is invoked with no null check, so setListener must be called before any
		// step can pass.
		this.listener.onFinish();
	}

	public final void setListener(ScriptListener listener) {
		this.listener = listener;
	}
}
