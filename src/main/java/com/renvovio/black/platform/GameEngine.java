/*
 * Implements the canvas-style FontBatch on a LibGDX SpriteBatch, turning the callers' y-down
 * design coordinates into GL's y-up ones by flipping against the design height at each draw. A
 * frame lies between beginFrame and endFrame; both reset colour, alpha, translation and clip, and
 * drawing in between goes into the batch. Every clip change flushes the queued sprites before
 * glScissor changes, so earlier draws keep the clip they were queued under. The most recently
 * built instance is kept in a static field so that setScale can apply its scissor again. Fills and
 * lines use a 1x1 white texture tinted to the wanted colour.
 */
package com.renvovio.black.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.Align;

/**
 * The LibGDX renderer behind FontBatch.
 *
 * Callers draw in design units with y pointing down (the camera of GameRenderer maps the design
 * size onto the screen). The state is that of a canvas: a colour (0xAARRGGBB), a translation that
 * translate moves, and a clip rectangle kept in absolute design units and applied as the GL
 * scissor. Text anchors are the usual ones: 1 horizontal centre, 2 vertical centre, 4 left,
 * 8 right, 16 top, 32 bottom, 64 baseline.
 *
 * Members by their role:
 * - colour: setColor(argb); setAlpha(0 to 255) is an alpha applied to everything drawn after it;
 * - translation: translate (adds), getTranslateX/getTranslateY;
 * - clip: setClip (translated), clipRect (intersects, translated), setScissor (absolute),
 *   getScissorX/Y/Width/Height (absolute), getClipX/Y/Width/Height (translated, for setClip);
 * - screen: getWidth/getHeight (design width/height);
 * - fills: fillRect (current colour), drawQuadColor (given colour), drawRect, drawLine;
 * - text: drawText (anchor), drawTextWrapped (anchor against a given width), drawTextLine
 *   (wrapped in a box), drawTextAligned (outlined);
 * - setShader (shader index, -1 none), setEffect (effect, -1 none) and setBlendMode are
 *   kept but change nothing drawn: this renderer has no shader programs;
 * - endBatch/flush send what is batched.
 */
public final class GameEngine implements FontBatch{
   /**
    * Screen pixels per design unit, shared by every instance and used only to turn the clip into
    * glScissor pixels.
    */
   private static double scaleX = 1.0, scaleY = 1.0;
   /**
    * The most recently constructed engine; dispose clears this only when it still points at the
    * engine being disposed.
    */
   private static GameEngine current;

   private final SpriteBatch batch;
   private final ShapeRenderer shapeRenderer;
   private final com.badlogic.gdx.graphics.Texture white;
   /**
    * Scratch objects reused on every call: tint returns the same tmpColor each time, and region is
    * set again by each drawLine and drawRegion, so a result must be used before the next call.
    */
   private final TextureRegion region = new TextureRegion();
   private final GlyphLayout layout = new GlyphLayout();
   private final Color tmpColor = new Color();

   private int width, height;
   private String language;
   private TextFont font;

   private int color;
   /**
    * Multiplier from 0 to 1 applied to the alpha of everything drawn.
    */
   private float pageAlpha;
   private int translateX, translateY;
   /**
    * Clip in absolute design units, already translated.
    */
   private int clipX, clipY, clipW, clipH;
   private int shader, effect, mode;
   /**
    * Tracks the current blend function, so setBlendFunction is called only when it changes.
    */
   private boolean additive;

   public GameEngine(){
      batch = new SpriteBatch();
      shapeRenderer = new ShapeRenderer();
      // A single white pixel tinted by the batch colour serves every fill and line; the pixmap can
      // be disposed once the Texture has been built from it.
      Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
      pixmap.setColor(Color.WHITE);
      pixmap.fill();
      white = new com.badlogic.gdx.graphics.Texture(pixmap);
      pixmap.dispose();
      // Before LibGDX is set up the size is 0 by 0 until setSize gives the design size.
      width = Gdx.graphics != null ? Gdx.graphics.getWidth() : 0;
      height = Gdx.graphics != null ? Gdx.graphics.getHeight() : 0;
      // Must come after the batch exists, because resetState calls setScissor, which queries the
      // batch.
      resetState();
      current = this;
   }

