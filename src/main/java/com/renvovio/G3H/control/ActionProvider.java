package com.renvovio.G3H.control;

/**
 * 动作提供者接口，用于创建控件的动作帧。
 */
public interface ActionProvider {

	/**
	 * 获取该提供者使用的序列。
	 * @return 序列
	 */
	com.renvovio.brand.animation.sprite.SoundBank getSequence();

	/**
	 * 是否为循环动作。
	 */
	boolean isLooping();

	/**
	 * 创建动作帧实例。
	 * @param g         绘图上下文
	 * @param item      控件动画状态
	 * @param x         X坐标
	 * @param y         Y坐标
	 * @param scaleX    X方向缩放值
	 * @param scaleY    Y方向缩放值
	 * @return 创建的动作帧，可能为null
	 */
	com.renvovio.brand.animation.sprite.Frame createAction(
			com.renvovio.black.platform.FontBatch g,
			ItemState item,
			int x, int y,
			float scaleX, float scaleY);

}
