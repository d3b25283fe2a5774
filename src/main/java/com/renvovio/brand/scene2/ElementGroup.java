/*
 * Holds entities in two layers, a bottom list and a top list, each created on first use. addChild
 * positions and configures an entity and appends it. dispatchToTop and dispatchToBottom update
 * every entity in one list with a FontBatch, and finished entities that still have a group are
 * handed to that group only after the loop ends. removeChild releases the first match from the top
 * list, or else from the bottom list, and dispose releases everything.
 */
package com.renvovio.brand.scene2;

import com.renvovio.core.view.entity.Container;
import com.renvovio.core.view.entity.Entity;
import com.renvovio.core.lifecycle.AdContract;
import com.renvovio.black.platform.FontBatch;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ElementGroup implements AdContract {
   /**
    * Set on every addChild call, so it holds the last container used. Deferred entities are handed
    * to their group together with this container.
    */
   protected Container parent;
   private List<Entity> deferred;
   private List<Entity> bottomChildren;
   private List<Entity> topChildren;

   private void deferDispose(Entity entity) {
      if(this.deferred == null) {
         this.deferred = new ArrayList<>();
      }

      this.deferred.add(entity);
   }

   @Override
   public final void dispose() {
      // Entities still waiting in the deferred list are dropped, not handed to their groups.
      this.deferred = null;
      disposeList(this.topChildren);
      disposeList(this.bottomChildren);
      this.topChildren = null;
      this.bottomChildren = null;
   }

   private static void disposeList(List<Entity> children) {
      if(children != null) {
         Iterator<Entity> iterator = children.iterator();

         while(true) {
            if(!iterator.hasNext()) {
               children.clear();
               break;
            }

            Entity child;
            if((child = iterator.next()) != null) {
               child.release();
            }
         }
      }

   }

   public final void dispatchToTop(FontBatch batch) {
      dispatchToList(this.topChildren, batch);
   }

   public final void dispatchToBottom(FontBatch batch) {
      dispatchToList(this.bottomChildren, batch);
   }

   private void dispatchToList(List<Entity> children, FontBatch batch) {
      if(children != null) {
         // The size is read once, so an entity added during the pass is not updated until the next
         // pass.
         int count = children.size();

         int i;
         for(i = 0; i < count; ++i) {
            Entity child = children.get(i);
            // A finished entity that is still pending is refreshed first, and it is still updated
            // in this same pass.
            if(child.isFinished()) {
               if(child.isPending()) {
                  child.refresh();
               }

               if(child.getGroup() != null) {
                  this.deferDispose(child);
               }
            }

            child.update(batch);
         }

         // Finished children are detached from their group only after the pass over the list.
         if(this.deferred != null) {
            Iterator<Entity> iterator = this.deferred.iterator();

            while(iterator.hasNext()) {
               Entity entity;
               (entity = iterator.next()).getGroup().onPair(this.parent, entity);
            }

            // Clearing the list keeps it allocated for the next dispatch.
            this.deferred.clear();
         }
      }

   }

   public final boolean addChild(Entity entity, Container container, int x, int y, boolean visible, boolean onTop, boolean relative, Entity.Placement placement) {
      List<Entity> target;
      if(onTop) {
         if(this.topChildren == null) {
            this.topChildren = new ArrayList<>();
         }

         target = this.topChildren;
      } else {
         if(this.bottomChildren == null) {
            this.bottomChildren = new ArrayList<>();
         }

         target = this.bottomChildren;
      }

      this.parent = container;
      // Relative coordinates are offset by the container's width and height. For example, x of -10
      // in a 100-wide container becomes 90.
      if(relative) {
         x += container.getWidth();
         y += container.getHeight();
      }

      entity.setPosition(x, y);
      entity.setPlacement(placement);
      entity.setParent(container);
      entity.setVisible(visible);
      entity.setRelative(relative);
      // The entity is refreshed once all its properties are set, before it joins the list.
      entity.refresh();
      target.add(entity);
      return true;
   }

   public final void removeChild(Entity entity) {
      int index;
      if(this.topChildren != null) {
         // The top list is searched first. Only the first match is released and removed, so a
         // duplicate stays in the list.
         if((index = indexOfChild(this.topChildren, entity)) >= 0) {
            this.topChildren.get(index).release();
            this.topChildren.remove(index);
            return;
         }
      }

      if(this.bottomChildren != null && (index = indexOfChild(this.bottomChildren, entity)) >= 0) {
         this.bottomChildren.get(index).release();
         this.bottomChildren.remove(index);
      }

   }

   private static int indexOfChild(List<Entity> children, Entity entity) {
      int index = 0;

      int count;
      for(count = children.size(); index < count; ++index) {
         // Entities are compared with matches, not by identity or equals.
         if(children.get(index).matches(entity)) {
            return index;
         }
      }

      return -1;
   }
}
