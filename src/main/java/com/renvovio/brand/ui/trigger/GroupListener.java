/*
 * Callback that receives a trigger group's index once every step in that group has completed.
 */
package com.renvovio.brand.ui.trigger;

import com.renvovio.core.lifecycle.AdContract;

public interface GroupListener extends AdContract {

    void onComplete(int groupId);
}
