/*
 * Contract for a sizable, scalable font that reports line height, cap height and text width as
 * ints.
 */
package com.renvovio.black.platform;

import com.renvovio.core.lifecycle.AdContract;

public interface TextFont extends AdContract{
   void setSize( int sizePx );

   int getLineHeight();

   int measureWidth( CharSequence line );

   void setScale( float scaleX, float scaleY );

   int getCapHeight();
}
