/*
 * A Bounds rectangle with an added flags byte, read from a stream as four shorts and one byte.
 * DEFAULT is one shared instance.
 */
package com.renvovio.brand.animation.sprite;

import com.renvovio.core.io.Executable;
import com.renvovio.common.util.geom.Bounds;

import java.io.DataInputStream;

public final class FrameBox extends Bounds implements Executable {
   public static final FrameBox DEFAULT = new FrameBox();
   private byte flags = 0;

   public final byte getFlags() {
      return this.flags;
   }

   public final void reset() {
      this.flags = 0;
      this.height = 0;
      this.width = 0;
      this.y = 0;
      this.x = 0;
   }

   /**
    * Copies all five fields, including flags, into an existing box instead of allocating a new
    * one.
    */
   public final void copyTo(FrameBox target) {
      target.x = this.x;
      target.y = this.y;
      target.width = this.width;
      target.height = this.height;
      target.flags = this.flags;
   }

   @Override
   public final void read(DataInputStream data) throws Exception {
      // Field order is fixed: x, y, width and height as big-endian shorts, then flags, for 9 bytes
      // in all.
      this.x = data.readShort();
      this.y = data.readShort();
      this.width = data.readShort();
      this.height = data.readShort();
      this.flags = data.readByte();
   }
}
