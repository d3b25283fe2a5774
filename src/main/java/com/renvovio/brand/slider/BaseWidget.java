/*
 * Draws a control from up to seven animation elements and switches among them by state, and hands
 * named event hooks to the inherited handler lists. readState fills the control from a binary
 * stream in a fixed order: base properties, seven element records, seven loop flags, then child
 * controls. Until that read (or copyStateFrom) supplies the frames array, getIdleFrame,
 * registerDragHandler and setTheme cannot be used because they index it without a null check. On
 * each paint, slot 6 is drawn first with its own player, then the current state's slot is drawn
 * over it. State changes through setState restart the main player and dispatch an event under a
 * shared key. The handlers behind the add/remove hooks come from the FormManager singleton and are
 * kept in one name-keyed cache, so the add and remove calls for the same name refer to the same
 * object.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.ActionHandler;
import com.renvovio.G3H.control.ActionProvider;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.ControlHandler;
import com.renvovio.G3H.control.DragHandler;
import com.renvovio.G3H.control.FrameCollection;
import com.renvovio.engine.control.KeyHandler;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.G3H.control.PaintContext;
import com.renvovio.G3H.control.TimedHandler;
import com.renvovio.ui.core.Handler;
import com.renvovio.common.util.geom.Bounds;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.animation.sprite.BaseElement;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.animation.sprite.SoundBank;
import com.renvovio.brand.animation.sprite.Sprite;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.scene2.ElementGroup;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.brand.input.KeyManager;
import com.renvovio.brand.core.slider.ClickListener;
import com.renvovio.ui.control.ClickHandler;
import com.renvovio.core.view.entity.Container;
import com.renvovio.core.view.entity.Entity;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.List;

/**
 * 包含事件处理的控件
 */

public class BaseWidget extends Control implements Container {

	/**
	 * Holds every handler created by name, whatever its kind. The getters cast whatever is stored
	 * under a name, so each name must be used with only one handler kind.
	 */
	protected Hashtable<String, Handler> cache;

	/**
	 * 当前状态: 1 正常, 2 按下, 3 选中, 4 禁用;
	 * 状态0的动画播放完后切换为1
	 */
	private byte state;
	// 组件动画资源
	private BaseElement[] frames;
	// 组件每种状态下的动画播放控制
	private boolean[] frameFlags;

	// 组件动画播放器
	private SequencePlayer primaryFrame, secondaryFrame;

	/**
	 * Used by the players as the drawing origin. Every size setter recomputes them by a right
	 * shift of one bit, so a width of 101 gives 50. setHalfSize can override them.
	 */
	private short halfWidth, halfHeight;
	// 动画管理器
	private FormManager resourceLoader;

	/**
	 * The animation bank from FormManager. Both players are built on it, and readState resolves
	 * sprite indices against its tracks.
	 */
	private SoundBank pack;

	/**
	 * A single static key under which ClickListener handlers are registered and state-change
	 * anchors are dispatched through matches, so every instance uses the same key.
	 */
	private static final Object listenerKey = new Object();
	// 状态切换事件参数
	private AnchorPoint commandBuffer ;
	
	/**
	 * Created on first use by getElementGroup and null before that, which is why the overlay paint
	 * paths check it for null.
	 */
	private ElementGroup effects;

	/**
	 * 为true时基类内容在后续绘制阶段绘制
	 */
	private boolean skipBaseDraw;

	/**
     * 构造函数
     */
	public BaseWidget() {
		// State 0 is the entry state. drawStateFrame or updateStateForFrame moves it to 1 once its
		// animation finishes or if it has none.
		state = 0;
		// The same AnchorPoint is reused for every state-change dispatch: setState overwrites its
		// fields each time, so a listener cannot keep it and expect the old values.
		commandBuffer = new AnchorPoint();
	    // 实例化动画播放器
	    clearMovePoints();
	}

	/**
     * 构造函数
     */
	public BaseWidget(int width, int height) {
		super(width, height);
		state = 0;
		commandBuffer = new AnchorPoint();
	    // 实例化动画播放器
	    clearMovePoints();
	}

	/**
	 * Called by both constructors. The cache, the bank and both players must exist before any
	 * getter or paint call runs.
	 */
	private void clearMovePoints() {
	    resourceLoader = FormManager.getInstance();
	    cache = new Hashtable<String, Handler>();
	    pack = resourceLoader.getAnimations();
	    primaryFrame = new SequencePlayer(pack);
	    secondaryFrame = new SequencePlayer(pack);
	}

    /**
     * 获得序号2的状态动画
     * 
     */
    protected final BaseElement getIdleFrame() {
        // Index 2 is read directly, so frames must already be loaded or this throws.
        return frames[2];
    }
    
