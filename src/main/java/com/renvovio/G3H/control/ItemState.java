/*
 * Sequence player state that adds sprite sheet remapping, a start frame, a loop counter, a looping
 * flag and a loop callback, all read by the paint handlers. mapFrame records a source-to-target
 * index pair and at once reapplies every recorded mapping to each sprite frame of the given
 * action. frameMap keeps each remapped frame's initial index, so later passes look the frame up by
 * that index. start and setFrame reload the counter from the start frame.
 */
package com.renvovio.G3H.control;

/**
 * 控件动画状态，继承自 SequencePlayer 并扩展帧重映射、起始帧、循环回调等属性。
 */
public final class ItemState extends com.renvovio.brand.animation.sprite.SequencePlayer {

	/**帧映射：源帧索引到目标帧索引*/
	private com.renvovio.black.sparsecollections.IntSparseArray							pending;
	/**帧索引*/
	private short										frame;
	/**记录被重映射的精灵帧及其初始索引*/
	private java.util.HashMap<com.renvovio.brand.sprite2.SpriteFrame, Short>	frameMap;
	/**循环回调*/
	private ActionCallback								ipcb;
	/**播放起始帧*/
	private int											startFrame	= -1;
	/**停留计数器*/
	public int													count		= -1;
	/**是否循环播放*/
	private boolean										looping		= false;


	public ItemState(final com.renvovio.brand.animation.sprite.SoundBank sequence)
	{
		super(sequence);
	}


	/**
	 * 记录帧映射（srcFrame到desFrame），并按映射表重置Action各部件的精灵帧。
	 * @param action    Action实例
	 * @param srcFrame  源帧索引
	 * @param desFrame  目标帧索引
	 */
	public final void mapFrame(final com.renvovio.brand.animation.sprite.Frame action, final int srcFrame, final int desFrame)
	{
		// Either index being -1 leaves the mapping untouched.
		if(srcFrame != -1 && desFrame != -1)
		{
			// Both tables are created together, so frameMap is non-null whenever pending is.
			if(pending == null)
			{
				pending = new com.renvovio.black.sparsecollections.IntSparseArray();
				frameMap = new java.util.HashMap<com.renvovio.brand.sprite2.SpriteFrame, Short>();
			}
			pending.put(srcFrame, desFrame);
			this.remapFrames(action);
		}
	}


	/**
	 * 对Action的所有帧根据映射表重置精灵帧索引。
	 * @param action Action实例
	 */
	private void remapFrames(final com.renvovio.brand.animation.sprite.Frame action)
	{
		if(pending != null)
		{
			final java.util.HashMap<com.renvovio.brand.sprite2.SpriteFrame, Short> frams = frameMap;
			final com.renvovio.brand.animation.sprite.SpriteAnimation[] defs = action.getParts();

			int i = 0;
			final int len = defs.length;
			while(i < len)
			{
				final com.renvovio.brand.sprite2.SpriteFrame[] tf = defs[i].getSpriteFrames();
				for(com.renvovio.brand.sprite2.SpriteFrame t : tf)
				{
					// A recorded frame is looked up by its saved initial index: map 3 to 7 and a
					// frame with initial index 3 gets sheet 7 and is recorded; map 3 to 9 later
					// and the same frame moves to 9.
					Short mrkid = frams.get(t);
					short rid;

					if(!(mrkid==null))
					{
						rid = (short)(this.pending.get(mrkid.shortValue())); //重置指定帧的索引
					}
					else
					{
						//获取重置的目标下标
						rid = (short)(pending.get(t.getInitialIndex()));
						// Only frames that have a target are recorded.
						if(!(rid==-1)) //获取到需要重置的ID
						{
							frams.put(t, t.getInitialIndex());//记录重置的帧及其初始索引
						}
					}

					if(rid != -1)
					{
						t.setSheetId(rid);
					}

				}

				i++;
			}
		}

	}


	public final void setFrame(final short frame)
	{
		this.frame = frame;
		// Setting a frame also reloads the counter from the start frame.
		this.count = this.startFrame;
	}


	public final short getFrame()
	{
		return this.frame;
	}


	/**
	 * 启动动画播放控制。
	 * @param startFrame 起始帧
	 * @param looping    是否循环
	 * @param callback   循环回调
	 */
	public final void start(final int startFrame, final boolean looping, final ActionCallback callback)
	{
		this.startFrame = startFrame;
		// The counter begins at the start frame; DrawActionHandler decrements it at loop ends.
		this.count = startFrame;
		this.ipcb = callback;
		this.looping = looping;
	}


	public final boolean isLooping()
	{
		return this.looping;
	}


	public final ActionCallback getCallback()
	{
		return this.ipcb;
	}


	public final int getStartFrame()
	{
		return this.startFrame;
	}


	@Override
	public final void dispose()
	{
		super.dispose();

		this.ipcb = null;
		if(pending != null)
		{
			pending.clear();
			pending = null;
		}
		if(frameMap != null)
		{
			frameMap.clear();
			frameMap = null;
		}
	}

}
