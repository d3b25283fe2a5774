/*
 * Clones by creating a new instance and copying base widget state.
 */
package com.renvovio.brand.slider;

/**
 * 表单类型码 12 的控件：基础控件记录，无附加字段。
 */
public final class ImageBox extends BaseWidget {

    @Override
    public final Object clone() {
        ImageBox c = new ImageBox();
        c.copyStateFrom(this);
        return c;
    }

}
