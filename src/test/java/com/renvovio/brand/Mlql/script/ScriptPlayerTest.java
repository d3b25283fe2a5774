/*
 * Wires a ScriptPlayer with a component factory, a condition dispatcher and a listener that counts
 * started actions, reads a two-step block from bytes, and runs it on a SpriteActor. The actor is a
 * Mockito mock calling real methods, so SpriteActor's own logic runs without its constructor. The
 * test follows one pass: the first step starts its action and finishes the run, advance moves on,
 * the second step fails, and the following run begins at the first step again.
 */
package com.renvovio.brand.Mlql.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.condition.check.ConditionDispatcher;
import com.renvovio.brand.registry.ComponentFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;
import org.mockito.Mockito;

public class ScriptPlayerTest {

	/**
	 * Counts listener calls, one for each action the player starts.
	 */
	private int started;

	@Test
	public void passingStepStartsItsActionsAndTheRunResumesAfterIt() throws Exception {
		ScriptPlayer player = new ScriptPlayer();
		player.setFactory(new ComponentFactory());
		player.setChecker(new ConditionDispatcher());
		player.setListener(() -> started++);
		// Two steps: gate 4 (always) with one SkipAction (id 22), then gate 2 (never) with nothing.
		byte[] data = {0, 2, 0, 0, 4, 0, 0, 0, 1, 0, 22, 0, 0, 0, 0, 0, 0, 2, 0, 0, 0, 0};
		ScriptBlock block = new ScriptBlock(player).read(new DataInputStream(new ByteArrayInputStream(data)));
		SpriteActor actor = Mockito.mock(SpriteActor.class, Mockito.CALLS_REAL_METHODS);
		actor.setBlock(block);

		player.runContext(actor);
		assertEquals(1, started);
		assertTrue(actor.isFinished());
		// The test expects 1 from the primary timer after the passing step and 0 after the failing
		// one.
		assertEquals(1, actor.stopPrimaryTimer());
		// advance reports true and clears the actor's finished state.
		assertTrue(player.advance());
		assertFalse(actor.isFinished());

		// The next run resumes at the second step, which fails, so the block starts over.
		player.runContext(actor);
		assertEquals(1, started);
		assertEquals(0, actor.stopPrimaryTimer());
		player.runContext(actor);
		assertEquals(2, started);
	}
}
