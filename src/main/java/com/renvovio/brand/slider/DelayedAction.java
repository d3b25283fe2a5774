/*
 * Clones by building a new instance and copying the base widget state into it.
 */
package com.renvovio.brand.slider;

/**
 * 表单类型码 7 的控件：基础控件记录，无附加字段。
 */
public final class DelayedAction extends BaseWidget {

    @Override
    public final Object clone() {
        DelayedAction c = new DelayedAction();
        c.copyStateFrom(this);
        return c;
    }

}
