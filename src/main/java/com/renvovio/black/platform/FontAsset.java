/*
 * Loads the bitmap fonts listed in a binary index into a shared static array and serves each one
 * through the TextFont measuring and sizing calls. loadFonts reads a short count, then for each
 * font a UTF file name and a byte base size, and looks for the file under a directory-specific
 * path before a shared one. setSize derives a scale from the base size, and setScale multiplies on
 * top of it, so both act on the same BitmapFont data. disposeAll frees the fonts and drops the
 * array, so loadFonts must run again before getFont.
 */
package com.renvovio.black.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FontAsset implements TextFont{
   private static FontAsset[] fonts;

   private BitmapFont font;
   private GlyphLayout layout;

   private int baseSize;
   private int currentSize;

   private float scale;

   private FontAsset(){

   }

   private void loadFont( DataInputStream stream, String dir ) throws IOException{
      layout = new GlyphLayout();

      StringBuilder builder = new StringBuilder();

      String fileName = stream.readUTF();

      // The size the font file was made at; setSize divides the requested size by this value.
      baseSize = stream.readByte();

      StringBuilder pathBuilder = AssetLoader.appendBasePath(builder, (byte)1);
      String faFilePart = pathBuilder.append(dir).append("/").append(fileName).toString();
      // insert also changes pathBuilder, which now holds the rooted path; the fallback clears it
      // before it builds the path without dir.
      String faPathPart = pathBuilder.insert(0, AssetLoader.getRootPath()).toString();
      // Try the directory-specific font first, then fall back to the shared one.
      FileHandle fileAccess = Gdx.files.absolute(faPathPart);
      if( !fileAccess.exists() ){
         fileAccess = Gdx.files.internal(faFilePart);
         if( !fileAccess.exists() ){
            faFilePart = AssetLoader.appendBasePath(pathBuilder.delete(0, pathBuilder.length()), (byte)1).append(fileName).toString();
            faPathPart = AssetLoader.getRootPath()+faFilePart;
            fileAccess = Gdx.files.absolute(faPathPart);
            if( !fileAccess.exists() ){
               fileAccess = Gdx.files.internal(faFilePart);
            }
         }
      }
      font = new BitmapFont(fileAccess);
      font.getRegion();

      // Linear filtering on each glyph page makes scaled glyphs interpolate rather than sample the
      // nearest texel.
      for (TextureRegion region : font.getRegions()) {
         Texture texture = region.getTexture();
         texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
      }
   }

   public static TextFont getDefaultFont(){
      return fonts[0];
   }

   public static TextFont getFont( int index ){
      return fonts[index];
   }

   public static void loadFonts( String dir ){
      try{
         StringBuilder builder = new StringBuilder();
         InputStream stream = AssetLoader.openStream(AssetLoader.appendFontIndexPath(builder).toString());
         if( stream != null ){
            DataInputStream dataStream = new DataInputStream(stream);
            short size = dataStream.readShort();
            fonts = new FontAsset[size];
            for( int i = 0; i < size; ++i ){
               fonts[i] = new FontAsset();
               fonts[i].loadFont(dataStream, dir);
            }
            dataStream.close();
         }
      }
      catch( Exception ignore ){
         ignore.printStackTrace();
      }
   }

   public static void disposeAll(){
      if( fonts != null ){
         for( int i = 0; i < fonts.length; ++i ){
            fonts[i].dispose();
            fonts[i] = null;
         }
         fonts = null;
      }
   }

   @Override
   public final int measureWidth( CharSequence line ){
      // Measures at the font's current scale and cuts the width down to a whole int.
      layout.setText(font, line);
      return (int)layout.width;
   }

   @Override
   public final int getLineHeight(){
      return (int)font.getLineHeight();
   }

   @Override
   public final int getCapHeight(){
      return (int)font.getCapHeight();
   }

   public final BitmapFont getNativeFont(){
      return font;
   }

   @Override
   public final void setSize( int size ){
      if( currentSize != size ){
         // Example: a base size of 16 and a request of 24 give a scale of 1.5; asking again for
         // the same size skips this work.
         float scale = (float)size / baseSize;

         this.scale = scale;

         font.getData().setScale(scale, scale);

         currentSize = size;
      }
   }

   @Override
   public final void setScale( float scaleX, float scaleY ){
      // Multiplies onto the factor from setSize, so 1.5 and 2 give 3; until setSize runs, the
      // stored factor is 0.
      scaleX = this.scale * scaleX;
      scaleY = this.scale * scaleY;

      font.getData().setScale(scaleX, scaleY);
   }

   @Override
   public final void dispose(){
      layout = null;
      if( font != null ){
         font.dispose();
         font = null;
      }
   }
}
