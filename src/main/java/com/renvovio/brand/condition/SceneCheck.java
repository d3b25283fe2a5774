package com.renvovio.brand.condition;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.cache.SpriteActor;
import com.renvovio.brand.script.Condition;
import com.renvovio.core.util.Compare;

import java.io.DataInputStream;

/**
 * Reads no condition id; the stream holds only the operator byte followed by the scene id.
 */
public class SceneCheck extends Condition {

    private byte op;
    private short sceneId;

    /**
     * Checks whether the current scene ID satisfies the condition using the specified operator
     * and target scene ID.
     *
     * @return true if the comparison holds; false otherwise
     */
    @Override
    public final boolean check(SpriteActor actor) {
        // The current scene is fetched on each check, so scene changes count immediately.
        int currentScene = GameBridge.getInstance().getSceneAddin().getCurSceneId();
        return Compare.test(currentScene, op, sceneId);
    }

    /**
     * Deserializes the condition's parameters from the input stream.
     *
     * @param reader the data stream to read from
     * @throws Exception if an I/O error occurs
     */
    @Override
    public final void readFrom(DataInputStream reader) throws Exception {
        op = reader.readByte();
        sceneId = reader.readShort();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
