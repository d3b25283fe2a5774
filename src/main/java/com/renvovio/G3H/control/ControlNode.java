/*
 * Node that registers ActionCallbacks under a private key and dispatches them with the empty token
 * on dispose, before the base disposal runs.
 */
package com.renvovio.G3H.control;

/**
 * 控件事件节点基类，支持注册回调并在释放时触发。
 */
public class ControlNode extends com.renvovio.ui.core.Node {

	/** 注册回调使用的事件键 */
	private static final Object KEY = new Object();

	protected ControlNode() {}

	/** 注册回调 */
	protected final void register(final ActionCallback y) {
		getEventHandlers().addHandler(KEY, y);
	}

	/** 以当前节点为发送者分发事件 */
	public final boolean matches(final Object k, final Object e) {
		return dispatch(k, this, e);
	}

	@Override
	public void dispose() {
		// Skipped when there is no handler table.
		if (getEventHandlers() != null) {
			// 触发已注册的回调
			matches(KEY, Token.INSTANCE);
		}
		super.dispose();
	}

}
