/*
 * Loads a named index of entries, then builds entity templates lazily by index and hands out
 * copies of them. load reads an entry count and one UTF name per entry into a name-to-index map
 * and sizes the template array. loadEntry creates a template on first request, and acquire reuses
 * an idle matching copy or makes a new one and keeps it in instances. dispose releases both the
 * templates and the copies.
 */
package com.renvovio.brand.scene2;

import com.renvovio.black.graphics.entity.EntityFactory;
import com.renvovio.black.platform.AssetLoader;
import com.renvovio.core.view.entity.Entity;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResourcePack extends Animation {
   /**
    * This field is static, so the first loadEntry call of any pack sets it and all later calls
    * share it.
    */
   private static String sharedKey = null;
   private List<Entity> instances = new ArrayList<>();
   private HashMap<String, Integer> indexByName = new HashMap<>();
   private Entity[] entries;

   @Override
   public final void load(GameEngine engine) {
      int first = 0;
      StringBuilder pathBuilder = AssetLoader.fill(new StringBuilder());
      String path = pathBuilder.toString();
      pathBuilder.delete(0, pathBuilder.length());

      try {
         InputStream input = AssetLoader.open(path);
         DataInputStream data;
         int count;
         // The index holds an entry count followed by one name per entry.
         if((count = (data = new DataInputStream(input)).readInt()) > 0) {
            this.entries = new Entity[count];

            for(int index = first; index < count; ++index) {
               String name = data.readUTF();
               this.indexByName.put(name, Integer.valueOf(index));
            }
         }

         data.close();
         input.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      super.register(this);
   }

   @Override
   public final void handleObject(Object value) {
   }

   public final Entity getByName(String name) {
      Integer index;
      // Unknown names give null. Known names go through acquire, so repeated calls may return
      // different copies.
      return (index = this.indexByName.get(name)) != null?this.acquire(index.intValue()):null;
   }

   // Reuses an idle copy of the entry, or creates a new copy.
   public final Entity acquire(int index) {
      Entity template;
      if((template = this.loadEntry(index)) != null) {
         Iterator<Entity> iterator = this.instances.iterator();

         Entity instance;
         do {
            if(!iterator.hasNext()) {
               instance = EntityFactory.copy(template);
               this.instances.add(instance);
               return instance;
            }

            instance = iterator.next();
         } while(instance.isInUse() || !instance.matches(template));

         instance.reset();
         return instance;
      } else {
         return null;
      }
   }

   /**
    * Returns the first copy that matches the template, whether or not it is in use, or null if
    * there is none. It never creates a copy.
    */
   public final Entity findInstance(int index) {
      Entity template;
      if((template = this.loadEntry(index)) != null) {
         Iterator<Entity> iterator = this.instances.iterator();

         Entity instance;
         do {
            if(!iterator.hasNext()) {
               return null;
            }
         } while(!(instance = iterator.next()).matches(template));

         return instance;
      } else {
         return null;
      }
   }

   public final Entity findByName(String name) {
      Integer index;
      // Unlike getByName, this returns the shared template itself rather than a copy.
      return (index = this.indexByName.get(name)) != null?this.loadEntry(index.intValue()):null;
   }

   private Entity loadEntry(int index) {
      if(this.entries[index] == null) {
         StringBuilder keyBuilder = AssetLoader.appendByte(AssetLoader.appendByte(new StringBuilder(), (byte)6), (byte)12);
         if(sharedKey == null) {
            sharedKey = keyBuilder.toString();
         }

         // The index is appended to the same prefix text that sharedKey holds.
         StringBuilder entryKey = AssetLoader.appendInt(keyBuilder, index);
         this.entries[index] = EntityFactory.createFrom(entryKey, sharedKey);
         entryKey.delete(0, entryKey.length());
      }

      return this.entries[index];
   }

   @Override
   public final void dispose() {
      Iterator<Entity> iterator;
      Entity entity;
      if(this.entries != null) {
         Entity[] loaded;
         int length = (loaded = this.entries).length;

         for(int i = 0; i < length; ++i) {
            if((entity = loaded[i]) != null) {
               entity.dispose();
            }
         }

         this.entries = null;
      }

      // Copies are disposed separately from templates. Both the list and the map are then set to
      // null, so the pack cannot be used again.
      iterator = this.instances.iterator();

      while(iterator.hasNext()) {
         if((entity = iterator.next()) != null) {
            entity.dispose();
         }
      }

      this.instances.clear();
      this.instances = null;
      this.indexByName.clear();
      this.indexByName = null;
   }
}
