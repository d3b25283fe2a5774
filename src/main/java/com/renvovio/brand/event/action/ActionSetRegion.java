/*
 * Script action that sets the camera bounds of the context actor's world, either to a region read
 * from the stream or to null.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.common.util.geom.Bounds;

public class ActionSetRegion extends ScriptAction {
	private Bounds region;
	private boolean hasRegion;

	@Override
	public final void read(DataInputStream stream) throws Exception {
		// When the flag is false, only this boolean is consumed and no Bounds is created; when it
		// is true, four shorts follow in x, y, width, height order.
		hasRegion = stream.readBoolean();
		if (hasRegion) {
			region = new Bounds();
			region.x = stream.readShort();
			region.y = stream.readShort();
			region.width = stream.readShort();
			region.height = stream.readShort();
		}
	}

	@Override
	public final byte execute(ScriptContext context) {
		SpriteActor sprite = (SpriteActor) context;
		// The same Bounds object is handed over on every run, and dispose later drops this
		// action's own reference to it.
		sprite.getWorld().setCameraBounds(hasRegion ? region : null);
		return 0;
	}

	@Override
	public final void dispose() {
		super.dispose();
		region = null;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
