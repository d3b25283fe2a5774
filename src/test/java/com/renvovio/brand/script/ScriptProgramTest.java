/*
 * Checks how a ScriptProgram read from bytes steers a run: each test builds blocks with block,
 * joins them into one stream with program, calls runAll and then runWithJumps on a mocked
 * SpriteActor, and reads which blocks ran from the setState values the mock received. Every block
 * gets its own value, so each value points to exactly one block.
 */
package com.renvovio.brand.script;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.registry.ModuleFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

import org.junit.Test;

public class ScriptProgramTest {

	/** A block with no conditions whose one action (id 1) sets the actor's state to value. */
	private static byte[] block(int type, int jump, int value) {
		// Types 4 and above carry two more bytes, a zero and then the jump target as one byte;
		// lower types are the type byte alone.
		byte[] head = type >= 4 ? new byte[] {(byte) type, 0, (byte) jump} : new byte[] {(byte) type};
		byte[] body = {0, 0, 0, 0, 1, 0, 1, -1, -1, 0, (byte) value, 0};
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}

	/** A program of the given blocks, read as from a stream. */
	private static ScriptProgram program(byte[]... blocks) throws Exception {
		ScriptCache cache = new ScriptCache();
		cache.setFactory(new ModuleFactory());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The stream opens with two bytes, a zero and then the block count, ahead of the blocks
		// themselves.
		out.write(new byte[] {0, (byte) blocks.length});
		for (byte[] b : blocks) {
			out.write(b);
		}
		return new ScriptProgram(cache).read(new DataInputStream(new ByteArrayInputStream(out.toByteArray())));
	}

	@Test
	public void jumpAndMainBlocksSteerTheTick() throws Exception {
		// 0: jump to 2; 1: skipped; 2: main, ends the run; 3: never reached
		ScriptProgram program = program(block(4, 2, 5), block(0, 0, 6), block(2, 0, 7), block(0, 0, 8));
		SpriteActor actor = mock(SpriteActor.class);

		program.runAll(actor);
		program.runWithJumps(actor);
		// verify without a count means exactly one call across both runs together, so each reached
		// block set its state once in all.
		verify(actor).setState((short) 5);
		verify(actor).setState((short) 7);
		verify(actor, never()).setState((short) 6);
		verify(actor, never()).setState((short) 8);
	}

	@Test
	public void anElseBlockAfterAPassingBlockWithoutConditionsIsSkipped() throws Exception {
		// 0: passes, having no conditions; 1: its else-if, skipped
		ScriptProgram program = program(block(0, 0, 5), block(1, 0, 6));
		SpriteActor actor = mock(SpriteActor.class);
		program.runAll(actor);
		program.runWithJumps(actor);
		verify(actor).setState((short) 5);
		verify(actor, never()).setState((short) 6);
	}
}
