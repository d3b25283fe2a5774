package com.renvovio.black.platform;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the platform's binary assets into src/main/assets (run once from the project root):
 * the boot file (design width and height, header) and the font index (the LibGDX font
 * segment1/lsans-15.fnt at base size 15).
 */
public final class PlatformAssetsGenerator {
   public static void main( String[] args ) throws IOException{
      String dir = args.length > 0 ? args[0] : "src/main/assets/";
      try( DataOutputStream out = new DataOutputStream(new FileOutputStream(dir+AssetLoader.bootFiles[0])) ){
         out.writeShort(960);
         out.writeShort(540);
         out.writeLong(0L);
      }
      try( DataOutputStream out = new DataOutputStream(new FileOutputStream(dir+AssetLoader.appendFontIndexPath(new StringBuilder()))) ){
         out.writeShort(1);
         out.writeUTF("lsans-15.fnt");
         out.writeByte(15);
      }
   }
}