   public final SpriteBatch getBatch(){
      return batch;
   }

   public final ShapeRenderer getShapeRenderer(){
      return shapeRenderer;
   }

   /**
    * The design size.
    */
   public final void setSize( int w, int h ){
      width = w;
      height = h;
      // Reset so the clip covers the whole new size; translation, colour and alpha are reset along
      // with it.
      resetState();
   }

   public final void setLanguage( String language ){
      this.language = language;
   }

   /**
    * Loads the fonts of the language set before.
    */
   public final void load(){
      FontAsset.loadFonts(language);
   }

   /**
    * Screen size over design size, for the scissor; the clip of the renderer is applied again.
    */
   public static void setScale( double sx, double sy ){
      scaleX = sx;
      scaleY = sy;
      // Only glScissor uses the scale, so the stored design-unit clip is applied again with the
      // new factors.
      if( current != null )
         current.setScissor(current.clipX, current.clipY, current.clipW, current.clipH);
   }

   public final void beginFrame(){
      resetState();
      // Reset comes before begin, so opening the frame's clip flushes nothing.
      batch.begin();
   }

   /**
    * Ends the frame and opens the clip to the whole screen again, so the next clear reaches all of it.
    */
   public final void endFrame(){
      // end draws the frame's last sprites under the frame's last clip; only afterwards is the
      // scissor widened.
      batch.end();
      resetState();
   }

   @Override
   public final void dispose(){
      if( current == this )
         current = null;
      batch.dispose();
      shapeRenderer.dispose();
      white.dispose();
   }

   //------------------------------------------------------------------------
   // State.
   //------------------------------------------------------------------------

   @Override
   public final void resetState(){
      translateX = translateY = 0;
      color = 0xFFFFFFFF;
      pageAlpha = 1.0f;
      // -1 stands for none for both shader and effect.
      shader = effect = -1;
      mode = 0;
      // The clip becomes the whole design area.
      setScissor(0, 0, width, height);
   }

   @Override
   public final TextFont getFont(){
      // With no font set, the default font is fetched on first use and then kept.
      if( font == null )
         font = FontAsset.getDefaultFont();
      return font;
   }

   @Override
   public final void setFontData( TextFont font ){
      this.font = font;
   }

   @Override
   public final void setColor( int argb ){
      color = argb;
   }

   @Override
   public final void setAlpha( int alpha ){
      // Only the low byte counts: 300 becomes 44/255 and -1 becomes 1.0.
      pageAlpha = (alpha & 0xFF)/255.0f;
   }

   @Override
   public final void translate( int x, int y ){
      translateX += x;
      translateY += y;
   }

   @Override
   public final int getTranslateX(){
      return translateX;
   }

   @Override
   public final int getTranslateY(){
      return translateY;
   }

   @Override
   public final void setClip( int x, int y, int w, int h ){
      // The rectangle is moved by the translation, e.g. with translation (10, 20), setClip(5, 5,
      // w, h) stores a clip at (15, 25).
      setScissor(x+translateX, y+translateY, w, h);
   }

   /**
    * Intersects the clip with the rectangle (translated).
    */
   @Override
   public final void clipRect( int x, int y, int w, int h ){
      // Intersection in absolute units, e.g. clip (0, 0, 100, 100) and clipRect(80, 90, 50, 50)
      // with no translation give left 80, top 90, right 100, bottom 100, a 20 by 10 clip.
      int left = Math.max(clipX, x+translateX);
      int top = Math.max(clipY, y+translateY);
      int right = Math.min(clipX+clipW, x+translateX+w);
      int bottom = Math.min(clipY+clipH, y+translateY+h);
      // Disjoint rectangles yield right less than left, so the size is clamped to 0 and nothing is
      // drawn.
      setScissor(left, top, Math.max(0, right-left), Math.max(0, bottom-top));
   }

