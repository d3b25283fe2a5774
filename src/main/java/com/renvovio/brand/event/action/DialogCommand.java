/*
 * Script action that builds a form name from a dialog id, creates and shows that form, and then
 * acts on an action byte. The byte either hands the new form to the dialog panel in scene 8 and
 * switches there, or hides or closes the engine's current form.
 */
package com.renvovio.brand.event.action;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.Mlql.script.ScriptAction;
import com.renvovio.brand.Mlql.script.ScriptContext;
import com.renvovio.brand.slider.Form;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.textdialog.DialogPanel;
import java.io.DataInputStream;

public class DialogCommand extends ScriptAction {
    private byte dialogAction;
    private short dialogId;

    @Override
    public void read(DataInputStream dis) throws Exception {
        this.dialogAction = dis.readByte();
        this.dialogId = dis.readShort();
    }

    @Override
    public byte execute(ScriptContext context) {
        // The result depends on the action byte: 0 gives 1, 1 and 2 give 2, and any other value
        // gives 0, so this initial 2 is always overwritten.
        byte result = 2;
        FormManager formManager = FormManager.getInstance();
        // The name is the decimal id followed by ".u", so id 42 gives "42.u"; the form is created
        // and shown before the switch, so it is shown even for an unknown action byte.
        Form dialog = formManager.createDialog(((int) this.dialogId) + ".u");
        dialog.showDialog();
        GameBridge engine = GameBridge.getInstance();
        switch(this.dialogAction) {
            case 0: {
                ((DialogPanel) GameBridge.getInstance().getScene(8)).attachListener(dialog);
                GameBridge.getInstance().setCurrentScene(8);
                result = 1;
                break;
            }
            case 1: {
                // Actions 1 and 2 act on whatever getCurrentForm returns after showDialog has run,
                // and the created form is not passed to them.
                engine.getCurrentForm().hide();
                result = 2;
                break;
            }
            case 2: {
                engine.getCurrentForm().close();
                result = 2;
                break;
            }
            default: {
                result = 0;
                break;
            }
        }

        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
