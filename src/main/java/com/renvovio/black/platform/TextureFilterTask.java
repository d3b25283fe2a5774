package com.renvovio.black.platform;

import com.badlogic.gdx.graphics.MUh;
import com.badlogic.gdx.graphics.Texture;

/**
 * Creates the owner's texture when run, so the texture is built on whichever thread runs this
 * task.
 */
final class TextureFilterTask implements Runnable{
   final FontHolder owner;
   final MUh pixmap;

   TextureFilterTask( FontHolder owner, MUh pixmap ){
      this.owner = owner;
      this.pixmap = pixmap;
   }

   @Override
   public final void run(){
      owner.font = new Texture(pixmap);
      owner.font.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
   }
}
