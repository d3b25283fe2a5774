/*
 * Keeps one slot per sprite sheet and loads, for each section, only the sheets that section uses.
 * load reads the slot count from a header and registers the bank. loadSection then builds a Camera
 * that shares the same slot array and gathers the sheet ids its tiles and mover animations
 * reference. It disposes loaded sheets that are no longer referenced and loads the missing ones.
 * dispose releases every sheet and clears the Camera cache.
 */
package com.renvovio.brand.scene.level;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.sprite2.SpriteFrame;
import com.renvovio.brand.sprite2.SpriteSheet;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class ResourceBank extends com.renvovio.brand.animation.Animation {
   private SpriteSheet[] pieces;

   public final Camera loadSection(int index) throws Exception {
      StringBuilder builder = AssetLoader.formatPath(new StringBuilder(), index);
      String path = builder.toString();
      // The builder is emptied after each use so the next path is not appended to the previous
      // one.
      builder.delete(0, builder.length());
      Camera camera = new Camera(pieces);
      camera.load(path);
      List<Integer> pieceIds = collectIndices(camera);
      releaseUnused(pieces, pieceIds);
      int count = pieceIds.size();
      for (int i = 0; i < count; ++i) {
         int id = pieceIds.get(i);
         // Sheets kept from an earlier section stay loaded; each id must lie inside the slot array
         // or indexing throws.
         if (pieces[id] == null) {
            builder = AssetLoader.appendPath(builder, id);
            pieces[id] = SpriteSheet.load(AssetLoader.sheetPaths[5], builder);
            builder.delete(0, builder.length());
         }
      }

      pieceIds.clear();
      return camera;
   }

   @Override
   public final void dispose() {
      releasePieces();
      pieces = null;
      Camera.clearCache();
   }

   @Override
   public final void handleObject(Object event) {
   }

   @Override
   public final void load(GameEngine engine) {
      StringBuilder builder = AssetLoader.beginPath(new StringBuilder());
      String path = builder.toString();
      builder.delete(0, builder.length());
      try {
         InputStream inputStream = AssetLoader.openStream(path);
         DataInputStream dataInputStream = new DataInputStream(inputStream);
         short count = dataInputStream.readShort();
         // The second header short is read only to skip it.
         dataInputStream.readShort();
         dataInputStream.close();
         pieces = new SpriteSheet[count];
      } catch (Exception exception) {
         // A failed read leaves pieces null; registration still happens below.
         System.out.println(path + " load failed!");
      }

      super.register(this);
   }

   public final void releasePieces() {
      SpriteSheet[] pieces = this.pieces;
      for (int i = 0; i < pieces.length; ++i) {
         if (pieces[i] != null) {
            pieces[i].dispose();
            pieces[i] = null;
         }
      }
   }

   private static List<Integer> collectIndices(Camera camera) {
      List<Integer> pieceIds = new ArrayList<Integer>();

      short[] indices = camera.getIndices();
      // Indices hold triples whose first entry is a sheet id, so a length of 9 gives three ids at
      // positions 0, 3 and 6; -1 marks an entry with no sheet.
      int count = indices.length / 3;
      for (int i = 0; i < count; ++i) {
         int id = indices[i * 3];
         if (id != -1 && !pieceIds.contains(id)) {
            pieceIds.add(id);
         }
      }

      MoverData[] movers = camera.getMovers();
      for (MoverData mover : movers) {
         for (Animation animation : mover.getAnimations()) {
            for (SpriteFrame part : animation.getParts()) {
               int id = part.getSheetId();
               if (!pieceIds.contains(id)) {
                  pieceIds.add(id);
               }
            }
         }
      }

      return pieceIds;
   }

   private static void releaseUnused(SpriteSheet[] sheets, List<Integer> pieceIds) {
      for (int i = 0; i < sheets.length; ++i) {
         // i is boxed to Integer, so contains compares sheet ids by value.
         if (sheets[i] != null && !pieceIds.contains(i)) {
            sheets[i].dispose();
            sheets[i] = null;
         }
      }
   }
}
