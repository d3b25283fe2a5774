/*
 * Calls the script function named by the state's string form plus "_onLoad", passing the state and
 * the previous token. Any exception is printed and not rethrown.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.Token;

final class OnLoadListener extends ActionCallback {

    final FormManager owner;

    OnLoadListener(FormManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void handle(Object buttonState, Token preToken) {
        try {
            owner.scriptHost.callFunction(
                    buttonState.toString() + "_onLoad", buttonState, preToken);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