   /**
    * Sets the clip in absolute design units.
    */
   @Override
   public final void setScissor( int x, int y, int w, int h ){
      clipX = x;
      clipY = y;
      clipW = w;
      clipH = h;
      // Flushing first draws the queued sprites under the clip they were queued with before the GL
      // scissor changes.
      if( batch.isDrawing() )
         batch.flush();
      if( Gdx.gl != null ){
         int sx = (int)Math.round(x*scaleX);
         // GL scissors count from the bottom left, so the bottom edge is height-y-h, e.g. height
         // 480, y 100, h 50 gives 330 design units before scaling.
         int sy = (int)Math.round((height-y-h)*scaleY);
         // Negative sizes are clamped to 0 because glScissor rejects a negative width or height.
         Gdx.gl.glScissor(sx, sy, Math.max(0, (int)Math.round(w*scaleX)), Math.max(0, (int)Math.round(h*scaleY)));
      }
   }

   @Override
   public final int getScissorX(){
      return clipX;
   }

   @Override
   public final int getScissorY(){
      return clipY;
   }

   @Override
   public final int getScissorWidth(){
      return clipW;
   }

   @Override
   public final int getScissorHeight(){
      return clipH;
   }

   @Override
   public final int getClipX(){
      // The translation is subtracted, so passing these values back to setClip restores the same
      // absolute clip.
      return clipX-translateX;
   }

   @Override
   public final int getClipY(){
      return clipY-translateY;
   }

   @Override
   public final int getClipWidth(){
      return clipW;
   }

   @Override
   public final int getClipHeight(){
      return clipH;
   }

   @Override
   public final int getWidth(){
      return width;
   }

   @Override
   public final int getHeight(){
      return height;
   }

   @Override
   public final void setShader( int index ){
      shader = index;
   }

   @Override
   public final void setEffect( int effect ){
      this.effect = effect;
   }

   @Override
   public final void setBlendMode( int mode ){
      this.mode = mode;
   }

   @Override
   public final void fillRect( int x, int y, int w, int h ){
      fill(x+translateX, y+translateY, w, h, color);
   }

   @Override
   public final void flush(){
      // Outside beginFrame and endFrame nothing is batched, so there is nothing to flush.
      if( batch.isDrawing() )
         batch.flush();
   }

   @Override
   public final void endBatch(){
      flush();
   }

   //------------------------------------------------------------------------
   // Shapes.
   //------------------------------------------------------------------------

   /** argb with the page alpha applied, in the shared colour. */
   private Color tint( int argb ){
      // The four bytes unpack as alpha, red, green and blue, and the alpha is then scaled, e.g.
      // 0x80FF0000 with setAlpha(128) gives an alpha of about 0.502 x 0.502, roughly 0.25.
      Color.argb8888ToColor(tmpColor, argb);
      tmpColor.a *= pageAlpha;
      return tmpColor;
   }

   private void setBatchColor( int argb ){
      batch.setColor(tint(argb));
   }

   private void setAdditive( boolean on ){
      if( additive != on ){
         additive = on;
         // SRC_ALPHA with ONE adds the source onto what is already drawn; SRC_ALPHA with
         // ONE_MINUS_SRC_ALPHA is ordinary alpha blending.
         batch.setBlendFunction(GL20.GL_SRC_ALPHA, on ? GL20.GL_ONE : GL20.GL_ONE_MINUS_SRC_ALPHA);
      }
   }

   /** Fills a rectangle given in absolute design units. */
   private void fill( float x, float y, float w, float h, int argb ){
      setBatchColor(argb);
      // The y flip puts the quad's bottom edge at height-y-h, e.g. height 480, y 10, h 20 gives
      // 450.
      batch.draw(white, x, height-y-h, w, h);
      // White is restored so a later draw that does not set the colour is not tinted.
      batch.setColor(Color.WHITE);
   }

