/*
 * Holds a game image whose GL texture must be created and released on the render thread. The
 * constructor decodes the bytes into a Pixmap at once and hands it to TextureFilterTask; dispose
 * hands the object to DisposeTask, both through runOnGlThread.
 */
package com.renvovio.black.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.renvovio.black.consumerism.GameRenderer;

/**
 * An image of the game (a sprite sheet's picture). The pixels are decoded where it is loaded; the
 * LibGDX texture is made and released on the GL thread, through TextureFilterTask and DisposeTask.
 * Until the GL thread has made it, font is null and the image draws nothing.
 */
public final class Texture {
   com.badlogic.gdx.graphics.Texture font;

   Texture( byte[] data ){
      runOnGlThread(new TextureFilterTask(this, new Pixmap(data, 0, data.length)));
   }

   public final void dispose(){
      runOnGlThread(new DisposeTask(this));
   }

   private static void runOnGlThread( Runnable task ){
      // Runs the task inline on the render thread or before Gdx.app exists; otherwise postRunnable
      // queues it for the render thread.
      if( Thread.currentThread() == GameRenderer.renderThread || Gdx.app == null )
         task.run();
      else
         Gdx.app.postRunnable(task);
   }
}
