/*
 * Moves a target to a random tile centre by writing pixel coordinates into two of its customData
 * slots. reset fetches the encoded tile positions for selectMode from a map. On visit, mode 0
 * keeps only the tiles whose top-left corner lies inside the camera view, and mode 1 uses every
 * position. placeAt then picks one tile uniformly at random. Each position is a row-major index
 * whose row width is maxColumn + 1.
 */
package com.renvovio.brand.action;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.scene.level.Camera;
import com.renvovio.brand.script.NodeAction;
import com.renvovio.core.io.Executable;

public class RandomPositionAction extends NodeAction implements Executable {
   private short xIndex;
   private short yIndex;
   private byte selectMode;
   private byte mode;
   /**
    * Filled in reset from the map of the inherited target when it is set, otherwise from the
    * acting actor's map; visit decodes the entries with the visited target's map.
    */
   private List<Integer> candidates;
   /**
    * Kept across visits and cleared before each filtering pass; mode 1 does not use it.
    */
   private List<Integer> filtered;

   @Override
   public final void readFrom(DataInputStream stream) throws Exception {
      this.targetId = stream.readShort();
      this.xIndex = stream.readShort();
      this.yIndex = stream.readShort();
      this.selectMode = stream.readByte();
      this.mode = stream.readByte();
   }

   @Override
   public final void reset(SpriteActor actor) {
      super.reset(actor);
      this.candidates = (this.target != null ? this.target : actor).getMap().getPositions(this.selectMode);
   }

   @Override
   protected final void visit(SpriteActor source, SpriteActor target) {
      Camera map = target.getMap();
      switch (this.mode) {
         case 0:
            if(this.filtered == null) {
               this.filtered = new ArrayList<>();
            }

            this.filtered.clear();
            Iterator iter = this.candidates.iterator();

            while(iter.hasNext()) {
               int k = (Integer)iter.next();
               // The bounds test uses the tile's top-left pixel, not the centre that placeAt
               // writes, so a tile partly in view can be dropped.
               int offX = k % (map.getMaxColumn() + 1) * map.getTileWidth();

               int offZ = k / (map.getMaxColumn() + 1) * map.getTileHeight();
               if(offX >= Camera.getX() && offX <= Camera.getViewRight() && offZ >= Camera.getY() && offZ <= Camera.getViewBottom()) {
                  this.filtered.add(k);
               }
            }

            this.placeAt(map, target, this.filtered);
            break;
         case 1:
            // Mode values other than 0 and 1 leave the target unchanged.
            this.placeAt(map, target, this.candidates);
      }

   }

   private void placeAt(Camera map, SpriteActor target, List<Integer> count) {
      // An empty list, for example when no candidate lies inside the camera bounds in mode 0,
      // leaves the position values as they are.
      if(count.isEmpty()) {
         return;
      }

      // Math.random() is in [0, 1), so the index is always within 0 to size - 1.
      int index = (Integer)count.get((int) (Math.random() * count.size()));
      int x = index % (map.getMaxColumn() + 1);
      int y = index / (map.getMaxColumn() + 1);
      // With maxColumn 9 and 16-pixel tiles, index 23 gives column 3 and row 2, so x is 3 * 16 + 8
      // = 56 and y is 2 * 16 + 8 = 40.
      target.customData[this.xIndex] = x * map.getTileWidth() + (map.getTileWidth() >> 1);
      target.customData[this.yIndex] = y * map.getTileHeight() + (map.getTileHeight() >> 1);
   }

   @Override
   public final void dispose() {
      super.dispose();
      if(this.filtered != null) {
         this.filtered.clear();
         this.filtered = null;
      }

      this.candidates = null;
   }

   @Override
   public String toString() {
      return super.toString();
   }
}
