/*
 * A Sprite is read from a binary asset in one of two forms: kind 0 carries its frames inline, and
 * kind 1 names a MovieClip resource with a step. size, getAt and isEmpty switch on the kind so
 * that callers can treat both forms alike, and any other kind reads nothing more and acts as
 * empty. load opens the asset, reads it and closes the stream, and dispose releases whichever form
 * was loaded.
 */
package com.renvovio.brand.animation.sprite;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.motion.MovieClip;

import java.io.DataInputStream;

public final class Sprite extends OwnedBase {
   private byte kind;
   private Frame[] frames;
   private MovieClip resource;
   /** The clip time a kind 1 sprite advances by on each step. */
   private float step;
   private boolean looping;
   private boolean reversed;

   /**
    * Looping and reversed default to true. Only kind 0 reads them from the stream, so a kind 1
    * sprite keeps these defaults.
    */
   private Sprite() {
      this.looping = true;
      this.reversed = true;
   }

   public final int size() {
      switch(this.kind) {
      case 0:
         return this.frames.length;
      case 1:
         return this.resource.size();
      default:
         return 0;
      }
   }

   public final boolean getLooping() {
      return this.looping;
   }

   public final boolean getReversed() {
      return this.reversed;
   }

   public final boolean isEmpty() {
      boolean empty = true;
      // Empty means that nothing was loaded for the kind, not that there are zero frames. A kind 0
      // sprite with a count of 0 still has an array and is not empty.
      switch(this.kind) {
      case 0:
         if(this.frames != null) {
            empty = false;
         }
         break;
      case 1:
         if(this.resource != null) {
            empty = false;
         }
         break;
      default:
         return true;
      }

      return empty;
   }

   public final Frame[] getFrames() {
      return this.frames;
   }

   public final MovieClip getResource() {
      return this.resource;
   }

   public final float getStep() {
      return this.step;
   }

   public final byte getKind() {
      return this.kind;
   }

   public final Object getAt(int index) {
      Object item;
      switch(this.kind) {
      case 0:
         // The index is not checked here. For kind 0, an out-of-range value throws
         // ArrayIndexOutOfBoundsException, and kind 1 leaves the check to the resource.
         item = this.frames[index];
         break;
      case 1:
         item = this.resource.getAt(index);
         break;
      default:
         item = null;
      }

      return item;
   }

   @Override
   public final void dispose() {
      if(this.frames != null) {
         for(int i = 0; i < this.frames.length; ++i) {
            this.frames[i].dispose();
         }

         this.frames = null;
      }

      if(this.resource != null) {
         this.resource.dispose();
         this.resource = null;
      }

   }

   // Kind 0 holds inline frames, kind 1 refers to an external resource.
   private Sprite readFrom(DataInputStream data, SoundBank bank) throws Exception {
      this.setOwner(bank);
      // The kind is stored before the switch, so an unknown kind is kept and the sprite reports
      // itself as empty.
      switch(this.kind = data.readByte()) {
      case 0:
         this.looping = data.readBoolean();
         this.reversed = data.readBoolean();
         short count = data.readShort();
         this.frames = new Frame[count];

         for(int i = 0; i < count; ++i) {
            Frame frame = new Frame(this);
            this.frames[i] = frame.readFrom(data, bank);
         }
         break;
      case 1:
         String source = data.readUTF();
         // The float is the clip time of one step.
         this.step = data.readFloat();
         this.resource = new MovieClip(source);
      }

      return this;
   }

   public static Sprite load(String path, SoundBank bank) throws Exception {
      DataInputStream data = new DataInputStream(AssetLoader.open(path));
      Sprite sprite;
      (sprite = new Sprite()).readFrom(data, bank);
      data.close();
      return sprite;
   }
}