    @Override
    public void dispose() {
        // frames and primaryFrame are nulled too, so a later setState skips the branch that would
        // use the nulled commandBuffer and only records the state.
        commandBuffer = null;
        if (primaryFrame != null) primaryFrame.dispose();
        primaryFrame = null;
        if (secondaryFrame != null) secondaryFrame.dispose();
        secondaryFrame = null;
        frames = null;
        frameFlags = null;
        if (cache != null) cache.clear();
        cache = null;
        if (effects != null) effects.dispose();
        super.dispose();
    }
    
    /**
     * 对象监听处理
     * 
     */
	public final void registerDragHandler(ClickListener w) {
	    // The listener is added under the shared key. When slot 0 has no element, drawStateFrame
	    // moves from 0 to 1 by direct assignment and dispatches no event, so this sends a
	    // synthetic event with new state 1 (Y) and old state 0 (X). That requires frames to be
	    // loaded.
	    getEventHandlers().addHandler(listenerKey, w);
        if (frames[0] == null) {
        	commandBuffer.setAnchorY((byte) 1);
        	commandBuffer.setAnchorX((byte) 0);
        	putAnchor(commandBuffer);
        }
	}
	
	private void putAnchor(AnchorPoint anchor) {
	    // Passes the anchor together with the shared key to the inherited matches call, which is
	    // the dispatch point for state-change events.
	    matches(listenerKey, anchor);
	}

	/**
	 * 更新后重新计算半宽
	 * 
	 * @param x 数值
	 */
	@Override
	protected final void updateWidth(int x) {
	    super.updateWidth(x);
	    // Half the width is read back from getWidth after the super call, so it reflects the width
	    // actually stored. For example, 75 gives 37.
	    halfWidth = (short) (getWidth() >> 1);
	}
	
	/**
	 * 更新后重新计算半高
	 * 
	 * @param y 数值
	 */
	@Override
	protected final void updateHeight(int y) {
	    super.updateHeight(y);
	    // Same rule for height: 48 gives 24.
	    halfHeight = (short) (getHeight() >> 1);
	}
	
	@Override
	public void setWidth(int width) {
		// Public setters keep the half sizes in step just as the protected update methods do.
		super.setWidth(width);
        halfWidth = (short) (getWidth() >> 1);
	}
	
	@Override
	public void setHeight(int height) {
	    super.setHeight(height);
        halfHeight = (short) (getHeight() >> 1);
	}
	
	/**
	 * 控件是否有效
	 * 
	 * @param enable 是否有效
	 */
    @Override
    public void setEnabled(boolean enable) {
        // The super call comes first so the enabled flag is already set when setState runs.
        super.setEnabled(enable);
        // Enabling sets state 3 for a checked widget, otherwise state 1.
        setState(enable ? (isChecked() ? (byte) 3 : (byte) 1) : (byte) 4);
    }

    /**
     * 设置百分比属性坐标的宽高
     * 
     */
    public final void setHalfSize(short halfWidth, short halfHeight) {
    	// These values hold only until the next width or height update recomputes them from the
    	// real size.
    	this.halfWidth = halfWidth;
    	this.halfHeight = halfHeight;
    }
    
    /**
     * All four offset getters return the constant 0.
     */
    public final short getLeftOffset() {
    	return 0;
    }
    
    public final short getTopOffset() {
    	return 0;
    }
    
    public final short getRightOffset() {
    	return 0;
    }
    
    public final short getBottomOffset() {
    	return 0;
    }
    
	private ElementGroup getElementGroup() {
	    // Created lazily, so widgets without effects carry no group.
	    if (effects == null) effects = new ElementGroup();
	    return effects;
	}
    
	/**
	 * 增加UI效果
	 *
	 * @param widget UI效果对象
	 * @param offsetX X偏移量
	 * @param offsetY Y偏移量
	 */
	public final boolean addChild(Entity widget, int offsetX, int offsetY, boolean followOwner, Entity.Placement callback) {
		// Adds the entity to the lazily created group with this widget as its owner. The boolean
		// result comes from the group.
		return getElementGroup().addChild(widget, this, offsetX, offsetY, followOwner, true, false, callback);
	}

    /**
	 * 删除UI效果
	 * 
	 */
	public final void removeChild(Entity widget) {
		getElementGroup().removeChild(widget);
	}
	
	@Override
	protected final void paint(PaintContext g) {
	    // Order: background, then animation slots, then text. With skipBaseDraw set, the text is
	    // deferred to onPaint or forcePaintOverlay so that it lands above other content.
	    FontBatch draw = g.getGraphics();
	    super.paintBackground(draw);
	    drawFrames(draw);
	    if (!skipBaseDraw) super.paintText(draw);
	}
	
	@Override
	public final void onPaint(PaintContext g) {
        // The deferred text and the effects are skipped while getPressState() returns 2.
        if (getPressState() != 2) {
            if (skipBaseDraw) super.paintText(g.getGraphics());
            if (effects != null) effects.dispatchToTop(g.getGraphics());
        }
	}
	
