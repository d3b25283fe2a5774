/*
 * Draws a horizontal strip animation. The public constructor makes a template that owns its image,
 * and copy makes playing instances that point back to the root template and share its image. Each
 * update draws the frame for the current tick and advances one tick until frameCount ×
 * ticksPerFrame ticks have passed. update never rewinds, so looping depends on a caller using
 * isPending and refresh. reset and release mark pooled copies in or out of use, and dispose frees
 * the image only on a template.
 */
package com.renvovio.core.view.entity;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.Texture;
import com.renvovio.core.lifecycle.AdContract;

/**
 * A visual effect played on a widget or an actor: a strip of equally wide frames in one image,
 * each shown for a number of ticks. Templates are loaded once; pooled copies share the template's
 * image and play on their own.
 */
public class Entity implements AdContract
{
    /**
     * Told when an attached entity has finished playing, with the container it was attached to.
     */
    public interface Placement
    {
        void onPair(Container container, Entity entity);
    }

    /**
     * Null on a template; on a copy it is the root template, never another copy.
     */
    private final Entity template;
    private Texture image;
    private final int frameWidth;
    private final int frameHeight;
    private final int frameCount;
    private final int ticksPerFrame;
    private final boolean looping;

    private int tick;
    private int x;
    private int y;
    private boolean inUse;
    private boolean visible = true;
    private boolean relative;
    private Placement placement;
    private Container parent;

    public Entity(Texture image, int frameWidth, int frameHeight, int frameCount, int ticksPerFrame, boolean looping)
    {
        this(null, image, frameWidth, frameHeight, frameCount, ticksPerFrame, looping);
    }

    private Entity(Entity template, Texture image, int frameWidth, int frameHeight, int frameCount, int ticksPerFrame,
            boolean looping)
    {
        this.template = template;
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // The counts are clamped to at least 1, so the frame division in update cannot divide by
        // zero and every entity plays for at least one tick.
        this.frameCount = Math.max(1, frameCount);
        this.ticksPerFrame = Math.max(1, ticksPerFrame);
        this.looping = looping;
    }

    /**
     * A new copy of this entity's template, in use and at its first frame.
     */
    public final Entity copy()
    {
        // Copying a copy still goes back to the root template, so matches keeps grouping all
        // copies together.
        Entity source = template != null ? template : this;
        Entity copy = new Entity(source, source.image, frameWidth, frameHeight, frameCount, ticksPerFrame, looping);
        copy.inUse = true;
        return copy;
    }

    /**
     * Whether both entities come from the same template.
     */
    public final boolean matches(Entity other)
    {
        // Compares root templates: two copies of one template match, as do a template and its
        // copy.
        if (other == null)
        {
            return false;
        }
        Entity mine = template != null ? template : this;
        Entity theirs = other.template != null ? other.template : other;
        return mine == theirs;
    }

    public final boolean isInUse()
    {
        return inUse;
    }

    /**
     * Takes a pooled copy into use again, from its first frame.
     */
    public final void reset()
    {
        // The position is left as it was and must be set again by the caller.
        inUse = true;
        tick = 0;
        visible = true;
        relative = false;
        placement = null;
        parent = null;
    }

    /**
     * Gives the copy back to its pool.
     */
    public final void release()
    {
        // Unlike reset, this keeps tick and visibility as they were.
        inUse = false;
        placement = null;
        parent = null;
    }

    /**
     * Lets go of the image; only a template owns it.
     */
    @Override
    public void dispose()
    {
        release();
        // Copies only drop their reference, so the shared image stays valid for other copies until
        // the template is disposed.
        if (template == null && image != null)
        {
            image.dispose();
        }
        image = null;
    }

    public final boolean isFinished()
    {
        // With 4 frames of 3 ticks each, the entity is finished after 12 updates.
        return tick >= frameCount * ticksPerFrame;
    }

    /**
     * Whether the entity starts again when it has finished.
     */
    public final boolean isPending()
    {
        return looping;
    }

    /**
     * Plays again from the first frame.
     */
    public final void refresh()
    {
        tick = 0;
    }

    public final Placement getGroup()
    {
        return placement;
    }

    public final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void setPlacement(Placement placement)
    {
        this.placement = placement;
    }

    public final void setParent(Container parent)
    {
        this.parent = parent;
    }

    public final Container getParent()
    {
        return parent;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final void setRelative(boolean relative)
    {
        this.relative = relative;
    }

    public final boolean isRelative()
    {
        return relative;
    }

    /**
     * Draws the current frame at the entity's position and moves on by one tick.
     */
    public void update(FontBatch batch)
    {
        // A finished entity draws nothing, and its tick stays put.
        if (isFinished())
        {
            return;
        }
        if (visible && image != null)
        {
            // With ticksPerFrame 3, ticks 0 to 2 show frame 0 and ticks 3 to 5 show frame 1; the
            // frame's x in the strip is frame × frameWidth.
            int frame = tick / ticksPerFrame;
            batch.drawRegion(image, x, y, frame * frameWidth, 0, frameWidth, frameHeight, 0, 1.0F, 1.0F, 0.0F, 0.0F,
                    0.0F, (byte) 0);
        }
        // The tick advances even when the entity is invisible or has no image, so hidden entities
        // still run out their time.
        tick++;
    }
}
