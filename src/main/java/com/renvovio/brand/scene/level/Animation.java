/*
 * Reads one animation's group id, scale and sprite frames from a data stream, then draws those
 * frames at a position. read must run before draw or getParts, since parts is null until then.
 * draw first points SpriteFrame's shared sheet table at this animation's sheets, so every frame
 * resolves its sheet through that array.
 */
package com.renvovio.brand.scene.level;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.sprite2.SpriteFrame;
import com.renvovio.brand.sprite2.SpriteSheet;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.core.io.Executable;

import java.io.DataInputStream;

public final class Animation implements Executable, AdContract {
   private short groupId;
   private float scaleX = 1.0F;
   private float scaleY = 1.0F;
   private SpriteSheet[] sheets;
   private SpriteFrame[] parts;

   public Animation(SpriteSheet[] sheets) {
      this.sheets = sheets;
   }

   @Override
   public final void dispose() {
      sheets = null;
      for (int i = 0; i < parts.length; ++i) {
         parts[i] = null;
      }

      parts = null;
   }

   @Override
   public final void read(DataInputStream stream) throws Exception {
      groupId = stream.readShort();
      // Scales are stored as hundredths, so a stored 150 becomes 1.5 and 100 means unscaled.
      scaleX = stream.readShort() / 100.0F;
      scaleY = stream.readShort() / 100.0F;
      short count = stream.readShort();
      parts = new SpriteFrame[count];
      for (int i = 0; i < count; ++i) {
         parts[i] = SpriteFrame.read(stream);
      }

   }

   public final short getGroupId() {
      return groupId;
   }

   public final SpriteFrame[] getParts() {
      return parts;
   }

   public final void draw(FontBatch batch, int posX, int posY) {
      SpriteFrame.setSheets(sheets);
      for (int i = 0; i < parts.length; ++i) {
         parts[i].draw(batch, posX, posY, false, scaleX, scaleY);
      }
   }
}