   @Override
   public final void drawQuadColor( int x, int y, int w, int h, int argb ){
      fill(x+translateX, y+translateY, w, h, argb);
   }

   /**
    * Fills the rectangle with the current colour; this renderer has no use for the flags.
    */
   @Override
   public final void drawQuadFlip( int x, int y, int w, int h, int hvFlags, boolean packedColor ){
      fill(x+translateX, y+translateY, w, h, color);
   }

   /**
    * The outline of a rectangle, one unit wide.
    */
   @Override
   public final void drawRect( int x, int y, int w, int h ){
      float ax = x+translateX, ay = y+translateY;
      // Four strips, each one unit thick, lie inside the rectangle and overlap at the corners.
      fill(ax, ay, w, 1, color);
      fill(ax, ay+h-1, w, 1, color);
      fill(ax, ay, 1, h, color);
      fill(ax+w-1, ay, 1, h, color);
   }

   @Override
   public final void drawLine( int x1, int y1, int x2, int y2, int lineWidth ){
      // The start point in GL space; dy is negated because the y axis is flipped.
      float ax = x1+translateX, ay = height-(y1+translateY);
      float dx = x2-x1, dy = -(y2-y1);
      float length = (float)Math.sqrt(dx*dx+dy*dy);
      // The angle is counter-clockwise from +x in GL space, e.g. design (0, 0) to (10, 10) gives
      // dx 10, dy -10 and -45 degrees, a line running down and to the right on screen.
      float angle = (float)Math.toDegrees(Math.atan2(dy, dx));
      // Widths under 1 are drawn as 1.
      float w = Math.max(1, lineWidth);
      setBatchColor(color);
      region.setRegion(white);
      // The origin (0, w/2) rotates the strip around its start at mid-thickness, and ay-w/2
      // centres its thickness on the line.
      batch.draw(region, ax, ay-w/2, 0, w/2, length, w, 1, 1, angle);
      batch.setColor(Color.WHITE);
   }

   //------------------------------------------------------------------------
   // Images.
   //------------------------------------------------------------------------

   /**
    * Draws the part (srcX, srcY, w, h) of image with its top left at (x, y). transform turns and
    * mirrors it: 0 none, 1 90 degrees, 2 180, 3 270, 4 to 7 the same mirrored; 1, 3, 6 and 7 swap
    * the axes. The image is scaled and turned by angle degrees (clockwise) around (originX,
    * originY), given from its top left. blend 0 draws normally, any other value adds the colours.
    */
   @Override
   public final void drawRegion( Texture image, float x, float y, int srcX, int srcY, int w, int h, int transform, float sx, float sy, float angle, float originX, float originY, byte blend ){
      // Nothing is drawn for a null image or one whose font is null.
      if( image == null || image.font == null )
         return;
      // Bits 0 and 1 give quarter turns; bit 2 mirrors.
      int turn = transform & 3;
      boolean mirror = (transform & 4) != 0;
      boolean swap = turn == 1 || turn == 3;
      float fw = swap ? h : w, fh = swap ? w : h;
      // With swapped axes the turned footprint is h wide and w tall, so the box moves by half the
      // difference, e.g. w 40 and h 20 with turn 1 give a left shift of 10 and a top shift of 10
      // downwards.
      float left = x+translateX+(fw-w)/2, top = y+translateY+(fh-h)/2;
      region.setTexture(image.font);
      region.setRegion(srcX, srcY, w, h);
      // setRegion just before resets any earlier flip, so mirroring does not build up across
      // calls.
      region.flip(mirror, false);
      setAdditive(blend != 0);
      // Images take only the page alpha; the current colour does not tint them.
      batch.setColor(1.0f, 1.0f, 1.0f, pageAlpha);
      // The origin's y is measured from the bottom (h-originY), and the angle is negated because
      // GL turns counter-clockwise, e.g. turn 1 with angle 0 rotates by -90.
      batch.draw(region, left, height-top-h, originX, h-originY, w, h, sx, sy, -(turn*90+angle));
      batch.setColor(Color.WHITE);
      // Normal blending comes back after each image, so blend affects this draw only.
      setAdditive(false);
   }

