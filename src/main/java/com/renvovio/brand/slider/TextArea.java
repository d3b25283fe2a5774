/*
 * Reports itself as never being a container, and clones by copying base widget state into a new
 * instance.
 */
package com.renvovio.brand.slider;

/**
 * 文本控件（表单类型码 11）：基础控件记录，无附加字段；对话框的标题和正文框。
 */
public final class TextArea extends BaseWidget {

    @Override
    public final boolean isContainer() {
        return false;
    }

    @Override
    public final Object clone() {
        TextArea t = new TextArea();
        t.copyStateFrom(this);
        return t;
    }

}
