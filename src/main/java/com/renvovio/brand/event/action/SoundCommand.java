/*
 * Script action that restarts a sound clip chosen by a short id, applying a loop count from the
 * stream; the play mode decides whether the clip is fetched in read or in execute.
 */
package com.renvovio.brand.event.action;

import com.renvovio.black.platform.SoundPlayer;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import java.io.DataInputStream;

public class SoundCommand extends ScriptAction {
    private SoundPlayer clip;
    private byte loopCount;
    private byte playMode;

    private short soundId;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.soundId = dis.readShort();
        this.loopCount = dis.readByte();
        this.playMode = dis.readByte();
        // Any negative loop count becomes -1, so a stored -5 turns into -1; zero and positive
        // counts are kept as they are.
        if(this.loopCount < 0) {
            this.loopCount = -1;
        }

        // Mode 0 loads the clip once here; mode 1 reloads it on every run
        switch(this.playMode) {
            case 0: {
                // gameDataAddin is inherited, and in mode 0 read depends on it being set already.
                this.clip = this.gameDataAddin.getOrLoadSound(this.soundId, 1);
                this.clip.setLoopCount(this.loopCount);
                break;
            }
        }
    }

    @Override
    public byte execute(ScriptContext context) {
        // Exceptions from fetching or playing are caught and printed, so execute returns 0 whether
        // or not the sound started.
        try {
            switch(this.playMode) {
                case 1: {
                    this.clip = this.gameDataAddin.getOrLoadSound(this.soundId, 1);
                    this.clip.setLoopCount(this.loopCount);
                    break;
                }
            }

            // A clip that is still playing is stopped before start is called again, so each run
            // restarts it.
            if(this.clip.isPlaying()) {
                this.clip.stop();
            }

            this.clip.start();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
