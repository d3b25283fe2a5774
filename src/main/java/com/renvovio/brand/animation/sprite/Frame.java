/*
 * A frame is a run of SpriteAnimation parts read from a stream. Its length is the sum of each
 * part's delay plus one, and disposing the frame disposes every part.
 */
package com.renvovio.brand.animation.sprite;

import java.io.DataInputStream;

public final class Frame extends BaseElement {
   private SpriteAnimation[] parts;
   private int frameLength;
   private Sprite owner;

   protected Frame(Sprite owner) {
      this.owner = owner;
   }

   public final SpriteAnimation[] getParts() {
      return this.parts;
   }

   public final int getFrameLength() {
      return this.frameLength;
   }

   @Override
   public final void dispose() {
      for(int i = 0; i < this.parts.length; ++i) {
         this.parts[i].dispose();
      }

      this.parts = null;
      this.owner = null;
   }

   protected final Frame readFrom(DataInputStream data, SoundBank bank) throws Exception {
      // The bank becomes the OwnedBase owner, which is separate from the Sprite kept in the owner
      // field.
      this.setOwner(bank);
      // The length is reset before summing so that a second read does not add to an earlier total.
      // For example, part delays 2 and 0 give 3 + 1 = 4.
      this.frameLength = 0;
      short count = data.readShort();
      this.parts = new SpriteAnimation[count];

      for(int i = 0; i < count; ++i) {
         SpriteAnimation part = new SpriteAnimation(this);
         this.parts[i] = part.readFrom(data, bank);
         this.frameLength += part.getDelay() + 1;
      }

      return this;
   }
}
