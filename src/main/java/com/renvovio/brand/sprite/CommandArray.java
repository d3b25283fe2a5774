/*
 * Reads a short count and then that many SpriteFrame records from a stream, each created with the
 * shared Animation context; dispose releases every frame and drops the array.
 */
package com.renvovio.brand.sprite;

import java.io.DataInputStream;

/**
 * Array of sprite frames read from a stream.
 */
public final class CommandArray implements com.renvovio.core.io.Executable, com.renvovio.core.lifecycle.AdContract {

  private SpriteFrame[] elements;
  private Animation context;

  public CommandArray(Animation context) {
    this.context = context;
  }

  public final SpriteFrame[] getElements() {
    return elements;
  }

  @Override
  public final void read(DataInputStream in) throws Exception {
    // Frames are read in order from the same stream, each consuming its own data; dispose needs
    // read to have run first.
    short length = in.readShort();
    elements = new SpriteFrame[length];
    for (int i = 0; i < length; i++) {
      elements[i] = new SpriteFrame(context);
      elements[i].read(in);
    }
  }

  @Override
  public final void dispose() {
    for (int i = 0; i < elements.length; i++) {
      elements[i].dispose();
      elements[i] = null;
    }
    elements = null;
  }
}
