/*
 * Callback that releases the sender control, not the stored control field, when invoked.
 */
package com.renvovio.G3H.control;

/**
 * 动作结束回调，通知发送者控件处理结束。
 */
final class ReleaseHandler extends ActionCallback {

	final Control control;

	ReleaseHandler(final Control control)
	{
		this.control = control;
	}

	@Override
	public final void handle(final Object __this__, final Token token)
	{
		Control.release((Control) __this__);
	}

}