	@Override
	public final void forcePaintOverlay(PaintContext g) {
        FontBatch draw = g.getGraphics();
        if (skipBaseDraw) super.paintText(g.getGraphics());
        if (effects != null) effects.dispatchToTop(draw);
	}
	
	/**
	 * 渲染组件
	 * 
	 * @param draw 渲染组件
	 */
	protected final void drawActiveFrame(FontBatch draw) {
		if (frames != null) {
			// Slot 6 is independent of state and uses the second player. A Frame goes through
			// drawSequence with loop flag 6, and a SpriteAnimation is drawn directly.
			BaseElement element = frames[6];
			if (element != null) if (element instanceof Frame) {
				Frame sprite = (Frame)element;
				drawSequence(draw, secondaryFrame, sprite, 6);
			} else if (element instanceof SpriteAnimation) {
				SpriteAnimation animation = (SpriteAnimation)element;
				drawSpriteSequence(draw, secondaryFrame, animation);
			}
		}
	}
	
	/**
	 * 渲染组件
	 * 
	 * @param draw 渲染组件
	 */
	protected final void drawStateFrame(FontBatch draw) {
		if (frames != null) {
			// state selects the slot. The code itself only sets state to 0 through 4.
			BaseElement element = frames[state];
			if (frames != null) if (element != null) {
				if (element instanceof Frame) {
					Frame sprite = (Frame)element;
					drawSequence(draw, primaryFrame, sprite, state);
					// The state check runs after drawing, so the last frame of an entry animation
					// is shown before the state leaves 0.
					updateStateForFrame(sprite);
				} else if (element instanceof SpriteAnimation) {
					SpriteAnimation animation = (SpriteAnimation)element;
					drawSpriteSequence(draw, primaryFrame, animation);
					updateStateForFrame(animation);
				}
			} else if (state == 0) {
				// This direct assignment bypasses setState, so the player is not reset and no
				// event is sent. registerDragHandler makes up for the missing event.
				state = 1;
			}
		}
	}

    /**
     * The order is kept so the state element draws on top of slot 6. Subclasses may override this
     * method.
     */
    protected void drawFrames(FontBatch g) {
        drawActiveFrame(g);
        drawStateFrame(g);
    }

	/**
	 * 组件被按下
	 * 
	 */
	@Override
	protected final boolean onMouseDown(MouseInfo event, int eventType, Hashtable<Integer, Control> parents) {
	    boolean ret = super.onMouseDown(event, eventType, parents);
        // The widget only enters state 2 when the base class reports that the press was handled
        // and the widget is enabled.
        if (ret && isEnabled()) setState((byte) 2);
        return ret;
	}

	/**
	 * 组件按下状态被释放
	 * 
	 */
	@Override
	protected final void onReleased() {
	    // A disabled widget keeps its state (4) on release. Otherwise it returns to 3 or 1
	    // depending on the checked flag.
	    if (isEnabled()) {
    		if (isChecked()) setState((byte) 3);
    		else setState((byte) 1);
        }
	}

	@Override
	protected final boolean onMouseDrag(MouseInfo event, int mouseX, int mouseY, int keyInDown, int keyInHold, int keyInRelease, Hashtable<Integer, Control> groups) {
	    return super.onMouseDrag(event, mouseX, mouseY, keyInDown, keyInHold, keyInRelease, groups);
	}

    @Override
    public void setChecked(boolean checked) {
        // This sets state 3 or 1 without looking at the enabled flag.
        super.setChecked(checked);
        if (checked) setState((byte) 3);
        else setState((byte) 1);
    }
	
	/**
	 * 动画播放完成后的状态处理
	 * 
	 * @param element 动画
	 */
	private void updateStateForFrame(BaseElement element) {
		// Only the entry state reacts. It moves to 1 when the element is not a Frame (a
		// SpriteAnimation has no end check here) or when the main player reports that it has
		// ended.
		switch (state) {
		case 0:
		    if (element == null || !(element instanceof Frame) || primaryFrame.isEnded()) setState((byte) 1);
			break;
		default:
		    break;
		}
	}
	
	/**
     * 绘制组件
     * 
     * @param frame 组件动画
     */
    private void drawSequence(FontBatch g, SequencePlayer sequencePlayer, Frame frame, int index) {
        // The player advances first. A looping slot whose sequence has ended is reset before the
        // frame actions are checked and the frame is drawn. frameFlags must be loaded alongside
        // frames, as readState and copyStateFrom do.
        sequencePlayer.advance(frame);
        if (frameFlags[index] && sequencePlayer.isEnded()) sequencePlayer.reset();
        checkFrameActions(sequencePlayer, frame);
        sequencePlayer.drawFrame(g, frame, halfWidth, halfHeight, isFlipX(), getScaleX(), getScaleY());
    }

	private void drawSpriteSequence(FontBatch g, SequencePlayer sequencePlayer, SpriteAnimation sprite) {
        // Sprite animations have no loop flag or frame-action check; the player draws them
        // directly at the half-size origin.
        sequencePlayer.drawAnimation(g, sprite, halfWidth, halfHeight, isFlipX(), getScaleX(), getScaleY());
    }

