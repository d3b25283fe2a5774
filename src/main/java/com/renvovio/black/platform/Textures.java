/*
 * Turns an asset path into a Texture, and fails with FileNotFoundException when AssetLoader
 * returns no bytes.
 */
package com.renvovio.black.platform;

import java.io.IOException;

/**
 * Loads the game's images.
 */
public final class Textures {
   private Textures(){
   }

   /**
    * Reads the image at path through AssetLoader (the updated copy first).
    */
   public static Texture load( String path ) throws IOException{
      byte[] data = AssetLoader.readBytes(path);
      if( data == null )
         throw new java.io.FileNotFoundException(path);
      return new Texture(data);
   }
}
