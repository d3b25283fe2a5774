/*
 * Script action that reads a goods id and a count from the script stream. When run, it adds them
 * to the active object from ObjectWorld rather than to the context.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.ProgressTracker;
import com.renvovio.brand.scene.ObjectWorld;

public class ActionAddGoods extends ScriptAction {
	private short goodsId;
	private short count;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		// Skips one leading short so that the next two reads line up with the goods id and count.
		stream.readShort();
		goodsId = stream.readShort();
		count = stream.readShort();
	}

	@Override
	public final byte execute(ScriptContext context) {
		ProgressTracker activeObject = ObjectWorld.getActiveObject();
		activeObject.addGoods(goodsId, count);
		return 0;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
