/*
 * Loads a sound player at reset and restarts it each time the command executes, so reset must run
 * before execute.
 */
package com.renvovio.brand.action;

import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Action;
import com.renvovio.core.io.Executable;
import java.io.DataInputStream;

public class SoundPlayCommand extends Action implements Executable {
    private short soundId;
    private byte loopCount;

    private SoundPlayer player;

    @Override
    public final void readFrom(DataInputStream stream) throws Exception {
        soundId = stream.readShort();
        loopCount = stream.readByte();
    }

    @Override
    public final void reset(SpriteActor actor) {
        super.reset(actor);
        player = gameData.getOrLoadSound(soundId, 0);
        // The loop count is set once here, not again on each play.
        player.setLoopCount(loopCount);

    }

    @Override
    public final int execute(SpriteActor actor) {
        try {
            // A sound that is already playing is stopped and then started again.
            if (player.isPlaying()) {
                player.stop();
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
