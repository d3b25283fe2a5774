/*
 * Positions and sizes are ints everywhere except drawRegion, which takes float positions, scales,
 * angle and origin, and colors are passed as packed ints. getFont returns a TextFont and
 * setFontData takes one, the interface that FontAsset implements.
 */
package com.renvovio.black.platform;

import com.renvovio.core.lifecycle.AdContract;

/**
 * Batch for text, glyphs and quads, with offset, clip and alpha state; released through
 * AdContract.
 */
public interface FontBatch extends AdContract{
   TextFont getFont();

   void setColor( int argb );

   void translate( int x, int y );

   void setClip( int x, int y, int w, int h );

   void drawTextLine( String text, int x, int y, int w, int h, int align );

   int getScissorY();

   int getScissorHeight();

   int getClipX();

   void flush();

   int getClipHeight();

   int getHeight();

   void setShader( int index );

   int getClipWidth();

   int getTranslateY();

   int getWidth();

   int getScissorWidth();

   int getTranslateX();

   int getScissorX();

   void setBlendMode( int mode );

   void fillRect( int x, int y, int w, int h );

   void resetState();

   int getClipY();

   void endBatch();

   void drawText( String text, int x, int y, int anchor );

   void drawTextWrapped( String text, int x, int y, int boxWidth, int anchor );

   /**
    * Takes its border and text colors as separate int arguments next to the anchor.
    */
   void drawTextAligned( String text, int x, int y, int anchor, int borderColor, int textColor );

   /**
    * region is this package's Texture type, not the libGDX class, and flags is a single byte.
    */
   void drawRegion( Texture region, float x, float y, int ox, int oy, int rw, int rh, int dw, float scaleX, float scaleY, float angle, float originX, float originY, byte flags );

   void setEffect( int effect );

   void clipRect( int x, int y, int w, int h );

   void drawQuadColor( int x, int y, int w, int h, int color );

   /**
    * Color here is a boolean switch, while drawQuadColor takes the color as an int.
    */
   void drawQuadFlip( int x, int y, int w, int h, int hvFlags, boolean packedColor );

   void drawRect( int x, int y, int w, int h );

   void drawLine( int x1, int y1, int x2, int y2, int lineWidth );

   void setFontData( TextFont font );

   void setAlpha( int alpha );

   void setScissor( int x, int y, int w, int h );
}
