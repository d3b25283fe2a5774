/*
 * Token that records a frame reference, a sprite animation, a flag-checked frame and a short flag,
 * all set through plain setters.
 */
package com.renvovio.G3H.control;

/**
 * 帧条目，记录带标志位的动画帧项。
 */
public final class FrameEntry extends Token {

	/**Action实例（用于匹配比较）*/
	private com.renvovio.brand.animation.sprite.Frame action;
	/**帧*/
	private com.renvovio.brand.animation.sprite.SpriteAnimation frame;
	/**标志位对应的Action实例*/
	private com.renvovio.brand.animation.sprite.Frame checkedAction;
	/**标志位*/
	private short flag;


	/**
	 * Compares by identity: true only when the stored action is the same object as the argument
	 * and the flags are equal; the checked action is not consulted.
	 */
	public final boolean matches(final com.renvovio.brand.animation.sprite.Frame action, final short flag)
	{
		return this.action == action && this.flag == flag;
	}


	public final com.renvovio.brand.animation.sprite.Frame getAction()
	{
		return this.action;
	}


	public final void setAction(final com.renvovio.brand.animation.sprite.Frame action)
	{
		this.action = action;
	}


	public final com.renvovio.brand.animation.sprite.SpriteAnimation getFrame()
	{
		return this.frame;
	}


	public final void setFrame(final com.renvovio.brand.animation.sprite.SpriteAnimation frame)
	{
		this.frame = frame;
	}


	public final com.renvovio.brand.animation.sprite.Frame getFrameFlagCheckedAction()
	{
		return this.checkedAction;
	}


	/**
	 * Pairs with the flag from setFrameFlag; FrameCollection.addFrame fills both.
	 */
	public final void setFrameFlagCheckedAction(final com.renvovio.brand.animation.sprite.Frame action)
	{
		this.checkedAction = action;
	}


	public final short getFrameFlag()
	{
		return this.flag;
	}


	public final void setFrameFlag(final short flag)
	{
		this.flag = flag;
	}


}
