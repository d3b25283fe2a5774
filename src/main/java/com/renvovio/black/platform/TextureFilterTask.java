/*
 * Creates a libGDX texture from the held pixmap with linear filtering and stores it in the owner's
 * font field, the same field DisposeTask disposes and clears.
 */
package com.renvovio.black.platform;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

final class TextureFilterTask implements Runnable{
   final com.renvovio.black.platform.Texture owner;
   final Pixmap pixmap;

   TextureFilterTask( com.renvovio.black.platform.Texture owner, Pixmap pixmap ){
      this.owner = owner;
      this.pixmap = pixmap;
   }

   @Override
   public final void run(){
      owner.font = new Texture(pixmap);
      owner.font.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
   }
}
