/*
 * Holds a pair of text ids read from a stream and turns each into a string through the GameBridge
 * text lookup every time a getter is called.
 */
package com.renvovio.brand.Mlql.item;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;

public final class ActorDescription implements Deserializable {

	@Override
	public final Deserializable readFrom(DataInputStream in) throws Exception {
		// The name id comes before the description id in the stream.
		nameTextId = in.readInt();
		descriptionTextId = in.readInt();

		return this;
	}
	
	protected ActorDescription() {
	}

	public final String getName() {
		return GameBridge.getInstance().getText(nameTextId);
	}

	public final String getDescription() {
		return GameBridge.getInstance().getText(descriptionTextId);
	}

	@Override
	public final void release() {
	}
	
	private int nameTextId, descriptionTextId;
}