	/**
	 * 设置组件状态
	 * 
	 * @param newState 新的组件状态
	 */
	protected final void setState(byte newState) {
		if (primaryFrame != null && frames != null) {
		    // The player restarts and an event fires only when the element actually changes. If
		    // frames[1] and frames[3] hold the same element, checking and unchecking keep the
		    // animation running and send nothing.
		    if (frames[newState] != frames[state]) {
		        primaryFrame.reset();
                // The new state goes in Y and the old state in X. That is why state is only
                // assigned after the dispatch.
                commandBuffer.setAnchorY(newState);
                commandBuffer.setAnchorX(state);
                putAnchor(commandBuffer);
		    }
		}
		// The state is recorded even when nothing is loaded yet, so a state set during
		// readBaseProperties carries over.
		state = newState;
	}

	/**
     * 重置
     * 
     */
	@Override
	public void resetAsc() {
		// Both players restart only when elements are loaded.
		if (frames != null) {
			if (primaryFrame != null) primaryFrame.reset();
			if (secondaryFrame != null) secondaryFrame.reset();
		}
		super.resetAsc();
	}

	/**
	 * 替换组件显示
	 * 
	 * @param index 组件的属性序号
	 * @param newSprite 显示组件实例
	 */
	public void setTheme(byte index, Frame newSprite) {
		// The player is not reset here, so the new element starts from the player's current
		// position. frames must be loaded and index must be within 0 to 6.
		frames[index] = newSprite;
	}

	@Override
	public Object clone() {
		// Starts from a default-size widget. copyStateFrom then copies the sizes and clones the
		// child controls.
		BaseWidget component = new BaseWidget();
        component.copyStateFrom(this);
		return component;
	}
	
	/**
	 * 拷贝属性
	 * 
	 * @param control 组件
	 */
	@Override
	public void copyStateFrom(Control control) {
	    // The source must be a BaseWidget. Both arrays are copied into new length-7 arrays, but
	    // the elements themselves are shared with the source.
	    BaseWidget component = (BaseWidget)control;
		super.copyStateFrom(component);
		skipBaseDraw = component.skipBaseDraw;
		halfWidth = component.halfWidth;
		halfHeight = component.halfHeight;
		if (component.frameFlags != null) {
		    frameFlags = new boolean[7];
	        System.arraycopy(component.frameFlags, 0, frameFlags, 0, 7);
		}
		if (component.frames != null) {
		    frames = new BaseElement[7];
	        System.arraycopy(component.frames, 0, frames, 0, 7);
		}
        List<Control> c = component.getControls();
        // Each child's clone is cast to BaseWidget, so every child must clone to one.
        if (c != null) for (Control v : c) addControl((BaseWidget)v.clone());
	}

	/**
	 * 读取属性
	 * 
	 * @param in 输入流
	 * @return 组件
	 * @throws Exception 异常
	 */
	public final BaseWidget readState(DataInputStream in) throws Exception {
		readBaseProperties(in);
		// Sprite indices in the records below are positions in this bank's track array.
		Sprite[] sprites = pack.getTracks();
		BaseElement[] elements = new BaseElement[7];
		byte type;
		// 加载动画
		for (int i = 0; i < 7; i++) {
			// Record types: 0 = empty; 1 = sprite and frame shorts; 2 = sprite, frame and part
			// shorts. Any other type byte reads no shorts and leaves the slot null.
			type = in.readByte();
			switch (type) {
			case 0:
				elements[i] = null;
				break;
			case 1:
				{
					short spriteIndex = in.readShort();
					short index = in.readShort();
					elements[i] = sprites[spriteIndex].getFrames()[index];
				}
				break;
			case 2:
				{
					short spriteIndex = in.readShort();
					short sequenceIndex = in.readShort();
					short index = in.readShort();
					elements[i] = sprites[spriteIndex].getFrames()[sequenceIndex].getParts()[index];
				}
				break;
			}
		}
		// One loop flag per slot follows the seven element records. drawSequence uses it to
		// restart a finished sequence.
		boolean[] flags = new boolean[7];
		for (short i = 0; i < 7; i++) flags[i] = in.readBoolean();
		// Both arrays are assigned only after every read has succeeded, so an exception partway
		// through leaves the previous arrays in place.
		frames = elements;
		frameFlags = flags;
        // 读取子控件数据
        readControls(in);
        return this;
	}
	
