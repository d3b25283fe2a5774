package com.renvovio.black.platform;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Writes the platform's binary assets into src/main/assets (run once from the project root):
 * the boot file (design width and height, header) and the font index (the LibGDX font
 * segment1/lsans-15.fnt at base size 15) and the splash (a plain placeholder: one dark blue
 * 16x9 image, which GameRenderer stretches over the design size while the game loads).
 */
public final class PlatformAssetsGenerator {
   /**
    * Output names are added straight onto dir, so an argument must end with a separator, like the
    * default.
    */
   public static void main( String[] args ) throws IOException{
      String dir = args.length > 0 ? args[0] : "src/main/assets/";
      try( DataOutputStream out = new DataOutputStream(new FileOutputStream(dir+AssetLoader.bootFiles[0])) ){
         out.writeShort(960);
         out.writeShort(540);
         // Two shorts and one long make the boot file 12 bytes long.
         out.writeLong(0L);
      }
      try( DataOutputStream out = new DataOutputStream(new FileOutputStream(dir+AssetLoader.appendFontIndexPath(new StringBuilder()))) ){
         // A count of entries, then for each its font file name and its base size as one byte.
         out.writeShort(1);
         out.writeUTF("lsans-15.fnt");
         out.writeByte(15);
      }
      BufferedImage splash = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
      for( int y = 0; y < 9; y++ )
         for( int x = 0; x < 16; x++ )
            splash.setRGB(x, y, 0x203050);
      ImageIO.write(splash, "png", new File(dir+AssetLoader.appendSplashPath(new StringBuilder())));
   }
}
