package com.renvovio.black.graphics.shader;

/**
 * The options of the CRT filter (stand-in, see Filter).
 */
public final class CrtShader {
   private CrtShader(){
   }

   public enum Feature {
      TweakContrast(1), PhosphorVibrance(2), Scanlines(4), Tint(8);

      public final int flag;

      Feature( int flag ){
         this.flag = flag;
      }
   }

   public enum Mode {
      None, ChromaticAberrations
   }
}