	protected void readBaseProperties(DataInputStream in) throws Exception {
	    // Field order must match the stream exactly: name, anchor, position, size, client
	    // rectangle, flags, key codes, colors, font, text, text alignment, the deferred-text flag
	    // and layer.
	    setName(in.readUTF());
        setAnchor(in.readInt());
        updateLeft(in.readShort());
        updateTop(in.readShort());
        updateWidth(in.readShort());
        updateHeight((int)in.readShort());
        // The four shorts are written into the Bounds returned by getClientRectangle before
        // saveBounds is called.
        Bounds bounds = getClientRectangle();
        bounds.x = in.readShort();
        bounds.y = in.readShort();
        bounds.width = in.readShort();
        bounds.height = in.readShort();
        saveBounds();
        setVisible(in.readBoolean());
        setMultiTouch(in.readBoolean());
        boolean enable = in.readBoolean();
        // Enabling goes straight to the base class, while disabling goes through the override that
        // sets state 4. On a fresh widget frames is still null here, so setState only records the
        // state.
        if (enable) super.setEnabled(enable);
        else setEnabled(enable);
        boolean checked = in.readBoolean();
        // Read after the enabled flag. A checked record goes through setChecked and ends in state
        // 3 even when it was just read as disabled.
        if (!checked) super.setChecked(checked);
        else setChecked(checked);
        setFlag(in.readBoolean());
        setResponseClientRectangle(in.readBoolean());
        setHitMode(in.readByte());
        // Both bytes are converted through KeyManager.toKeyCode before getInnerRect registers key
        // handling for them.
        setTabIndex(KeyManager.toKeyCode(in.readByte()));
        setTabStop(KeyManager.toKeyCode(in.readByte()));
        getInnerRect();
        setBorderColor(in.readInt());
        setBackColor(in.readInt());
        // The value is discarded, but it must still be read to keep the stream aligned.
        in.readInt(); // 未使用
        setForeBorderColor(in.readInt());
        setForeColor(in.readInt());
        setFontSize(in.readByte());
        setFontType(in.readByte());
        int textIndex = in.readInt();
        // The text is stored as an index and resolved through GameBridge.
        setText(GameBridge.getInstance().getText(textIndex));
        setTextAlign(in.readShort());
        skipBaseDraw = in.readBoolean();
        setLayer(in.readShort());
	}
	
    /**
     * Does nothing when both the tab index and the tab stop are -1. Otherwise one KeyEventHandler
     * is shared: the tab index puts it on the handler and hover lists, and the tab stop puts it on
     * the mouse-down and mouse-leave lists. Each call creates and registers a new handler.
     */
    public void getInnerRect() {
        int tabIndex = getTabIndex();
        int stop = getTabStop();
        if (tabIndex != -1 || stop != -1) {
            KeyEventHandler handler = new KeyEventHandler(this, tabIndex, stop);
            if (tabIndex != -1) {
                addHandler(handler);
                addHoverHandler(handler);
            }
            if (stop != -1) {
                addMouseDownHandler(handler);
                addMouseLeaveHandler(handler);
            }
        }
    }

