/*
 * Script action that passes itself, carrying two shorts read from the stream, to the item list
 * panel in scene slot 11 and then makes that scene current.
 */
package com.renvovio.brand.event.action;

import java.io.DataInputStream;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.textdialog.ItemListPanel;

public class ActionOpenShop extends ScriptAction {
    private short first;
    private short second;

    @Override
    public final void read(DataInputStream stream) throws Exception {
        first = stream.readShort();
        second = stream.readShort();
    }

    public final short getSecond() {
        return second;
    }

    public final short getFirst() {
        return first;
    }

    @Override
    public final byte execute(ScriptContext context) {
        ((ItemListPanel) GameBridge.getInstance().getScene(11)).open(this);
        GameBridge.getInstance().setCurrentScene(11);
        return 1;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
