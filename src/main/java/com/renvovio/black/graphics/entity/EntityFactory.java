/*
 * Reads an effect entry's binary fields through the asset service, loads its image from the shared
 * folder and builds an Entity template from them. Callers keep that template and get further
 * instances from copy, which hands the work to the template itself.
 */
package com.renvovio.black.graphics.entity;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.Texture;
import com.renvovio.black.platform.Textures;
import com.renvovio.core.view.entity.Entity;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Loads effect templates and makes pooled copies of them.
 *
 * An entry file holds the image name (UTF), then the frame width, frame height, frame count and
 * ticks per frame (shorts), and whether the effect loops (boolean). The image lies under the
 * shared key, the folder common to every entry.
 */
public final class EntityFactory
{
    private EntityFactory()
    {
    }

    public static Entity copy(Entity template)
    {
        // A null template throws NullPointerException here.
        return template.copy();
    }

    /**
     * The template of the entry at key, or null when it cannot be read.
     */
    public static Entity createFrom(StringBuilder key, String sharedKey)
    {
        try
        {
            // AssetLoader.open tries the updated copy under the root before the packaged asset;
            // the fields below carry no markers, so they must be read in exactly the file's order.
            DataInputStream in = new DataInputStream(AssetLoader.open(key.toString()));
            try
            {
                String imageName = in.readUTF();
                short frameWidth = in.readShort();
                short frameHeight = in.readShort();
                short frameCount = in.readShort();
                short ticksPerFrame = in.readShort();
                boolean looping = in.readBoolean();
                // sharedKey is joined with no separator, so it must end with one, e.g. a sharedKey
                // of "segment3/" gives "segment3/" followed by the image name.
                Texture image = Textures.load(sharedKey + imageName);
                return new Entity(image, frameWidth, frameHeight, frameCount, ticksPerFrame, looping);
            }
            finally
            {
                // Closing in finally releases the stream even when a short entry ends in
                // EOFException; a failing close lands in the catch below as well.
                in.close();
            }
        }
        catch (IOException e)
        {
            // Any read failure, a truncated entry included, yields null, so callers must check the
            // result before copying it.
            e.printStackTrace();
            return null;
        }
    }
}