	protected void readControls(DataInputStream in) throws Exception {
        // An int count precedes the children. Each child is read by FormManager.readAnimation and
        // added in stream order.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            addControl(FormManager.readAnimation(in));
        }	    
	}

    @Override
    public Control getParentForm() {
        // Falls back to this widget when there is no parent, so the result is never null.
        Control c = super.getParentForm();
        return c != null ? c : this;
    }

	public void addParticleEffect(String name, int offsetX, int offsetY, boolean followOwner, String blend) {
	    // Binding is delegated to the loader with this widget as the owner. removeParticleEffect
	    // goes through loadInto with the same name.
	    resourceLoader.bindAnimation(name, this, offsetX, offsetY, followOwner, blend);
	}

	public void removeParticleEffect(String name) {
	    resourceLoader.loadInto(name, this);
	}

    public void addFrameFlagChecked(short flags, String frameName) {
        // The FrameCollection comes from the cache under frameName, so repeated calls reuse one
        // object.
        addActionFrames(null, flags, getFrame(frameName));
    }
	
	public void addFrameFlagChecked(Frame frame, short flags, String nextFrameName) {
        addActionFrames(frame, flags, getFrame(nextFrameName));
	}

	public void removeFrameFlagChecked(String name) {
	    // The cache entry is dropped first, and the handler is only unregistered if one was
	    // cached.
	    FrameCollection handler = (FrameCollection)cache.remove(name);
	    if (handler != null) removeActionFrames(handler);
	}

    public void addPathMove(int speed, int tolerance, String moveFrameName) {
        // A null name passes a null callback instead of creating one.
        startTrack(speed, tolerance, moveFrameName != null ? getCallback(moveFrameName) : null);
    }

    public void removePathMove() {
        stopTrack();
    }

    /**
     * 添加线性移动
     * 
     * @param speed 移动速度
     * @param tolerance 精度
     * @param moveFrameName 移动结束时的钩子函数
     */
    public void addLinearMove(int speed, int tolerance, int destOffset, String moveFrameName) {
        moveTo(speed, tolerance, destOffset, moveFrameName != null ? getCallback(moveFrameName) : null);
    }

    public void removeLinearMove() {
        stopMove();
    }
    
    public void setUIPainterLoopCount(ActionProvider provider, int percent, boolean reverse, String name) {
        // getCallback returns null for a null name, so a null name passes no callback.
        setUIPainterCallback(provider, percent, reverse, getCallback(name));
    }

    public void setUIActionLoopCount(Frame animation, int percent, boolean reverse, String name) {
        setUIActionCallback(animation, percent, reverse, getCallback(name));
    }

    public void addTimer(int interval, String name) {
        startTimer(interval, getCallback(name));
    }

    public void removeTimer(String name) {
        // The entry is taken out of the cache, and stopTimer only runs if a callback existed under
        // that name.
        ActionCallback timer = removeCallback(name);
        if (timer != null) stopTimer(timer);
    }

    public void addScale(int scaleX, int scaleY, int deltaX, int deltaY, int precise, String dstScaleFrameName) {
        addScaleTween(scaleX, scaleY, deltaX, deltaY, precise, dstScaleFrameName != null ? getCallback(dstScaleFrameName) : null);
    }

    /**
     * 设置渐变参数
     * 
     * @param cost 渐变花费的时间（ms）
     * @param routine 渐变方式（0段渐变，1线性渐变）
     * @param precise 渐变精度
     * @param autoReverse 是否反向渐变
     * @param callback 播放完毕后的钩子函数
     */
    public void addAlpha(int cost, int routine, int precise, boolean autoReverse, String callback) {
        // addAlpha passes 0 as the first argument and addTextAlpha passes 1; otherwise the two are
        // identical.
        addAlphaAnimation((byte)0, cost, routine, precise, autoReverse, callback != null ? getCallback(callback) : null);
    }

    public void addTextAlpha(int cost, int routine, int precise, boolean autoReverse, String callback) {
        addAlphaAnimation((byte)1, cost, routine, precise, autoReverse, callback != null ? getCallback(callback) : null);
    }

	public void addActivated(String name) {
		addActivatedHandler(getCallback(name));
	}

	public void removeActivated(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeActivatedHandler(callback);
	}

	public void addPaint(String name) {
	    // A cached handler is reused, so repeated adds with one name register the same object
	    // again.
	    Handler callback = cache.get(name);
	    if (callback == null) {
	        callback = resourceLoader.newImage(name);
	        cache.put(name, callback);
	    }
        addHandler((ActionHandler)callback);
	}

	public void addPaint(Object target, String name) {
        Handler callback = cache.get(name);
        if (callback == null) {
            // When the name is already cached, target is ignored and the existing handler is used.
            callback = resourceLoader.newImageWithOwner(target, name);
            cache.put(name, callback);
        }
        addHandler((ActionHandler)callback);
	}

	public void removePaint(String name) {
	    Handler callback = cache.remove(name);
	    if (callback != null) removeHandler((ActionHandler)callback);
	}
	
	public void addRunnable(String name, int interval) {
        Handler callback = cache.get(name);
        if (callback == null) {
            // interval only takes effect when the handler is first created. Later calls with the
            // same name keep the original handler and its interval.
            callback = resourceLoader.newNumberInput(name, interval);
            cache.put(name, callback);
        }
		addRunnableHandler((TimedHandler)callback);
	}
	
	public void addRunnable(Object target, String name, int interval) {
        Handler callback = cache.get(name);
        if (callback == null) {
            callback = resourceLoader.newNumberInputWithOwner(target, name, interval);
            cache.put(name, callback);
        }
		addRunnableHandler((TimedHandler)callback);
	}

	public void removeRunnable(String name) {
	    Handler callback = cache.remove(name);
	    if (callback != null) removeRunnableHandler((TimedHandler)callback);
	}

    public void addInvalidated(String name) {
        Handler callback = cache.get(name);
        if (callback == null) {
            callback = resourceLoader.newVideo(name);
            cache.put(name, callback);
        }
        // Invalidation hooks are registered as DragHandler and are removed by casting the cached
        // object the same way.
        addHandler((DragHandler)callback);
    }

    public void removeInvalidated(String name) {
        Handler callback = cache.remove(name);
        if (callback != null) removeHandler((DragHandler)callback);
    }

	public void addParentChanged(String name) {
		addParentChangedHandler(getCallback(name));
	}

	public void removeParentChanged(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeParentChangedHandler(callback);
	}

	public void addGotFocus(String name) {
		addGotFocusHandler(getCallback(name));
	}

	public void removeGotFocus(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeGotFocusHandler(callback);
	}

	public void addLoseFocus(String name) {
		addLoseFocusHandler(getCallback(name));
	}

	public void removeLoseFocus(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeLoseFocusHandler(callback);
	}

	public void addLoad(String name) {
		addLoadHandler(getCallback(name));
	}

	public void removeLoad(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeLoadHandler(callback);
	}

	public void addMove(String name) {
		addMoveHandler(getCallback(name));
	}

	public void removeMove(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeMoveHandler(callback);
	}

	public void addLocationChanged(String name) {
		// The location hook is registered through addColorHandler and removed through the matching
		// removeColorHandler.
		addColorHandler(getCallback(name));
	}

	public void removeLocationChanged(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeColorHandler(callback);
	}

	public void addSizeChanged(String name) {
		addSizeHandler(getCallback(name));
	}

	public void removeSizeChanged(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeSizeHandler(callback);
	}

	public void addResize(String name) {
		addAnchorHandler(getCallback(name));
	}

	public void removeResize(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeAnchorHandler(callback);
	}

	public void addBackColorChanged(String name) {
		addBackColorHandler(getCallback(name));
	}

	public void removeBackColorChanged(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeBackColorHandler(callback);
	}
	
    public void addKeyUp(String name) {
        // Key handlers come from getWidget. removeKeyUp and removeKeyDown pass the result of
        // removeWidget straight on.
        addKeyUpHandler(getWidget(name));
    }

    public void removeKeyUp(String name) {
        removeKeyUpHandler(removeWidget(name));
    }

    public void addKeyDown(String name) {
        addKeyDownHandler(getWidget(name));
    }

    public void removeKeyDown(String name) {
        removeKeyDownHandler(removeWidget(name));
    }

	public void addMouseUpDown(String name) {
		// Because getPoint caches by name, both events share a single PointHandler instance.
		addMouseUp(name);
		addMouseDown(name);
	}

    public void addMouseUpDown(String name, boolean recursive) {
        addMouseUpDown(name);
        // isContainer guards the descent, and every child is cast to BaseWidget before the same
        // call is repeated on it.
        if (recursive && isContainer()) {
			for (Control v : getControls()) ((BaseWidget)v).addMouseUpDown(name, recursive);
        }
    }

	public void addMouseUpDownMove(String name) {
		addMouseUpDown(name);
		addMouseMove(name);
	}

    public void addMouseUpDownMove(String name, boolean recursive) {
        addMouseUpDownMove(name);
        if (recursive && isContainer()) {
			for (Control v : getControls()) ((BaseWidget)v).addMouseUpDownMove(name, recursive);
        }
    }

	public void addMouseUp(String name) {
	    addHandler(getPoint(name));
	}

    public void addMouseUp(String name, boolean recursive) {
        addMouseUp(name);
        if (recursive && isContainer()) {
			for (Control v : getControls()) ((BaseWidget)v).addMouseUp(name, recursive);
        }
    }
    
    /**
     * Shares the cache with getPoint: whichever of the two creates the name first decides the
     * handler's owner.
     */
    public void addMouseUp(Object target, String name) {
        addHandler(getPointHandler(target, name));
    }

    /**
     * Removal keeps the cache entry for the name, since addMouseUpDown(name) registers one handler
     * for both events and removeMouseDown(name) still needs it.
     */
    public void removeMouseUp(String name) {
        removeHandler(removePoint(name));
    }

    public void removeMouseUp(String name, boolean recursive) {
        removeMouseUp(name);
        if (recursive && isContainer()) {
			for (Control v : getControls()) ((BaseWidget)v).removeMouseUp(name, recursive);
        }
    }

	public void addMouseDown(String name) {
	    addMouseDownHandler(getPoint(name));
	}

    public void addMouseDown(String name, boolean recursive) {
        addMouseDown(name);
        if (recursive && isContainer()) {
			for (Control v : getControls()) ((BaseWidget)v).addMouseDown(name, recursive);
        }
    }

	public void addMouseDown(Object target, String name) {
	    addMouseDownHandler(getPointHandler(target, name));
	}

    public void removeMouseDown(String name) {
        // Like removeMouseUp, this unregisters the cached handler but leaves it in the cache.
        removeMouseDownHandler(removePoint(name));
    }

    public void removeMouseDown(String name, boolean recursive) {
        removeMouseDown(name);
        if (recursive && isContainer()) {
			for (Control v : getControls()) ((BaseWidget)v).removeMouseDown(name, recursive);
        }
    }

    public void addMouseMove(String name) {
        addMouseDragHandler(getPoint(name));
    }

    public void addMouseMove(String name, boolean recursive) {
        addMouseMove(name);
        if (recursive && isContainer()) {
            for (Control v : getControls()) ((BaseWidget)v).addMouseMove(name, recursive);
        }
    }

    public void addMouseMove(Object target, String name) {
        addMouseDragHandler(getPointHandler(target, name));
    }

    public void removeMouseMove(String name) {
        removeMouseDragHandler(removePoint(name));
    }

    public void removeMouseMove(String name, boolean recursive) {
        removeMouseMove(name);
        if (recursive && isContainer()) {
            for (Control v : getControls()) ((BaseWidget)v).removeMouseMove(name, recursive);
        }
    }
    
	public void addDisabledMouseUpDown(String name) {
		addDisabledMouseUp(name);
		addDisabledMouseDown(name);
	}

	public void addDisabledMouseUpDownMove(String name) {
		addDisabledMouseUpDown(name);
		addDisabledMouseMove(name);
	}

	public void addDisabledMouseUp(String name) {
		// Disabled-state hooks use different lists from the enabled ones: up goes to hover, down
		// to mouse-leave and move to mouse-move. getInnerRect also uses the hover and mouse-leave
		// lists.
		addHoverHandler(getPoint(name));
	}

	public void removeDisabledMouseUp(String name) {
	    removeHoverHandler(removePoint(name));
	}

	public void addDisabledMouseDown(String name) {
		addMouseLeaveHandler(getPoint(name));
	}

	public void removeDisabledMouseDown(String name) {
	    removeMouseLeaveHandler(removePoint(name));
	}

	public void addDisabledMouseMove(String name) {
		addMouseMoveHandler(getPoint(name));
	}

	public void removeDisabledMouseMove(String name) {
	    removeMouseMoveHandler(removePoint(name));
	}

	public void addVisibleChanged(String name) {
		addVisibleHandler(getCallback(name));
	}

	public void removeVisibleChanged(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeVisibleHandler(callback);
	}

	public void addEnabledChanged(String name) {
		addEnabledHandler(getCallback(name));
	}

	public void removeEnabledChanged(String name) {
	    ActionCallback callback = removeCallback(name);
	    if (callback != null) removeEnabledHandler(callback);
	}

	public void addControlAdded(String name) {
	    // The control-added hook is registered on the draw handler list, and control-removed on
	    // the focus handler list.
	    addDrawHandler(getControlHandler(name));
	}

	public void removeControlAdded(String name) {
	    ControlHandler callback = removeControlHandler(name);
	    if (callback != null) removeDrawHandler(callback);
	}

	public void addControlRemoved(String name) {
	    addFocusHandler(getControlHandler(name));
	}

	public void removeControlRemoved(String name) {
	    ControlHandler callback = removeControlHandler(name);
	    if (callback != null) removeFocusHandler(callback);
	}

    /**
     * A null name returns null without touching the cache. Otherwise the callback is created on
     * first use through newResource and cached.
     */
    protected final ActionCallback getCallback(String name) {
        ActionCallback callback = null;
        if (name != null) {
            Handler c = cache.get(name);
            if (c == null) {
                c = resourceLoader.newResource(name);
                cache.put(name, c);
            }
            callback = (ActionCallback)c;
        }
        return callback;
    }

    protected final ActionCallback removeCallback(String name) {
        // Returns null when nothing was cached under the name.
        return (ActionCallback)cache.remove(name);
    }

    /**
     * Creates a ClickHandler on first use through newTypedObject and reuses it afterwards.
     */
    protected final ClickHandler getPlayer(String name) {
        Handler c = cache.get(name);
        if (c == null) {
            c = resourceLoader.newTypedObject(name);
            cache.put(name, c);
        }
        return (ClickHandler)c;
    }

    /**
     * Creates the handler on first use through newProgressBar and caches it.
     * removeFrameFlagChecked takes it out again.
     */
    private FrameCollection getFrame(String name) {
        Handler c = cache.get(name);
        if (c == null) {
            c = resourceLoader.newProgressBar(name);
            cache.put(name, c);
        }
        return (FrameCollection)c;
    }

    /**
     * Creates the key handler on first use through newTextResource. removeWidget hands it back and
     * drops it from the cache.
     */
    private KeyHandler getWidget(String name) {
        Handler c = cache.get(name);
        if (c == null) {
            c = resourceLoader.newTextResource(name);
            cache.put(name, c);
        }
        return (KeyHandler)c;
    }

    private KeyHandler removeWidget(String name) {
        return (KeyHandler)cache.remove(name);
    }

    private PointHandler getPointHandler(Object target, String name) {
        Handler c = cache.get(name);
        if (c == null) {
            // Owner-bound variant of getPoint, using the same cache key space.
            c = resourceLoader.newLabelWithOwner(target, name);
            cache.put(name, c);
        }
        return (PointHandler)c;
    }

    private PointHandler getPoint(String name) {
        Handler c = cache.get(name);
        if (c == null) {
            // Creates the handler on first use through newLabel.
            c = resourceLoader.newLabel(name);
            cache.put(name, c);
        }
        return (PointHandler)c;
    }

    private PointHandler removePoint(String name) {
        // Returns null if the name was never added. The entry stays cached, so the other mouse
        // events keep using it.
        return (PointHandler)cache.get(name);
    }

    private ControlHandler getControlHandler(String name) {
        Handler c = cache.get(name);
        if (c == null) {
            // Creates the handler on first use through newSlider. removeControlHandler takes it
            // out of the cache.
            c = resourceLoader.newSlider(name);
            cache.put(name, c);
        }
        return (ControlHandler)c;
    }

    private ControlHandler removeControlHandler(String name) {
        return (ControlHandler)cache.remove(name);
    }
}