   //------------------------------------------------------------------------
   // Text.
   //------------------------------------------------------------------------

   private BitmapFont nativeFont( int argb ){
      // The font must be a FontAsset; the colour set on the native font stays on it until the next
      // text call.
      BitmapFont f = ((FontAsset)getFont()).getNativeFont();
      f.setColor(tint(argb));
      return f;
   }

   /** Draws text with its anchor point at (x, y), the anchor applied to a box of boxWidth. */
   private void drawAnchored( String text, int x, int y, int anchor, int argb, float boxWidth ){
      if( text == null )
         return;
      BitmapFont f = nativeFont(argb);
      float ax = x+translateX, ay = y+translateY;
      // Centre wins over right; without either, the text starts at x, which is the left anchor.
      if( (anchor & 1) != 0 )
         ax -= boxWidth/2;
      else if( (anchor & 8) != 0 )
         ax -= boxWidth;
      float lineHeight = f.getLineHeight();
      // Each shift moves the text's top edge up in design space, e.g. with a line height of 20 a
      // centred anchor at y 50 puts the top at 40.
      if( (anchor & 2) != 0 )
         ay -= lineHeight/2;
      else if( (anchor & 32) != 0 )
         ay -= lineHeight;
      else if( (anchor & 64) != 0 )
         ay -= f.getCapHeight();
      // BitmapFont draws from its top edge in y-up space, hence the flip.
      f.draw(batch, text, ax, height-ay);
   }

   private float textWidth( String text ){
      // Measured with the current font, in design units.
      layout.setText(((FontAsset)getFont()).getNativeFont(), text);
      return layout.width;
   }

   @Override
   public final void drawText( String text, int x, int y, int anchor ){
      if( text != null )
         drawAnchored(text, x, y, anchor, color, textWidth(text));
   }

   /**
    * Like drawText, but the anchor is applied to boxWidth instead of the text's own width, so the
    * pieces of one line can be drawn one after the other.
    */
   @Override
   public final void drawTextWrapped( String text, int x, int y, int boxWidth, int anchor ){
      drawAnchored(text, x, y, anchor, color, boxWidth);
   }

   /**
    * Text wrapped inside the box (x, y, w, h) from its top: align 4096 centres the lines, 8192 puts
    * them on the right, others on the left.
    */
   @Override
   public final void drawTextLine( String text, int x, int y, int w, int h, int align ){
      if( text == null )
         return;
      // Any other align value, 0 included, gives left alignment.
      int halign = align == 4096 ? Align.center : align == 8192 ? Align.right : Align.left;
      // LibGDX wraps the text to width w and draws it down from the box's flipped top edge.
      nativeFont(color).draw(batch, text, x+translateX, height-(y+translateY), w, halign, true);
   }

   /**
    * Text at an anchor with a one-unit outline of borderColor, drawn in textColor.
    */
   @Override
   public final void drawTextAligned( String text, int x, int y, int anchor, int borderColor, int textColor ){
      if( text == null )
         return;
      // Measured once and shared by all five draws.
      float tw = textWidth(text);
      // The four offset copies in borderColor come first so the text in textColor ends up on top
      // of them.
      drawAnchored(text, x-1, y, anchor, borderColor, tw);
      drawAnchored(text, x+1, y, anchor, borderColor, tw);
      drawAnchored(text, x, y-1, anchor, borderColor, tw);
      drawAnchored(text, x, y+1, anchor, borderColor, tw);
      drawAnchored(text, x, y, anchor, textColor, tw);
   }
}
