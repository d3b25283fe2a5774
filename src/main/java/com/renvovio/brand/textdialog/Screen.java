/*
 * Base for scenes bound to an object world: setHost must run before dispatchEvent or a subclass
 * update, since both call through host.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.scene.ObjectWorld;
import com.renvovio.core.lifecycle.AdContract;

public abstract class Screen implements AdContract
{
    protected ObjectWorld host;
    /**
     * 设置关联的显示列表
     */
    public final void setHost(ObjectWorld displayList) { host = displayList; }

    public void dispatchEvent(FontBatch fontBatch)
    {
        host.render(fontBatch);
    }

    public abstract void init();


    public abstract void enter();

    public abstract void update();
}
