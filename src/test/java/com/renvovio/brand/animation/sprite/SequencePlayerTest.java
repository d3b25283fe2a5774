package com.renvovio.brand.animation.sprite;

import static org.junit.Assert.assertEquals;

import com.elvivik.Host;
import com.renvovio.black.platform.AssetLoader;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An actor's animation steps through the sequence player: each step spent on an extended part
 * hands the part to the actor (its move speed, commands and tint), whether or not it has a sound.
 */
@RunWith(RobolectricTestRunner.class)
public class SequencePlayerTest {

    @Test
    public void anExtendedPartWithoutASoundReachesTheActorOnEachStep() throws Exception {
        Host host = Host.launch();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(AssetLoader.getFile("walk")))) {
            out.writeByte(0);              // kind 0: inline frames
            out.writeBoolean(true);        // looping
            out.writeBoolean(false);       // reversed
            out.writeShort(1);             // one frame
            out.writeShort(1);             //   of one part
            for (int r = 0; r < 6; r++)
                out.writeBoolean(true);    //   six default rectangles
            out.writeInt(0);               //   pivot x, y
            out.writeShort(100);           //   scale x, y %
            out.writeShort(100);
            out.writeByte(1);              //   extended:
            out.writeByte(0);              //     extra size, four empty value lists
            for (int list = 0; list < 4; list++)
                out.writeShort(0);
            for (int v = 0; v < 4; v++)
                out.writeShort(0);         //     chance, max total, kind, min value
            out.writeByte(0);              //     wrap
            out.writeShort(1);             //     delay: two steps
            out.writeShort(3);             //     speed 3
            out.writeShort(0);             //     no sound
            out.writeInt(0);               //     loop, step, blend and flip modes
            out.writeInt(-1);              //     texture index
            out.writeInt(0);               //     id
            out.writeByte(0);              //     flags
            for (int s = 0; s < 4; s++)
                out.writeShort(16);        //   frame and drawn sizes
            out.writeShort(0);             //   no pieces
        }
        SoundBank bank = new SoundBank("none");
        Sprite walk = Sprite.load("walk", bank);
        final List<Short> speeds = new ArrayList<>();
        FrameListener actor = new FrameListener() {
            @Override
            public void setVisible(SpriteAnimation part, boolean embedded) {
                speeds.add(part.getSpeed());
            }

            @Override
            public int getIndex(SpriteAnimation part) {
                return 0;
            }
        };
        SequencePlayer player = new SequencePlayer(bank);
        player.advanceSprite(walk, 0, actor, false);
        player.advanceSprite(walk, 0, actor, false);
        assertEquals(List.of((short) 3, (short) 3), speeds);
        host.listener.dispose();
    }
}
