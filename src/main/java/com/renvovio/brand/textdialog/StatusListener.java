/*
 * Click listener that reacts only to anchor (0, 1): it puts the dialog's title text into the
 * content area and adds the dialog's refresh handler.
 */
package com.renvovio.brand.textdialog;

import com.renvovio.brand.core.slider.ClickListener;
import com.renvovio.brand.slider.AnchorPoint;

final class StatusListener extends ClickListener
{
    final TextPageDialog owner; StatusListener(TextPageDialog dialog)
    { owner =dialog; }
    @Override
    public final void onClick(AnchorPoint anchor)
    {
        if(anchor.getAnchorX()==0&&anchor.getAnchorY()==1)
        {
            owner.contentText.setText(owner.titleText);
            owner.contentText.addHandler(owner.refreshListener);
        }
    }
}
