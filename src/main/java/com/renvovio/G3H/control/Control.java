/*
 * Base class for a tree of UI controls. Each control holds its position, size, colors, text and
 * children, paints itself and its children through a shared FontBatch, routes pointer and key
 * input down the tree, and runs per-frame scale, alpha, move and timer animations. Most events are
 * filed under identity keys in the table from getEventHandlers and fired through matches. The
 * paint pass is itself the ON_PAINT_KEY handler list, so default painting, shapes, UI actions,
 * timers and moves run as handlers each time render or drawClip fires paint. Layout keeps the
 * auto* fields as unscaled base bounds and rightMargin/bottomMargin as distances to the parent's
 * far edges; scaling rebuilds bounds from these, and anchors move or stretch children when a
 * parent resizes. onMouseDown records the hit control per button in a capture table, and drag and
 * release go straight to that captured control.
 */
package com.renvovio.G3H.control;

import com.renvovio.black.platform.TextFont;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.black.platform.FontAsset;
import com.renvovio.black.platform.VibrationHelper;
import com.renvovio.brand.animation.sprite.Frame;
import com.renvovio.brand.animation.sprite.SequencePlayer;
import com.renvovio.brand.animation.sprite.SpriteAnimation;
import com.renvovio.brand.cache.SkillEffectFactory;
import com.renvovio.brand.slider.FormManager;
import com.renvovio.brand.Mlql.item.IndexEntry;
import com.renvovio.brand.Mlql.item.TextLabel;
import com.renvovio.brand.animation.data.AnimationLoader;
import com.renvovio.brand.animation.data.FrameData;
import com.renvovio.brand.famg.GameBridge;
import com.renvovio.engine.control.KeyHandler;
import com.renvovio.core.overlay.OverlayController;
import com.renvovio.common.util.geom.Bounds;
import com.renvovio.ui.graphics.geom.Point;
import com.renvovio.ui.graphics.geom.Shape;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Control extends ControlNode implements Cloneable {

    /**
     * Each key is a distinct Object compared by identity. It files one kind of handler in the
     * table from getEventHandlers and is fired through matches; the add/remove methods below pair
     * with these keys one to one.
     */
    private static final Object ON_UPDATE_KEY = new Object();
    private static final Object ON_PAINT_KEY = new Object();
    private static final Object PRE_PAINT_KEY = new Object();
    private static final Object DRAG_KEY = new Object();
    private static final Object PARENT_KEY = new Object();
    private static final Object CONTROL_KEY = new Object();
    private static final Object WHEEL_KEY = new Object();
    private static final Object SCROLL_KEY = new Object();
    private static final Object PRESS_KEY = new Object();
    private static final Object COLOR_KEY = new Object();
    private static final Object MOVE_KEY = new Object();
    private static final Object SIZE_KEY = new Object();
    private static final Object ANCHOR_KEY = new Object();
    private static final Object BACK_COLOR_KEY = new Object();
    private static final Object FORE_COLOR_KEY = new Object();
    private static final Object TEXT_KEY = new Object();
    private static final Object KEY_ACTION = new Object();
    private static final Object KEY_STATE = new Object();
    private static final Object TOUCH_KEY = new Object();
    private static final Object MOUSE_DOWN_KEY = new Object();
    private static final Object MOUSE_DRAG_KEY = new Object();
    private static final Object HOVER_KEY = new Object();
    private static final Object MOUSE_LEAVE_KEY = new Object();
    private static final Object MOUSE_MOVE_KEY = new Object();
    private static final Object VISIBLE_KEY = new Object();
    private static final Object ENABLED_KEY = new Object();
    private static final Object DRAW_KEY = new Object();
    private static final Object FOCUS_KEY = new Object();
    /**
     * Package-visible, unlike most of the keys, so other classes of this package can reach the
     * track handler list.
     */
    static final Object TRACK_KEY = new Object();
    private static final Object TIMER_KEY = new Object();
    static final Object MOVE_TO_KEY = new Object();
    private static final Object UI_ACTION_KEY = new Object();
    private static final Object ACTIVATED_KEY = new Object();
    private static final Object LOAD_KEY = new Object();
    private static final Object GOT_FOCUS_KEY = new Object();
    private static final Object LOSE_FOCUS_KEY = new Object();
    private static final Object KEY_UP_KEY = new Object();
    private static final Object KEY_DOWN_KEY = new Object();
    /**
     * Single shared argument that refresh passes with DRAG_KEY for every control.
     */
    private static final DragToken INVALIDATED = new DragToken();
    /**
     * Single shared Constants object that dispatchKeyEvent and dispatchDirectionEvent hand to
     * dispatchKey, so key handlers receive this object and not the Token those methods were given.
     */
    private static final Constants KEY_INFO = new Constants();

    /** Прозрачные изменения */
    List<DelayState> alphaAnimations;
    /** Актуально для момента нажатия */
    private byte pressState;
    /**
     * Press position in this control's own coordinates, stored by onMouseDown; onMouseDrag adds
     * its x and y to it.
     */
    private int pressY;
    Object tag;
    /**
     * Text without color tags, set by setText; its measured width is the box width given to each
     * colored segment in paintText.
     */
    private String plainText;
    /**
     * Children removed with noAdd false; release disposes them along with the live children.
     */
    List<Control> removedControls;
    /**
     * Distances from this control's bottom and right edges to the parent's, kept current by the
     * update methods and setParent, and read by layoutChildren and layoutScaled to pin the control
     * to the far edges. Example: parent width 200, offsetX 20 and width 100 give rightMargin 80.
     */
    private int bottomMargin;
    private int rightMargin;
    private Control parent;
    /**
     * Path animation started by startTrack; while non-null, startTrack does nothing until
     * stopTrack or clearActiveTimer resets it.
     */
    ActionHandler activeTimer;
    /**
     * Passed to VibrationHelper.vibrate on a press when greater than 0.
     */
    private short clickSound;
    private String name;
    /**
     * Paint-list handler created by moveTo; stopMove removes it.
     */
    private ActionHandler moveAnimation;
    TextLabel richText;
    Point location;
    /**
     * Reset to 0 by moveTo and startTrack before their handler is added.
     */
    int moveStep;
    private Control parentForm;
    private boolean flag;
    private short textAlign;
    /**
     * Set from the index at which addControl or insertControl placed the child.
     */
    private short layer;
    /**
     * Chooses how onMouseUp and onMouseDrag treat the captured control: 0 and 2 fire touch only
     * when released inside the area, 1 fires touch either way with the in-client flag set, and 2
     * also ends the capture once a drag leaves the client rectangle. Other values make onMouseUp
     * return false without firing.
     */
    private byte hitMode;
    /**
     * Parallel to textLines: one color per <color=...> tag, parsed from hex by setText.
     */
    private int[] textColors;
    /**
     * When set, the update methods forward position and size changes to it in screen coordinates.
     */
    OverlayController webView;
    /**
     * Drawn by paintShapes through shapePainter, which joins the paint list when this list is
     * first created.
     */
    List<Shape> shapes;
    /**
     * Straight-line positions precomputed by moveTo, one per step, beginning at the position held
     * when the move started.
     */
    Point[] movePoints;
    /**
     * Timers from startTimer keyed by their callback, so there is one timer per callback.
     */
    HashMap<ActionCallback, TouchState> tweens;
    private boolean checked;
    private String[] textLines;
    /**
     * FrameCollection objects scanned by checkFrameActions on each UI action paint.
     */
    List<FrameCollection> clickHandlers;
    private int anchor;
    /**
     * Scale tween queue; render advances only the first entry on each call.
     */
    List<TweenState> slides;
    /**
     * When true, hit testing and touch areas use clientRect instead of the whole bounds.
     */
    private boolean responseClientRect;
    /** 按下时的坐标 */
    private int pressX;
    /**
     * Reused pointer record of this control, refilled on press, drag and release; release sets it
     * to null.
     */
    MouseInfo mouseInfo = new MouseInfo();
    /**
     * Reused paint context handed to this control's paint handlers and to its children's render in
     * render and drawClip.
     */
    PaintContext clipPainter = new PaintContext();
    /**
     * Reused holder passed with draw, focus and control events; each fire overwrites the control
     * it carries.
     */
    ControlHolder dirtyRegion = new ControlHolder();
    /** 通过布局设置的位置和大小，保持原始值 */
    private int autoLeft = -1;
    /**
     * For each of these four, -1 means no base is recorded. The update methods record the first
     * value they receive, and the set methods reset the field to -1 first, so the value they set
     * becomes the new base.
     */
    private int autoTop = -1;
    private int autoWidth = -1;
    private int autoHeight = -1;
    private int tabIndex = -1;
    private int tabStop = -1;
    boolean flipX = false;
    /**
     * -1 means no shader; render sets any other value around this control's own paint and sets -1
     * again afterwards.
     */
    private int shader = -1;
    /**
     * Paint handler for the shapes list, added to the paint list by addShape.
     */
    private ActionHandler shapePainter = new ShapePainter(this);
    String text = "";
    /** 缩放比例 */
    float scaleX = 1.0F;
    float scaleY = 1.0F;
    /**
     * Applied with graphics.setAlpha only during this control's own paint; 255 is restored before
     * children draw, so each child uses its own value.
     */
    private int alpha = 255;
    private int backColor = -1;
    private int borderColor = -16777216;
    private int foreColor = -16777216;
    private int foreBorderColor = 0;
    private byte fontSize = 12;
    private byte fontType = 0;
    /** 是否允许绘制 */
    private boolean paintEnabled = true;
    /** 是否启用 */
    private boolean enabled = true;
    /**
     * Cleared by release; dispose and onMouseDrag check it.
     */
    boolean created = true;
    private boolean visible = true;
    private boolean multiTouch = false;
    /**
     * True after setText(String, short) or setDigitalText; paintText then draws richText instead
     * of text.
     */
    private boolean digitalText = false;
    /**
     * Shared scratch rectangle for getBounds, getFormBounds, getClientBounds and render; its
     * values hold only until the next of those calls.
     */
    Bounds localBounds = new Bounds();
    /** 客户区区域 */
    Bounds clientRect = new Bounds();
    /**
     * Unscaled client rectangle copied by saveBounds; layoutScaled and restoreAutoBounds rebuild
     * clientRect from it.
     */
    Bounds savedBounds = new Bounds();
    /**
     * Children in paint order, created only when isContainer returns true; null for
     * non-containers.
     */
    List<Control> controls;
    /**
     * Animation state and paint handler for each UI painter. Both maps use the same key and are
     * filled and emptied together; uiActions and uiActionPainters2 do the same for Frame actions.
     */
    HashMap<ActionProvider, ItemState> uiPainterMap;
    HashMap<ActionProvider, ActionHandler> uiPainterActions;
    HashMap<Frame, ItemState> uiActions;
    HashMap<Frame, ActionHandler> uiActionPainters2;
    /**
     * ReleaseHandler registered through register in the constructor.
     */
    private ActionCallback controlCallback;
    private ActionHandler basePaint;
    /** 横坐标 */
    private int offsetX;
    /** 纵坐标 */
    private int offsetY;
    /** 宽度 */
    private int width;
    /** 高度 */
    private int height;

    /**
     * Package-level access to the private clearMovePoints.
     */
    static void clearMovePoints(Control control) {
        control.clearMovePoints();
    }

    /**
     * Frees everything the control owns and marks it as not created. After that, dispose skips the
     * base disposal, onMouseDrag ignores the control and getBounds returns Bounds.DEFAULT. Children
     * and removed children are disposed, the states held in the maps and lists are disposed, and
     * most fields are set to null, so the control must not be used afterwards.
     */
    static void release(Control control) {
        control.tag = null;
        control.text = null;
        if (control.richText != null) {
            control.richText.dispose();
            control.richText = null;
        }
        control.created = false;
        control.location = null;
        control.localBounds = null;
        control.clientRect = null;
        control.savedBounds = null;
        control.clipPainter.dispose();
        control.clipPainter = null;
        control.dirtyRegion = null;
        if (control.shapes != null) {
            control.shapes.clear();
            control.shapes = null;
        }
        control.uiPainterActions.clear();
        control.uiPainterActions = null;
        control.uiActionPainters2.clear();
        control.uiActionPainters2 = null;
        for (Map.Entry<ActionProvider, ItemState> entry : control.uiPainterMap.entrySet()) {
            entry.getValue().dispose();
        }
        control.uiPainterMap.clear();
        control.uiPainterMap = null;
        for (Map.Entry<Frame, ItemState> entry : control.uiActions.entrySet()) {
            entry.getValue().dispose();
        }
        control.uiActions.clear();
        control.uiActions = null;
        if (control.tweens != null) {
            for (Map.Entry<ActionCallback, TouchState> entry : control.tweens.entrySet()) {
                entry.getValue().dispose();
            }
            control.tweens.clear();
            control.tweens = null;
        }
        if (control.slides != null) {
            for (TweenState tween : control.slides) {
                if (tween != null) {
                    tween.dispose();
                }
            }
            control.slides.clear();
            control.slides = null;
        }
        if (control.alphaAnimations != null) {
            for (DelayState animation : control.alphaAnimations) {
                if (animation != null) {
                    animation.dispose();
                }
            }
            control.alphaAnimations.clear();
            control.alphaAnimations = null;
        }
        if (control.clickHandlers != null) {
            for (FrameCollection handler : control.clickHandlers) {
                if (handler != null) {
                    handler.dispose();
                }
            }
            control.clickHandlers.clear();
            control.clickHandlers = null;
        }
        if (control.controls != null) {
            // Children are disposed, not released directly; dispose reaches the superclass only
            // while the child is still created.
            for (int index = 0; index < control.controls.size(); index++) {
                control.controls.get(index).dispose();
            }
            control.controls.clear();
            control.controls = null;
        }
        control.mouseInfo = null;
        control.clearMovePoints();
        if (control.removedControls != null) {
            for (Control removed : control.removedControls) {
                removed.dispose();
            }
            control.removedControls.clear();
            control.removedControls = null;
        }
        if (control.webView != null) {
            control.webView.dispose();
        }
    }

    /**
     * Clears activeTimer so that startTrack can begin a new path; the result is always null.
     */
    static ActionHandler clearActiveTimer(Control control) {
        control.activeTimer = null;
        return null;
    }

    /**
     * Draws shapes in insertion order, each in its own color, relative to the current origin. Type
     * 0 calls drawLine with the shape's lineWidth, 1 draws an outline and 2 a filled rectangle;
     * any other type sets the color and draws nothing.
     */
    static void paintShapes(Control control, PaintContext context) {
        if (control.shapes != null) {
            FontBatch graphics = context.getGraphics();
            for (Shape shape : control.shapes) {
                graphics.setColor(shape.color);
                switch (shape.type) {
                    case 0:
                        graphics.drawLine(shape.x, shape.y, shape.width, shape.height, shape.lineWidth);
                        break;
                    case 1:
                        graphics.drawRect(shape.x, shape.y, shape.width, shape.height);
                        break;
                    case 2:
                        graphics.fillRect(shape.x, shape.y, shape.width, shape.height);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * isContainer is called before subclass fields are initialized, so an override must not depend
     * on them. The base paint handler is added here, so default background and text painting is on
     * until removeBasePaintEvent is called.
     */
    protected Control() {
        if (isContainer()) {
            controls = new ArrayList<>();
        }
        uiPainterMap = new HashMap<>();
        uiPainterActions = new HashMap<>();
        uiActions = new HashMap<>();
        uiActionPainters2 = new HashMap<>();
        controlCallback = new ReleaseHandler(this);
        register(controlCallback);
        basePaint = new ControlPaintHandler(this);
        addHandler(basePaint);
    }

    /**
     * Starts at 0,0 with the given size; these direct field writes fire no events and record no
     * auto bounds.
     */
    protected Control(int width, int height) {
        this();
        offsetX = 0;
        offsetY = 0;
        this.width = width;
        this.height = height;
    }

    @Override
    public void dispose() {
        if (created) {
            super.dispose();
        }
    }

    private void clearMovePoints() {
        if (movePoints != null) {
            for (int i = 0; i < movePoints.length; i++) {
                movePoints[i] = null;
            }
            movePoints = null;
        }
    }

    /**
     * Background and border first, then text on top.
     */
    protected void paint(PaintContext context) {
        FontBatch graphics = context.getGraphics();
        paintBackground(graphics);
        paintText(graphics);
    }

    /**
     * Fills with backColor and outlines with borderColor over the full width and height at the
     * origin.
     */
    protected final void paintBackground(FontBatch graphics) {
        graphics.setColor(backColor);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(borderColor);
        graphics.drawRect(0, 0, width, height);
    }

    protected final void paintText(FontBatch graphics) {
        if (text != null && !text.equals("")) {
            // The font comes from FontAsset by fontType, and its size and scale are set on it at
            // each paint.
            TextFont font = FontAsset.getFont(fontType);
            graphics.setFontData(font);
            font.setSize(fontSize);
            font.setScale(scaleX, scaleY);
            // x and y start at the client rectangle's top-left and are moved to the point that
            // textAlign selects; textAnchor goes to the drawing call with it.
            int x = clientRect.x;
            int y = clientRect.y;
            int textAnchor;
            // Example: textAlign 32 with clientRect (10,10,100,40) moves the point to (60,30) by
            // adding half the width and half the height.
            switch (textAlign) {
                case 1:
                    textAnchor = 20;
                    break;
                case 2:
                    x += clientRect.width >> 1;
                    textAnchor = 17;
                    break;
                case 4:
                    x += clientRect.width;
                    textAnchor = 24;
                    break;
                case 16:
                    y += clientRect.height >> 1;
                    textAnchor = 6;
                    break;
                case 32:
                    x += clientRect.width >> 1;
                    y += clientRect.height >> 1;
                    textAnchor = 3;
                    break;
                case 64:
                    x += clientRect.width;
                    y += clientRect.height >> 1;
                    textAnchor = 10;
                    break;
                case 256:
                    y += clientRect.height;
                    textAnchor = 36;
                    break;
                case 512:
                    x += clientRect.width >> 1;
                    y += clientRect.height;
                    textAnchor = 33;
                    break;
                case 1024:
                    x += clientRect.width;
                    y += clientRect.height;
                    textAnchor = 40;
                    break;
                // Without digitalText these three values draw and return here: colored segments
                // character by character, or outlined text through drawTextLine, which receives
                // textAlign directly. With digitalText they fall through to the default anchor.
                case 2048:
                case 4096:
                case 8192:
                    if (!digitalText) {
                        if (textLines != null) {
                            // 逐字绘制，超出客户区时换行
                            for (int line = 0; line < textLines.length; line++) {
                                // x and y are not reset between segments, so each color continues
                                // where the previous one ended.
                                graphics.setColor(textColors[line]);
                                // Segments that setText left null are skipped.
                                if (textLines[line] != null) {
                                    int index = 0;
                                    String current = null;
                                    // current holds the character being drawn and next the one
                                    // after it. A backslash followed by 'n', the form setText
                                    // turns real newlines into, moves the pen to the start of the
                                    // next line and consumes both characters.
                                    while (index < textLines[line].length()) {
                                        if (current == null) {
                                            current = textLines[line].substring(index, index + 1);
                                        }
                                        String next;
                                        if (index < textLines[line].length() - 1) {
                                            next = textLines[line].substring(index + 1, index + 2);
                                        } else {
                                            next = null;
                                        }
                                        if (current.equals("\\") && "n".equals(next)) {
                                            y += font.getLineHeight();
                                            x = clientRect.x;
                                            index++;
                                            next = null;
                                        } else {
                                            // The pen passes the character first; if that crosses
                                            // the right edge, the character goes to the start of a
                                            // new line. Example: right edge 100, character width
                                            // 10, pen at 95 moves to 105, so y drops one line
                                            // height, x becomes clientRect.x + 10 and the
                                            // character is drawn at clientRect.x.
                                            int charWidth = font.measureWidth(current);
                                            x += charWidth;
                                            if (x > clientRect.right()) {
                                                y += font.getLineHeight();
                                                x = clientRect.x + charWidth;
                                            }
                                            graphics.drawTextWrapped(current, x - charWidth, y, charWidth, 0);
                                        }
                                        index++;
                                        current = next;
                                    }
                                }
                            }
                            return;
                        }
                        // Outline: four copies offset one pixel left, right, up and down in
                        // foreBorderColor, then the text in foreColor on top.
                        graphics.setColor(foreBorderColor);
                        graphics.drawTextLine(text, x - 1, y, clientRect.width, clientRect.height, textAlign);
                        graphics.drawTextLine(text, x + 1, y, clientRect.width, clientRect.height, textAlign);
                        graphics.drawTextLine(text, x, y - 1, clientRect.width, clientRect.height, textAlign);
                        graphics.drawTextLine(text, x, y + 1, clientRect.width, clientRect.height, textAlign);
                        graphics.setColor(foreColor);
                        graphics.drawTextLine(text, x, y, clientRect.width, clientRect.height, textAlign);
                        return;
                    }
                    // 数字文本使用默认锚点
                default:
                    textAnchor = 0;
                    break;
            }
            // Colored segments without wrapping are laid end to end: each is drawn at x with the
            // width of the whole plain text, then x moves on by the segment's own measured width.
            if (!digitalText) {
                if (textLines != null) {
                    int plainWidth = font.measureWidth(plainText);
                    for (int line = 0; line < textLines.length; line++) {
                        graphics.setColor(textColors[line]);
                        graphics.drawTextWrapped(textLines[line], x, y, plainWidth, textAnchor);
                        x += font.measureWidth(textLines[line]);
                    }
                } else {
                    // Uncolored text: drawTextAligned receives both the border and the fill color.
                    graphics.drawTextAligned(text, x, y, textAnchor, foreBorderColor, foreColor);
                }
            } else {
                // Digital text is drawn by richText at the current scale.
                richText.draw(graphics, x, y, textAnchor, false, scaleX, scaleY);
            }
        }
    }

    /**
     * Paints this control and its children at the current origin (the caller has moved the origin
     * to the control), clipped to the control's own area. Only the graphics of context are used.
     */
    public final void drawClip(PaintContext context) {
        FontBatch graphics = context.getGraphics();
        clipPainter.setGraphics(graphics);
        // The clip covers the whole control, unlike render, which cuts it to what is visible
        // inside the parent.
        clipPainter.setClipRectangle(0, 0, width, height);
        graphics.setClip(0, 0, width, height);
        firePaint(clipPainter);
        graphics.endBatch();
        // Every visible, paint-enabled child is rendered, without the bounds test that render
        // applies.
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                Control element = controls.get(i);
                if (element.visible && element.paintEnabled) {
                    element.render(clipPainter);
                }
            }
        }
        // The clip is set again because the children's render calls replace it.
        graphics.setClip(0, 0, width, height);
        forcePaintOverlay(clipPainter);
    }

    /**
     * The overlay pass drawn even where onPaint holds it back.
     */
    public void forcePaintOverlay(PaintContext context) {
        onPaint(context);
    }

    /**
     * Removes the default background and text handler from the paint list; shapes, UI actions and
     * the onPaint overlay still run.
     */
    public void removeBasePaintEvent() {
        removeHandler(basePaint);
    }

    /**
     * Paints this control at offsetX, offsetY from the current origin, clipped to what is visible
     * inside the parent's clip, then its children and the onPaint overlay, and then advances one
     * step of the first scale tween and of the first alpha animation. The context's clip rectangle
     * is in the parent's coordinates.
     */
    public void render(PaintContext context) {
        FontBatch graphics = context.getGraphics();
        Bounds clipRectangle = context.getClipRectangle();
        int left = offsetX;
        int top = offsetY;
        // After translate, getTranslateX/Y give this control's absolute origin, and
        // parentX/parentY recover the parent's origin by subtracting the offset.
        graphics.translate(left, top);
        int translateX = graphics.getTranslateX();
        int translateY = graphics.getTranslateY();
        int parentX = translateX - left;
        int parentY = translateY - top;
        if (clipRectangle.x > 0) {
            int overflow = clipRectangle.x - left;
            if (overflow > 0) {
                translateX -= overflow;
            }
        }
        if (clipRectangle.y > 0) {
            int overflow = clipRectangle.y - top;
            if (overflow > 0) {
                translateY -= overflow;
            }
        }
        // startX and startY are the larger of the parent's and this control's absolute origin, so
        // a child with a negative left is cut where the parent begins.
        int startX;
        if (parentX > translateX) {
            startX = parentX;
        } else {
            startX = translateX;
        }
        int startY;
        if (parentY > translateY) {
            startY = parentY;
        } else {
            startY = translateY;
        }
        // right and bottom end at whichever comes first: the clip's far edge in the parent or this
        // control's own far edge.
        int clipRight = clipRectangle.width + parentX;
        int right = width + translateX;
        if (clipRight <= right) {
            right = clipRight;
        }
        int clipBottom = clipRectangle.height + parentY;
        int bottom = height + translateY;
        if (clipBottom <= bottom) {
            bottom = clipBottom;
        }
        int clipW;
        int clipX;
        // With a positive clip origin the clip is turned straight into local coordinates and kept
        // within the control. Example: clip x 30 and width 100, left 20, width 50 gives clipX 10
        // and a raw clipW of 100, which is cut to 50 - 10 = 40.
        if (clipRectangle.x > 0) {
            clipX = clipRectangle.x - left;
            if (clipX < 0) {
                clipX = 0;
            }
            clipW = clipRectangle.x + clipRectangle.width - left - clipX;
            if (clipW < 0) {
                clipW = 0;
            } else if (clipW > width - clipX) {
                clipW = width - clipX;
                if (clipW < 0) {
                    clipW = 0;
                }
            }
        } else {
            // Without a positive clip origin, the clip starts at startX in local coordinates.
            // Example: parentX 0, clip width 100, left -20 and width 50 give translateX -20,
            // startX 0, clipX 20, right min(100, 30) = 30 and clipW 30, so local 20 to 50 is
            // drawn.
            clipX = startX - translateX;
            clipW = right - startX;
        }
        int clipY;
        int clipH;
        if (clipRectangle.y > 0) {
            clipY = clipRectangle.y - top;
            if (clipY < 0) {
                clipY = 0;
            }
            clipH = clipRectangle.y + clipRectangle.height - top - clipY;
            if (clipH < 0) {
                clipH = 0;
            } else if (clipH > height - clipY) {
                clipH = height - clipY;
                if (clipH < 0) {
                    clipH = 0;
                }
            }
        } else {
            clipY = startY - translateY;
            clipH = bottom - startY;
        }
        // Only this control's own paint depends on paintEnabled; its children still render when it
        // is false.
        if (paintEnabled) {
            graphics.setClip(clipX, clipY, clipW, clipH);
            // Alpha and shader apply to this control's paint handlers only and are reset before
            // the children draw.
            graphics.setAlpha(alpha);
            if (shader != -1) {
                graphics.setShader(shader);
            }
            clipPainter.setGraphics(graphics);
            clipPainter.setClipRectangle(clipX, clipY, clipW, clipH);
            // Runs the pre-paint handlers and then the paint list.
            firePaint(clipPainter);
            if (shader != -1) {
                graphics.setShader(-1);
            }
            graphics.setAlpha(255);
            // Queued drawing is flushed before the children change the clip.
            graphics.endBatch();
        }
        if (controls != null) {
            // localBounds is reused as this control's local rectangle; children whose bounds do
            // not intersect it are skipped.
            localBounds.x = 0;
            localBounds.y = 0;
            localBounds.width = width;
            localBounds.height = height;
            Bounds bounds = localBounds;
            for (int i = 0; i < controls.size(); i++) {
                Control element = controls.get(i);
                if (element.visible && element.paintEnabled && bounds.intersects(element.getBounds())) {
                    element.render(clipPainter);
                }
            }
        }
        // The overlay pass draws over the children, inside this control's clip.
        if (paintEnabled && clipPainter != null) {
            graphics.setClip(clipX, clipY, clipW, clipH);
            onPaint(clipPainter);
        }
        // The origin is restored before the animation steps, so later siblings draw at the
        // parent's origin.
        graphics.translate(-left, -top);
        // One tween step per render: elapsed counts up to duration while stepX and stepY are added
        // to the current scale. At the end the exact end scale is applied, the tween leaves the
        // queue (null once empty) and an ActionRunnable carrying it is posted to FormManager
        // instead of running inside render.
        if (slides != null && slides.size() > 0) {
            TweenState tween = slides.get(0);
            if (tween.elapsed == tween.duration) {
                applyScale(tween.endX, tween.endY);
                slides.remove(tween);
                if (slides.size() == 0) {
                    slides = null;
                }
                FormManager.getInstance().postRunnable(new ActionRunnable(this, tween));
            } else {
                tween.elapsed++;
                tween.startX += tween.stepX;
                tween.startY += tween.stepY;
                applyScale((int) tween.startX, (int) tween.startY);
            }
        }
        // Same pattern for alpha. Type 0 changes the control alpha and type 1 the text color
        // alpha, and the running value is clamped to 0..255 before it is applied. Example: start 0
        // and step 51 reach 255 after five steps.
        if (alphaAnimations != null && alphaAnimations.size() > 0) {
            DelayState animation = alphaAnimations.get(0);
            if (animation.count == animation.duration) {
                switch (animation.type) {
                    case 0: // Alpha平滑
                        setAlpha(animation.end, animation.repeat);
                        break;
                    case 1: // 字体透明度
                        setForeAlpha(animation.end, animation.repeat);
                        break;
                    default:
                        break;
                }
                alphaAnimations.remove(animation);
                if (alphaAnimations.size() == 0) {
                    alphaAnimations = null;
                }
                FormManager.getInstance().postRunnable(new DelayRunnable(this, animation));
            } else {
                animation.count++;
                animation.start += animation.step;
                if (animation.start < 0.0F) {
                    animation.start = 0.0F;
                } else if (animation.start > 255.0F) {
                    animation.start = 255.0F;
                }
                switch (animation.type) {
                    case 0: // Alpha平滑
                        setAlpha((int) animation.start, animation.repeat);
                        break;
                    case 1: // 字体透明度
                        setForeAlpha((int) animation.start, animation.repeat);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 按锚点和缩放后的大小重新布局
     * 锚点低位为水平方向（左、中、右），高位为垂直方向（上、中、下）
     */
    private void layoutScaled(int scaledWidth, int scaledHeight) {
        // Horizontally, each case scales offsetX, centers by half the size change, or keeps the
        // scaled rightMargin from the parent's right edge; vertically it does the same with
        // offsetY, height and bottomMargin. Example: width 100 scaled to 150 gives left offsetX -
        // 25. An unlisted anchor leaves the position unchanged, and the cases that read parent
        // need one.
        switch (anchor) {
            case 4097:
                updateLeft((int) (offsetX * scaleX));
                updateTop((int) (offsetY * scaleY));
                break;
            case 4112:
                updateLeft(offsetX + (width - scaledWidth) / 2);
                updateTop((int) (offsetY * scaleY));
                break;
            case 4352:
                updateLeft((int) (parent.width - scaledWidth - rightMargin * scaleX));
                updateTop((int) (offsetY * scaleY));
                break;
            case 65537:
                updateLeft((int) (offsetX * scaleX));
                updateTop(offsetY + (height - scaledHeight) / 2);
                break;
            case 65552:
                updateLeft(offsetX + (width - scaledWidth) / 2);
                updateTop(offsetY + (height - scaledHeight) / 2);
                break;
            case 65792:
                updateLeft((int) (parent.width - scaledWidth - rightMargin * scaleX));
                updateTop(offsetY + (height - scaledHeight) / 2);
                break;
            case 1048577:
                updateLeft((int) (offsetX * scaleX));
                updateTop((int) (parent.height - scaledHeight - bottomMargin * scaleY));
                break;
            case 1048592:
                updateLeft(offsetX + (width - scaledWidth) / 2);
                updateTop((int) (parent.height - scaledHeight - bottomMargin * scaleY));
                break;
            case 1048832:
                updateLeft((int) (parent.width - scaledWidth - rightMargin * scaleX));
                updateTop((int) (parent.height - scaledHeight - bottomMargin * scaleY));
                break;
            default:
                break;
        }
        // Size changes go through updateWidth and updateHeight, so children are laid out and
        // resize events fire; clientRect is rebuilt from savedBounds rather than from its current
        // values.
        updateWidth(scaledWidth);
        updateHeight(scaledHeight);
        clientRect.x = (int) (savedBounds.x * scaleX);
        clientRect.y = (int) (savedBounds.y * scaleY);
        clientRect.width = (int) (savedBounds.width * scaleX);
        clientRect.height = (int) (savedBounds.height * scaleY);
        fireAnchored(Token.INSTANCE);
    }

    /**
     * Values are percentages, so 150 gives 1.5. Position and size are reset to their base auto
     * values before layout, so repeated calls do not compound: autoWidth 100 at 150 gives width
     * 150 whatever the current width is. Children get the same percentages, applied to their own
     * bases.
     */
    public void setScale(int scaleX, int scaleY) {
        this.scaleX = scaleX / 100.0F;
        this.scaleY = scaleY / 100.0F;
        if (autoWidth == -1) {
            autoWidth = width;
        }
        if (autoHeight == -1) {
            autoHeight = height;
        }
        int autoW = (int) (autoWidth * this.scaleX);
        int autoH = (int) (autoHeight * this.scaleY);
        if (autoLeft != -1) {
            offsetX = autoLeft;
        }
        if (autoTop != -1) {
            offsetY = autoTop;
        }
        if (autoWidth != -1) {
            width = autoWidth;
        }
        if (autoHeight != -1) {
            height = autoHeight;
        }
        // Margins are measured with the unscaled size against the parent's current size.
        if (parent != null) {
            rightMargin = parent.width - offsetX - width;
            bottomMargin = parent.height - offsetY - height;
        }
        layoutScaled(autoW, autoH);
        if (controls != null) {
            for (Control child : controls) {
                child.setScale(scaleX, scaleY);
            }
        }
    }

    /**
     * Like setScale, but restoreAutoBounds restores the base bounds, clientRect and margins first,
     * and the restored size is then scaled; scale tweens call this on each step.
     */
    private void applyScale(int scaleX, int scaleY) {
        restoreAutoBounds();
        this.scaleX = scaleX / 100.0F;
        this.scaleY = scaleY / 100.0F;
        layoutScaled((int) (width * this.scaleX), (int) (height * this.scaleY));
        if (controls != null) {
            for (Control child : controls) {
                child.applyScale(scaleX, scaleY);
            }
        }
    }

    /**
     * 更新子控件位置的锚标
     */
    private void layoutChildren() {
        if (controls != null) {
            for (Control element : controls) {
                // Children keep their margins to this control's right or bottom edge by moving or
                // stretching. Example: rightMargin 80, width 100 and a new parent width of 300:
                // anchor 4352 moves left to 120, and anchor 4112 stretches width to 300 - 80 -
                // offsetX. Other anchors leave the child alone.
                switch (element.anchor) {
                    case 4112:
                        element.updateWidth(width - element.rightMargin - element.offsetX);
                        break;
                    case 4352:
                        element.updateLeft(width - element.rightMargin - element.width);
                        break;
                    case 65537:
                        element.updateHeight(height - element.bottomMargin - element.offsetY);
                        break;
                    case 65552:
                        element.updateWidth(width - element.rightMargin - element.offsetX);
                        element.updateHeight(height - element.bottomMargin - element.offsetY);
                        break;
                    case 65792:
                        element.updateLeft(width - element.rightMargin - element.width);
                        element.updateHeight(height - element.bottomMargin - element.offsetY);
                        break;
                    case 1048577:
                        element.updateTop(height - element.bottomMargin - element.height);
                        break;
                    case 1048592:
                        element.updateWidth(width - element.rightMargin - element.offsetX);
                        element.updateTop(height - element.bottomMargin - element.height);
                        break;
                    case 1048832:
                        element.updateLeft(width - element.rightMargin - element.width);
                        element.updateTop(height - element.bottomMargin - element.height);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final float getScaleY() {
        return scaleY;
    }

    /**
     * 更新控件显示效果
     */
    public void refresh() {
        // Fires DRAG_KEY with the shared INVALIDATED token; what gets redrawn depends on the
        // DragHandler objects registered.
        matches(DRAG_KEY, INVALIDATED);
    }

    private void refreshParent() {
        if (parent != null) {
            parent.refresh();
        }
    }

    public void setShader(int shaderId) {
        this.shader = shaderId;
    }

    /**
     * Recursion passes through containers only, carrying the same shader id to their children.
     */
    public void setShader(int shaderId, boolean allContain) {
        setShader(shaderId);
        if (allContain && isContainer()) {
            for (Control element : controls) {
                element.setShader(shaderId, allContain);
            }
        }
    }

    /**
     * x and y are in the parent's coordinates; clientRect is local, so the point is shifted by the
     * offset first.
     */
    private boolean hitTest(int x, int y) {
        return responseClientRect ? clientRect.contains(x - offsetX, y - offsetY) : getBounds().contains(x, y);
    }

    /**
     * Returns an area in local coordinates: clientRect itself when responseClientRect is set
     * (callers get the live object), otherwise the shared localBounds moved to 0,0 with this
     * control's size.
     */
    public final Bounds getClientBounds() {
        Bounds bounds;
        if (responseClientRect) {
            bounds = this.clientRect;
        } else {
            bounds = getBounds();
            bounds.x -= offsetX;
            bounds.y -= offsetY;
        }
        return bounds;
    }

    /**
     * @param ra
     * @param button
     * @param captureControls
     * @return <strong>true</strong> 表示找到控件，否则 <strong>false</strong>
     */
    protected boolean onMouseDown(MouseInfo ra, int button, Hashtable<Integer, Control> captureControls) {
        boolean over = false;
        boolean isFindControl;
        // ra arrives in this control's local coordinates. Children are tried from last to first,
        // the last one painted on top. Each gets ra shifted into its own coordinates, and a child
        // that does not take the press shifts it back before returning.
        if (controls != null && controls.size() > 0 && visible) {
            // 倒序从组件中查找
            int index = controls.size() - 1;
            isFindControl = false;
            for (; index >= 0; index--) {
                Control o = controls.get(index);
                if (o.visible && o.hitTest(ra.getX(), ra.getY())) {
                    ra.setPosition(ra.getX() - o.offsetX, ra.getY() - o.offsetY);
                    isFindControl = o.onMouseDown(ra, button, captureControls);
                    if (isFindControl) {
                        return true;
                    }
                }
            }
        } else {
            isFindControl = false;
        }
        // absX and absY put the point back into the parent's coordinates, for this control's own
        // hit test and for the caller's next sibling.
        int x = ra.getX();
        int absX = offsetX + x;
        int y = ra.getY();
        int absY = offsetY + y;
        // Only button 0 is taken unless multiTouch is set.
        if (!isFindControl && (multiTouch || button == 0) && hitTest(absX, absY)) {
            // Enabled controls fire MOUSE_DOWN_KEY and disabled ones MOUSE_LEAVE_KEY; a vibration
            // follows only when matches returns true and clickSound is positive.
            if (pressState != 1) {
                if (enabled) {
                    if (matches(MOUSE_DOWN_KEY, ra) && clickSound > 0) {
                        VibrationHelper.vibrate(clickSound);
                    }
                } else if (matches(MOUSE_LEAVE_KEY, ra) && clickSound > 0) {
                    VibrationHelper.vibrate(clickSound);
                }
            }
            // The press is stored in local coordinates and this control is captured for the
            // button, so drag and release reach it even outside its area.
            pressX = ra.getX();
            pressY = ra.getY();
            mouseInfo.setPosition(pressX, pressY);
            captureControls.put(button, this);
            over = true;
        } else {
            ra.setPosition(absX, absY);
        }
        return over;
    }

    /**
     * @param ra
     * @param button
     * @param captureControls
     * @return true 找到控件， false没找到控件
     */
    protected final boolean onMouseUp(MouseInfo ra, int button, Hashtable<Integer, Control> captureControls) {
        // The capture is removed first, so each press is released at most once.
        Control o = captureControls.get(button);
        captureControls.remove(Integer.valueOf(button));
        boolean over;
        if (o != null) {
            // ra must be in the same coordinates as getFormBounds, and subtracting the control's
            // form position makes it local. A captured control without mouseInfo gets a temporary
            // record.
            MouseInfo child = o.mouseInfo;
            if (child == null) {
                child = new MouseInfo();
            }
            Bounds rect = o.getFormBounds();
            child.setInClient(false);
            child.setPositionAndType(ra.getX() - rect.x, ra.getY() - rect.y, 1);
            switch (o.hitMode) {
                case 0:
                case 2:
                    // For modes 0 and 2, touch fires only when the release falls inside the client
                    // rectangle (with responseClientRect) or the whole bounds; the shared
                    // localBounds is changed in place for this test.
                    if (o.responseClientRect) {
                        rect.x += o.clientRect.x;
                        rect.y += o.clientRect.y;
                        rect.width = o.clientRect.width;
                        rect.height = o.clientRect.height;
                    }
                    if (rect.contains(ra.getX(), ra.getY())) {
                        child.setInClient(true);
                        o.fireTouch(child);
                    }
                    o.onReleased();
                    over = true;
                    break;
                case 1:
                    child.setInClient(rect.contains(ra.getX(), ra.getY()));
                    o.fireTouch(child);
                    o.onReleased();
                    over = true;
                    break;
                // Any other mode fires nothing, skips onReleased and reports false.
                default:
                    over = false;
                    break;
            }
        } else {
            over = false;
        }
        return over;
    }

    protected void onReleased() {
    }

    /**
     * 更新与鼠标拖动相关的控件状态
     * @param ra 输入设备
     * @param button 输入设备按键
     * @param x
     * @param y
     * @param absX
     * @param absY
     * @param captureControls
     * @return <strong>true</strong> 表示有控件处理了拖动
     */
    protected boolean onMouseDrag(MouseInfo ra, int button, int x, int y, int absX, int absY,
            Hashtable<Integer, Control> captureControls) {
        // Only the control captured for the button gets the drag; a released control, with created
        // false, is ignored.
        Control o = captureControls.get(button);
        boolean draged;
        if (o != null && o.created) {
            // 更新相对于按下时的坐标和绝对坐标
            o.mouseInfo.setPositionAndDelta(o.pressX + x, o.pressY + y, absX, absY);
            // Mode 2 ends the capture once the pointer leaves the client rectangle: touch and
            // onReleased run now, and the later release finds no captured control.
            if (o.hitMode == 2) {
                Bounds rect = o.getFormBounds();
                rect.x += o.clientRect.x;
                rect.y += o.clientRect.y;
                rect.width = o.clientRect.width;
                rect.height = o.clientRect.height;
                o.mouseInfo.setPositionAndType(ra.getX(), ra.getY(), 1);
                if (!rect.contains(o.mouseInfo.getX(), o.mouseInfo.getY())) {
                    o.fireTouch(o.mouseInfo);
                    o.onReleased();
                    captureControls.remove(Integer.valueOf(button));
                }
            } else {
                MouseInfo child = o.mouseInfo;
                if (o.pressState != 1) {
                    if (o.enabled) {
                        o.matches(MOUSE_DRAG_KEY, child);
                    } else {
                        o.matches(MOUSE_MOVE_KEY, child);
                    }
                }
            }
            draged = true;
        } else {
            draged = false;
        }
        return draged;
    }

    /**
     * A non-container passes the child to its own parent, which must exist. The child's layer is
     * its index at that moment, it inherits this control's parentForm when one is set, and
     * DRAW_KEY fires with the child.
     */
    public void addControl(Control child) {
        if (isContainer()) {
            child.layer = (short) controls.size();
            controls.add(child);
            child.setParent(this);
        } else {
            Control parent = this.parent;
            child.layer = (short) parent.controls.size();
            parent.controls.add(child);
            child.setParent(parent);
        }
        if (parentForm != null) {
            child.setParentForm(parentForm);
        }
        dirtyRegion.setControl(child);
        fireDrawEvent(dirtyRegion);
    }

    /**
     * 插入子控件
     * @param index 插入的控件位置
     * @param child 子控件
     */
    public void insertControl(int index, Control child) {
        // For a container the child goes to index and gets layer index; for a non-container, index
        // is not used and the child is appended to the parent.
        if (isContainer()) {
            child.layer = (short) index;
            controls.add(index, child);
            child.setParent(this);
        } else {
            Control parent = this.parent;
            child.layer = (short) parent.controls.size();
            parent.controls.add(child);
            child.setParent(parent);
        }
        if (parentForm != null) {
            child.setParentForm(parentForm);
        }
        dirtyRegion.setControl(child);
        fireDrawEvent(dirtyRegion);
    }

    /**
     * 移除子控件
     * @param o 移除的控件
     * @param noAdd 为 true 时不加入已移除控件列表
     */
    public final void removeControl(Control o, boolean noAdd) {
        // Only removes from the list: the child's parent and parentForm stay set. FOCUS_KEY fires
        // with the removed control. With noAdd false the child is kept in removedControls and
        // disposed at release; with true the caller keeps ownership.
        controls.remove(o);
        dirtyRegion.setControl(o);
        ControlHolder holder = dirtyRegion;
        matches(FOCUS_KEY, holder);
        if (!noAdd) {
            if (removedControls == null) {
                removedControls = new ArrayList<>();
            }
            removedControls.add(o);
        }
    }

    public void removeControl(Control child) {
        removeControl(child, false);
    }

    public void removeControl(int index) {
        removeControl(controls.get(index));
    }

    public final void removeAllControls() {
        // Runs backwards so each removal leaves the indices still to visit unchanged.
        for (int i = controls.size() - 1; i >= 0; i--) {
            removeControl(controls.get(i));
        }
    }

    public final boolean containsControl(Control o) {
        return controls.contains(o);
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * toString in this class returns getName, so the fallback uses the superclass toString.
     */
    public final String getName() {
        return name != null ? name : super.toString();
    }

    public int getLeft() {
        return offsetX;
    }

    /**
     * Records the first value as autoLeft when no base is stored. Then, only if the value changes,
     * it updates rightMargin and the web view, refreshes the parent and fires the move events.
     */
    protected final void updateLeft(int x) {
        if (autoLeft == -1) {
            autoLeft = x;
        }
        if (offsetX != x) {
            offsetX = x;
            if (parent != null) {
                rightMargin = parent.width - offsetX - width;
            }
            if (webView != null) {
                webView.setX(getLeftToScreen());
            }
            refreshParent();
            fireMoved(Token.INSTANCE);
        }
    }

    /**
     * Clears the base first, so the given value becomes the new autoLeft that setScale and scale
     * tweens start from.
     */
    public void setLeft(int left) {
        autoLeft = -1;
        updateLeft(left);
    }

    /**
     * A relative move that also resets the base position.
     */
    public void addLeft(int delta) {
        setLeft(offsetX + delta);
    }

    public int getTop() {
        return offsetY;
    }

    protected final void updateTop(int y) {
        if (autoTop == -1) {
            autoTop = y;
        }
        if (offsetY != y) {
            offsetY = y;
            if (parent != null) {
                bottomMargin = parent.height - offsetY - height;
            }
            if (webView != null) {
                webView.setY(getTopToScreen());
            }
            refreshParent();
            fireMoved(Token.INSTANCE);
        }
    }

    public void setTop(int top) {
        autoTop = -1;
        updateTop(top);
    }

    public void addTop(int delta) {
        setTop(offsetY + delta);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Like updateLeft, but it also lays out anchored children and fires SIZE_KEY.
     */
    protected void updateWidth(int w) {
        if (autoWidth == -1) {
            autoWidth = w;
        }
        if (w != width) {
            width = w;
            if (parent != null) {
                rightMargin = parent.width - offsetX - width;
            }
            if (webView != null) {
                webView.setWidth(width);
            }
            // layoutChildren runs after width is stored, since the children read it.
            layoutChildren();
            refreshParent();
            fireResized(Token.INSTANCE);
        }
    }

    public void setWidth(int width) {
        autoWidth = -1;
        updateWidth(width);
    }

    public int getHeight() {
        return height;
    }

    protected void updateHeight(int h) {
        if (autoHeight == -1) {
            autoHeight = h;
        }
        if (h != height) {
            height = h;
            if (parent != null) {
                bottomMargin = parent.height - offsetY - height;
            }
            if (webView != null) {
                webView.setHeight(height);
            }
            layoutChildren();
            refreshParent();
            fireResized(Token.INSTANCE);
        }
    }

    public void setHeight(int height) {
        autoHeight = -1;
        updateHeight(height);
    }

    /**
     * Copies the base bounds straight into the fields without firing events and restores
     * clientRect from savedBounds; a missing base is first taken from the current value. Margins
     * use the parent's base size when it has one, so they are in unscaled terms.
     */
    private void restoreAutoBounds() {
        if (autoLeft == -1) {
            autoLeft = offsetX;
        }
        if (autoTop == -1) {
            autoTop = offsetY;
        }
        if (autoWidth == -1) {
            autoWidth = width;
        }
        if (autoHeight == -1) {
            autoHeight = height;
        }
        offsetX = autoLeft;
        offsetY = autoTop;
        width = autoWidth;
        height = autoHeight;
        clientRect.x = savedBounds.x;
        clientRect.y = savedBounds.y;
        clientRect.width = savedBounds.width;
        clientRect.height = savedBounds.height;
        if (parent != null) {
            rightMargin = (parent.autoWidth != -1 ? parent.autoWidth : parent.width) - offsetX - width;
            bottomMargin = (parent.autoHeight != -1 ? parent.autoHeight : parent.height) - offsetY - height;
        }
        if (webView != null) {
            webView.setBounds(getLeftToScreen(), getTopToScreen(), width, height);
        }
    }

    public Control getParent() {
        return parent;
    }

    /**
     * The same parent does nothing. Otherwise margins are recomputed against the new parent (left
     * unchanged for null) and PARENT_KEY fires; no child list is changed here.
     */
    public void setParent(Control parent) {
        if (parent != this.parent) {
            this.parent = parent;
            if (this.parent != null) {
                rightMargin = this.parent.width - offsetX - width;
                bottomMargin = this.parent.height - offsetY - height;
            }
            Token token = Token.INSTANCE;
            matches(PARENT_KEY, token);
        }
    }

    public Control getParentForm() {
        return parentForm;
    }

    /**
     * Children are updated first, then this control, and CONTROL_KEY fires on the form with this
     * control. form must not be null. A form passed to itself is skipped, so a form does not
     * become its own parentForm and its children are not visited.
     */
    public final void setParentForm(Control form) {
        if (this != form) {
            List<Control> list = getControls();
            if (list != null) {
                for (Control element : list) {
                    element.setParentForm(form);
                }
            }
            parentForm = form;
            dirtyRegion.setControl(this);
            form.fireControlEvent(dirtyRegion);
        }
    }

    /**
     * The live list, null for non-containers.
     */
    public List<Control> getControls() {
        return controls;
    }

    public Control getControl(int index) {
        return controls.get(index);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * No change means no event. Visibility gates painting in render and drawClip, the child hit
     * test in onMouseDown, and key dispatch.
     */
    public void setVisible(boolean visible) {
        if (visible != this.visible) {
            this.visible = visible;
            refresh();
            Token token = Token.INSTANCE;
            matches(VISIBLE_KEY, token);
        }
    }

    public boolean isPaint() {
        return paintEnabled;
    }

    /**
     * Fires nothing and does not refresh; it takes effect at the next render.
     */
    public void setPaint(boolean enabled) {
        this.paintEnabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Disabled controls still receive pointer input but fire the MOUSE_LEAVE, MOUSE_MOVE and HOVER
     * keys instead of down, drag and touch; key dispatch skips them and their children.
     */
    public void setEnabled(boolean enabled) {
        if (enabled != this.enabled) {
            this.enabled = enabled;
            refresh();
            Token token = Token.INSTANCE;
            matches(ENABLED_KEY, token);
        }
    }

    public void setEnabled(boolean enabled, boolean allContain) {
        setEnabled(enabled);
        if (allContain && isContainer()) {
            for (Control element : controls) {
                element.setEnabled(enabled, allContain);
            }
        }
    }

    public final byte getPressState() {
        return pressState;
    }

    public final void setPressState(byte pressState) {
        this.pressState = pressState;
    }

    /**
     * 设置鼠标命中检测模式
     * @param hitMode
     */
    public final void setHitMode(byte hitMode) {
        this.hitMode = hitMode;
    }

    public boolean isCreated() {
        return created;
    }

    public void setResponseClientRectangle(boolean responseClientRect) {
        this.responseClientRect = responseClientRect;
    }

    public final boolean isResponseClientRectangle() {
        return responseClientRect;
    }

    public final void setMultiTouch(boolean multiTouch) {
        this.multiTouch = multiTouch;
    }

    public short getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(short align) {
        this.textAlign = align;
    }

    public int getBackColor() {
        return backColor;
    }

    /**
     * The long argument is stored as its low 32 bits; a change refreshes and fires BACK_COLOR_KEY.
     */
    public void setBackColor(long backColor) {
        if (backColor != this.backColor) {
            this.backColor = (int) backColor;
            refresh();
            Token token = Token.INSTANCE;
            matches(BACK_COLOR_KEY, token);
        }
    }

    public int getForeColor() {
        return foreColor;
    }

    public void setForeColor(long foreColor) {
        if (foreColor != this.foreColor) {
            this.foreColor = (int) foreColor;
            refresh();
            fireForeColorChanged(Token.INSTANCE);
        }
    }

    public int getForeBorderColor() {
        return foreBorderColor;
    }

    /**
     * Outline color for the outlined text and for drawTextAligned; fires the same event as
     * setForeColor.
     */
    public void setForeBorderColor(long foreBorderColor) {
        if (foreBorderColor != this.foreBorderColor) {
            this.foreBorderColor = (int) foreBorderColor;
            refresh();
            fireForeColorChanged(Token.INSTANCE);
        }
    }

    public byte getFontSize() {
        return fontSize;
    }

    /**
     * Read at paint time; no refresh or event.
     */
    public void setFontSize(byte size) {
        this.fontSize = size;
    }

    public byte getFontType() {
        return fontType;
    }

    public void setFontType(byte fontType) {
        this.fontType = fontType;
    }

    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Unlike the other color setters, this refreshes without comparing and fires no event.
     */
    public void setBorderColor(long borderColor) {
        this.borderColor = (int) borderColor;
        refresh();
    }

    public String getText() {
        return text;
    }

    /**
     * Parses <color=HEX>...</color> markup into textLines, textColors and plainText; text without
     * markup is kept whole. Example: <color=ff0000>a</color><color=00ff00>b</color> gives segments
     * a and b, two colors parsed as hex, and plainText ab. Each call clears digitalText and fires
     * TEXT_KEY.
     */
    public void setText(String text) {
        digitalText = false;
        String old = this.text;
        if (text != null) {
            int index = -1;
            int count = 0;
            // Counts the opening tags; each search starts one past the last match so the same tag
            // is not found again.
            while (true) {
                index = text.indexOf("<color=", index);
                if (index < 0) {
                    break;
                }
                index++;
                count++;
            }
            // Previous segments are dropped before parsing, even when the new text has no markup.
            if (textLines != null) {
                for (int i = 0; i < textLines.length; i++) {
                    textLines[i] = null;
                }
                textLines = null;
                textColors = null;
            }
            if (count > 0) {
                // 如果有换行则做转义处理
                String escaped;
                // Real newlines become a backslash followed by n, because the '.' in the patterns
                // does not match line terminators; paintText breaks lines at that pair.
                if (text.contains("\n")) {
                    escaped = text.replace("\n", "\\n");
                } else {
                    escaped = text;
                }
                StringBuffer buffer = new StringBuffer();
                // 用长度为count的数组保存每段文字的颜色和对应文字内容
                textLines = new String[count];
                textColors = new int[count];
                // 提取颜色
                Matcher mc = Pattern.compile("<color=([^>]*)").matcher(escaped);
                int i = 0;
                while (mc.find()) {
                    // Long.parseLong reads up to eight hex digits before the cut to int; a value
                    // that is not hex throws NumberFormatException.
                    textColors[i] = (int) Long.parseLong(mc.group(1), 16);
                    i++;
                }
                // 提取不同颜色修饰的文字内容
                Matcher mc2 = Pattern.compile("<color=.*?>(.*?)</color>").matcher(escaped);
                int j = 0;
                while (mc2.find()) {
                    textLines[j] = mc2.group(1);
                    buffer.append(textLines[j]);
                    j++;
                }
                // 保存出去掉颜色修饰的文字内容
                plainText = buffer.toString();
                // 还原换行
                if (plainText.contains("\\n")) {
                    plainText = plainText.replace("\\n", "\n");
                }
                buffer.delete(0, buffer.length());
            } else {
                // Without markup, a literal backslash followed by n becomes a newline, but only
                // when the text differs from the current one.
                if (!text.equals(old) && text.contains("\\n")) {
                    text = text.replace("\\n", "\n");
                }
                plainText = text;
            }
        }
        // null is stored as is; paintText skips null and empty text.
        this.text = text;
        refresh();
        fireTextChanged(Token.INSTANCE);
    }

    /**
     * Switches to digital text: richText is reset and filled from the text with the font entry at
     * fontId in the stages array, which must exist there. text is kept for getText and for the
     * empty check in paintText.
     */
    public void setText(String text, short fontId) {
        if (richText == null) {
            richText = new TextLabel();
        }
        this.text = text;
        digitalText = true;
        IndexEntry fontData = (IndexEntry) GameBridge.getInstance().getGameDataAddin().getStages()[fontId];
        richText.reset();
        richText.resetCursor();
        richText.setText(text, fontData.getIndex());
        refresh();
        fireTextChanged(Token.INSTANCE);
    }

    /**
     * As setText with a font id, but text becomes the decimal string and richText is filled
     * through setNumber.
     */
    public void setDigitalText(int value, short fontId) {
        if (richText == null) {
            richText = new TextLabel();
        }
        text = String.valueOf(value);
        digitalText = true;
        IndexEntry fontData = (IndexEntry) GameBridge.getInstance().getGameDataAddin().getStages()[fontId];
        richText.reset();
        richText.resetCursor();
        richText.setNumber(value, fontData.getIndex());
        refresh();
        fireTextChanged(Token.INSTANCE);
    }

    public final void setClickSound(short val) {
        this.clickSound = val;
    }

    public int getAnchor() {
        return anchor;
    }

    /**
     * Read by layoutScaled and by the parent's layoutChildren; setting it moves nothing until the
     * next resize or scale.
     */
    public void setAnchor(int anchor) {
        this.anchor = anchor;
    }

    /**
     * 设置附加标签
     */
    public final void setFlag(boolean val) {
        this.flag = val;
    }

    public final void setTabIndex(int val) {
        this.tabIndex = val;
    }

    public final int getTabIndex() {
        return tabIndex;
    }

    public final void setTabStop(int val) {
        this.tabStop = val;
    }

    public final int getTabStop() {
        return tabStop;
    }

    /**
     * 是否为容器控件
     * @return
     */
    public boolean isContainer() {
        return true;
    }

    public short getLayer() {
        return layer;
    }

    public void setLayer(short layer) {
        this.layer = layer;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean val) {
        this.checked = val;
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public final boolean isFlipX() {
        return flipX;
    }

    public Bounds getClientRectangle() {
        return clientRect;
    }

    /**
     * 保存客户区域矩形的坐标和大小
     */
    public final void saveBounds() {
        // Call after clientRect holds its unscaled values and before scaling, since scaling and
        // restoreAutoBounds rebuild clientRect from this copy.
        savedBounds.x = clientRect.x;
        savedBounds.y = clientRect.y;
        savedBounds.width = clientRect.width;
        savedBounds.height = clientRect.height;
    }

    /**
     * 获取自身的组件范围
     * @return
     */
    public final Bounds getBounds() {
        // Returns the shared localBounds, refilled on each call in parent coordinates, or
        // Bounds.DEFAULT after release. A later call, or getFormBounds, overwrites the values.
        Bounds bounds;
        if (localBounds != null) {
            localBounds.x = offsetX;
            localBounds.y = offsetY;
            localBounds.width = width;
            localBounds.height = height;
            bounds = localBounds;
        } else {
            bounds = Bounds.DEFAULT;
        }
        return bounds;
    }

    /**
     * Fills the same shared localBounds as getBounds, but with the position relative to the form.
     */
    private Bounds getFormBounds() {
        int ratelX = getLeftToForm();
        int ratelY = getTopToForm();
        Bounds bounds;
        if (localBounds == null) {
            bounds = Bounds.DEFAULT;
        } else {
            localBounds.x = ratelX;
            localBounds.y = ratelY;
            localBounds.width = width;
            localBounds.height = height;
            bounds = localBounds;
        }
        return bounds;
    }

    /**
     * A reused Point; each call overwrites the one returned before.
     */
    public Point getLocation() {
        if (location == null) {
            location = new Point(offsetX, offsetY);
        } else {
            location.setX(offsetX);
            location.setY(offsetY);
        }
        return location;
    }

    /**
     * Sums offsets up to but not including ancestor; if ancestor is not above this control, the
     * walk runs to the root. Example: offsets 5, 20 and 10 going up give 25 relative to the
     * control with offset 10.
     */
    public final int getLeftTo(Control ancestor) {
        int counter = offsetX;
        for (Control a = parent; a != null && a != ancestor; a = a.parent) {
            counter += a.offsetX;
        }
        return counter;
    }

    public final int getTopTo(Control ancestor) {
        int counter = offsetY;
        for (Control a = parent; a != null && a != ancestor; a = a.parent) {
            counter += a.offsetY;
        }
        return counter;
    }

    /**
     * Skips the topmost ancestor, whose offset getLeftToScreen includes. Example: offset 5 under a
     * parent at 20 under a root at 10 gives 25 here and 35 on screen.
     */
    public int getLeftToForm() {
        int counter = offsetX;
        for (Control a = parent; a != null && a.parent != null; a = a.parent) {
            counter += a.offsetX;
        }
        return counter;
    }

    public int getLeftToScreen() {
        int counter = offsetX;
        for (Control a = parent; a != null; a = a.parent) {
            counter += a.offsetX;
        }
        return counter;
    }

    public int getTopToForm() {
        int counter = offsetY;
        for (Control a = parent; a != null && a.parent != null; a = a.parent) {
            counter += a.offsetY;
        }
        return counter;
    }

    public int getTopToScreen() {
        int counter = offsetY;
        for (Control a = parent; a != null; a = a.parent) {
            counter += a.offsetY;
        }
        return counter;
    }

    /**
     * 从别的控件复制位置、大小和显示状态
     *
     * @param o 源控件
     */
    public void copyStateFrom(Control o) {
        // Copies values only: children, handlers, shapes, animations, parent, textLines,
        // textColors and richText stay as they are, and nothing is refreshed or fired. text is
        // shared by reference.
        offsetX = o.offsetX;
        offsetY = o.offsetY;
        width = o.width;
        height = o.height;
        bottomMargin = o.bottomMargin;
        rightMargin = o.rightMargin;
        anchor = o.anchor;
        scaleX = o.scaleX;
        scaleY = o.scaleY;
        autoLeft = o.autoLeft;
        autoTop = o.autoTop;
        autoWidth = o.autoWidth;
        autoHeight = o.autoHeight;
        localBounds.x = o.localBounds.x;
        localBounds.y = o.localBounds.y;
        localBounds.width = o.localBounds.width;
        localBounds.height = o.localBounds.height;
        clientRect.x = o.clientRect.x;
        clientRect.y = o.clientRect.y;
        clientRect.width = o.clientRect.width;
        clientRect.height = o.clientRect.height;
        savedBounds.x = o.savedBounds.x;
        savedBounds.y = o.savedBounds.y;
        savedBounds.width = o.savedBounds.width;
        savedBounds.height = o.savedBounds.height;
        paintEnabled = o.paintEnabled;
        visible = o.visible;
        enabled = o.enabled;
        flag = o.flag;
        responseClientRect = o.responseClientRect;
        multiTouch = o.multiTouch;
        hitMode = o.hitMode;
        tabIndex = o.tabIndex;
        tabStop = o.tabStop;
        fontSize = o.fontSize;
        fontType = o.fontType;
        backColor = o.backColor;
        borderColor = o.borderColor;
        foreColor = o.foreColor;
        foreBorderColor = o.foreBorderColor;
        text = o.text;
        textAlign = o.textAlign;
        digitalText = o.digitalText;
    }

    protected void fireUpdate(Token e) {
        matches(ON_UPDATE_KEY, e);
    }

    /**
     * Pre-paint handlers run with a null argument before the paint list, which holds basePaint,
     * shapePainter, the UI painters, timers and the move and path handlers added through
     * addHandler.
     */
    protected void firePaint(PaintContext e) {
        matches(PRE_PAINT_KEY, (Object) null);
        matches(ON_PAINT_KEY, e);
    }

    private void fireControlEvent(ControlHolder e) {
        matches(CONTROL_KEY, e);
    }

    protected void firePress(Token e) {
        matches(PRESS_KEY, e);
    }

    /**
     * Fires COLOR_KEY, then compares the top byte of backColor, cast to byte, with 255 to decide
     * whether to refresh.
     */
    private void fireColorChanged(Token e) {
        matches(COLOR_KEY, e);
        if ((byte) (backColor >> 24 & 0xffL) < 255) {
            refresh();
        }
    }

    /**
     * A move fires the color event first, which can refresh, and then MOVE_KEY.
     */
    private void fireMoved(Token e) {
        fireColorChanged(Token.INSTANCE);
        matches(MOVE_KEY, e);
    }

    private void fireResized(Token e) {
        matches(SIZE_KEY, e);
    }

    /**
     * The Resize event: the control was laid out again by its anchor and scale.
     */
    private void fireAnchored(Token e) {
        matches(ANCHOR_KEY, e);
    }

    private void fireForeColorChanged(Token e) {
        matches(FORE_COLOR_KEY, e);
    }

    private void fireTextChanged(Token e) {
        matches(TEXT_KEY, e);
    }

    /**
     * Touch for enabled controls and hover for disabled ones; nothing while pressState is 1.
     */
    private void fireTouch(MouseInfo e) {
        if (pressState != 1) {
            if (enabled) {
                matches(TOUCH_KEY, e);
            } else {
                matches(HOVER_KEY, e);
            }
        }
    }

    private void fireDrawEvent(ControlHolder e) {
        matches(DRAW_KEY, e);
    }

    protected final void fireTrackEvent(Token e) {
        matches(TRACK_KEY, e);
    }

    protected final void fireMoveToEvent(Token e) {
        matches(MOVE_TO_KEY, e);
    }

    protected final void fireUIActionEvent(Token e) {
        matches(UI_ACTION_KEY, e);
    }

    protected final void fireTimerEvent(Token e) {
        matches(TIMER_KEY, e);
    }

    public final void addUpdateHandler(ActionCallback callback) {
        getEventHandlers().addHandler(ON_UPDATE_KEY, callback);
    }

    public final void removeUpdateHandler(ActionCallback callback) {
        getEventHandlers().removeHandler(ON_UPDATE_KEY, callback);
    }

    /**
     * 设置一个点击动作
     * @param targetFrame 动作帧
     * @param flag 帧标记
     * @param frames
     */
    public final void addActionFrames(Frame targetFrame, short flag, FrameCollection frames) {
        // The collection is listed once however many frames it gets; addFrame runs on each call.
        if (frames != null) {
            if (clickHandlers == null) {
                clickHandlers = new ArrayList<>();
            }
            if (!clickHandlers.contains(frames)) {
                clickHandlers.add(frames);
            }
            frames.addFrame(targetFrame, flag);
        }
    }

    /**
     * 删除一个动作帧
     * @param frames
     */
    public final void removeActionFrames(FrameCollection frames) {
        // The collection is disposed even if it was not in the list.
        if (clickHandlers != null) {
            clickHandlers.remove(frames);
            frames.dispose();
        }
    }

    /**
     * 检查当前播放帧并触发对应的点击动作
     *
     * @param player
     * @param layer
     */
    protected final void checkFrameActions(SequencePlayer player, Frame layer) {
        // For each entry, the current frame of layer is compared by flag. Entries with no bound
        // action match any layer, the others only their own. A match stores the layer and frame in
        // the entry and calls the collection's handler, so a frame that stays shown triggers again
        // on each paint.
        if (clickHandlers != null) {
            for (FrameCollection handler : clickHandlers) {
                if (handler.frames != null) {
                    for (FrameEntry entry : handler.frames) {
                        if (entry.getFrameFlagCheckedAction() == null) {
                            SpriteAnimation frame = player.current(layer);
                            if (frame.getFlags() == entry.getFrameFlag()) {
                                entry.setAction(layer);
                                entry.setFrame(frame);
                                handler.handle(this, entry);
                            }
                        } else if (entry.getFrameFlagCheckedAction() == layer) {
                            SpriteAnimation frame = player.current(layer);
                            if (frame.getFlags() == entry.getFrameFlag()) {
                                entry.setAction(layer);
                                entry.setFrame(frame);
                                handler.handle(this, entry);
                            }
                        }
                    }
                }
            }
        }
    }

    public void addUIAction(Frame action, int style, int mask) {
        addUIAction(action, style, mask, true);
    }

    public void addUIAction(Frame action, int style, int mask, int scale, int alpha) {
        addUIAction(action, style, mask, scale, alpha, true, false);
    }

    public void addUIAction(Frame action, int style, int mask, int scale, int alpha, boolean isFullScreen) {
        addUIAction(action, style, mask, scale, alpha, true, isFullScreen);
    }

    /**
     * 添加一个动作风格
     * @param action
     * @param style
     * @param mask
     */
    public void addUIAction(Frame action, int style, int mask, boolean destroyed) {
        // Defaults: scale 100, alpha 100, not full screen.
        addUIAction(action, style, mask, 100, 100, destroyed, false);
    }

    /**
     * 为当前控件添加一个动作画笔
     * @param action 动作
     * @param style 风格
     * @param mask
     * @param scale 缩放
     * @param alpha 透明度
     */
    public void addUIAction(Frame action, int style, int mask, int scale, int alpha, boolean destroyed,
            boolean isFullScreen) {
        // An action already present is skipped, so a second call cannot change its style;
        // replaceUIActionMLG does that. The new ItemState goes into uiActions, and its
        // DrawActionHandler goes into uiActionPainters2 and the paint list.
        if (uiActionPainters2.get(action) == null) {
            ItemState h = new ItemState(action.getOwner());
            uiActions.put(action, h);
            DrawActionHandler painter = new DrawActionHandler(this, style, mask, scale, alpha, h, action,
                    isFullScreen, destroyed);
            uiActionPainters2.put(action, painter);
            addHandler(painter);
        }
    }

    /**
     * 更新动作的风格
     * @param action 控件带有的动作
     * @param style 需要变更的风格类型
     */
    public void replaceUIActionMLG(Frame action, int style, int mask) {
        ItemState h = uiActions.get(action);
        if (h != null) {
            h.mapFrame(action, style, mask);
        }
    }

    /**
     * Advances the state, fires any frame actions, then draws. Unless isFullScreen, the clip and
     * scissor are saved, the scissor is opened to the whole batch so the animation can draw beyond
     * the control, and both are restored afterwards; endBatch flushes queued drawing before each
     * change. A layer without parts neither advances nor draws.
     */
    protected void paintUIAction(FontBatch fontBatch, ItemState h, Frame layer, int style, int mask,
            boolean onlyFade, float scaleX, float scaleY, boolean isFullScreen) {
        if (layer.getParts() != null) {
            h.advance(layer);
            checkFrameActions(h, layer);
            // 绘制帧动作并还原裁剪区域
            int clipX = 0;
            int clipY = 0;
            int clipW = 0;
            int clipH = 0;
            int scissorX = 0;
            int scissorY = 0;
            int scissorW = 0;
            int scissorH = 0;
            if (!isFullScreen) {
                clipX = fontBatch.getClipX();
                clipY = fontBatch.getClipY();
                clipW = fontBatch.getClipWidth();
                clipH = fontBatch.getClipHeight();
                scissorX = fontBatch.getScissorX();
                scissorY = fontBatch.getScissorY();
                scissorW = fontBatch.getScissorWidth();
                scissorH = fontBatch.getScissorHeight();
                fontBatch.setScissor(0, 0, fontBatch.getWidth(), fontBatch.getHeight());
                fontBatch.endBatch();
            }
            h.drawFrame(fontBatch, layer, style, mask, onlyFade, scaleX, scaleY);
            if (!isFullScreen) {
                fontBatch.setClip(clipX, clipY, clipW, clipH);
                fontBatch.endBatch();
                fontBatch.setScissor(scissorX, scissorY, scissorW, scissorH);
            }
        }
    }

    /**
     * The callback is also filed under UI_ACTION_KEY; removeUIAction takes it out again through
     * the state's stored callback.
     */
    public final void setUIActionCallback(Frame action, int triggerFrame, boolean allLoop, ActionCallback callback) {
        ItemState h = uiActions.get(action);
        if (h != null) {
            h.start(triggerFrame, allLoop, callback);
            if (callback != null) {
                getEventHandlers().addHandler(UI_ACTION_KEY, callback);
            }
        }
    }

    public void removeUIAction(Frame action) {
        ActionHandler uiPainter = uiActionPainters2.get(action);
        if (uiPainter != null) {
            uiActionPainters2.remove(action);
            removeHandler(uiPainter);
        }
        ItemState h = uiActions.get(action);
        if (h != null) {
            ActionCallback callback = h.getCallback();
            if (callback != null) {
                getEventHandlers().removeHandler(UI_ACTION_KEY, callback);
            }
            h.dispose();
            uiActions.remove(action);
        }
    }

    /**
     * Removes all UI_ACTION_KEY handlers, including ones not added through setUIActionCallback.
     */
    public void clearUIAction() {
        for (Map.Entry<Frame, ItemState> entry : uiActions.entrySet()) {
            entry.getValue().dispose();
        }
        uiActions.clear();
        for (Map.Entry<Frame, ActionHandler> entry : uiActionPainters2.entrySet()) {
            removeHandler(entry.getValue());
        }
        uiActionPainters2.clear();
        getEventHandlers().removeHandlers(UI_ACTION_KEY);
    }

    public void clearUIActions() {
        clearUIAction();
        if (isContainer()) {
            for (Control element : controls) {
                element.clearUIActions();
            }
        }
    }

    public void setUIPainterAction(ActionProvider painter, short newAction) {
        ItemState h = uiPainterMap.get(painter);
        if (h != null) {
            h.reset();
            h.setFrame(newAction);
        }
    }

    public final void setUIPainterCallback(ActionProvider painter, int triggerFrame, boolean allLoop,
            ActionCallback callback) {
        ItemState h = uiPainterMap.get(painter);
        if (h != null) {
            h.start(triggerFrame, allLoop, callback);
        }
    }

    /**
     * 添加以整个组件为基底的UI动作
     * @param uiName UI动作配置
     * @param style
     * @param mask
     * @param destroyed
     */
    public void addUIPainter(SkillEffectFactory uiName, int style, int mask, boolean destroyed) {
        addUIPainter(uiName, style, mask, 100, 100, destroyed);
    }

    /**
     * Same one-per-key rule as addUIAction. A SkillEffectFactory gets a ClipHandler and other
     * providers a SelectionHandler, both kept in uiPainterMap and uiPainterActions.
     */
    public void addUIPainter(SkillEffectFactory uiName, int style, int mask, int scale, int alpha, boolean destroyed) {
        if (uiPainterActions.get(uiName) == null) {
            ItemState h = new ItemState(uiName.getSequence());
            uiPainterMap.put(uiName, h);
            ClipHandler painter = new ClipHandler(this, style, mask, scale, alpha, uiName, h, destroyed);
            uiPainterActions.put(uiName, painter);
            addHandler(painter);
        }
    }

    public void addUIPainter(ActionProvider painter, int style, int mask) {
        addUIPainter(painter, style, mask, 100, 100);
    }

    public void addUIPainter(ActionProvider painter, int style, int mask, int scale, int alpha) {
        if (uiPainterActions.get(painter) == null) {
            ItemState h = new ItemState(painter.getSequence());
            uiPainterMap.put(painter, h);
            SelectionHandler ui = new SelectionHandler(this, style, mask, scale, alpha, painter, h);
            uiPainterActions.put(painter, ui);
            addHandler(ui);
        }
    }

    public void removeUIPainter(ActionProvider painter) {
        ActionHandler uiPainter = uiPainterActions.get(painter);
        if (uiPainter != null) {
            uiPainterActions.remove(painter);
            removeHandler(uiPainter);
        }
        ItemState h = uiPainterMap.get(painter);
        if (h != null) {
            h.dispose();
            uiPainterMap.remove(painter);
        }
    }

    public void clearUIPainter() {
        for (Map.Entry<ActionProvider, ItemState> entry : uiPainterMap.entrySet()) {
            entry.getValue().dispose();
        }
        uiPainterMap.clear();
        for (Map.Entry<ActionProvider, ActionHandler> entry : uiPainterActions.entrySet()) {
            removeHandler(entry.getValue());
        }
        uiPainterActions.clear();
    }

    public void clearUIPainters() {
        clearUIPainter();
        if (isContainer()) {
            for (Control element : controls) {
                element.clearUIPainters();
            }
        }
    }

    /**
     * 重置画笔动作状态和动作帧。
     * 可用于复用
     */
    public void resetAsc() {
        // States are reset but their painters stay on the paint list.
        for (Map.Entry<ActionProvider, ItemState> entry : uiPainterMap.entrySet()) {
            entry.getValue().reset();
        }
        for (Map.Entry<Frame, ItemState> entry : uiActions.entrySet()) {
            entry.getValue().reset();
        }
    }

    /**
     * Files the handler under ON_PAINT_KEY, the key that firePaint fires on each render and
     * drawClip.
     */
    public final void addHandler(ActionHandler d) {
        getEventHandlers().addHandler(ON_PAINT_KEY, d);
    }

    public final void removeHandler(ActionHandler d) {
        getEventHandlers().removeHandler(ON_PAINT_KEY, d);
    }

    public final void addHandler(PrePaintHandler d) {
        getEventHandlers().addHandler(PRE_PAINT_KEY, d);
    }

    public final void removeHandler(PrePaintHandler d) {
        getEventHandlers().removeHandler(PRE_PAINT_KEY, d);
    }

    public final void addHandler(DragHandler w) {
        getEventHandlers().addHandler(DRAG_KEY, w);
    }

    public final void removeHandler(DragHandler w) {
        getEventHandlers().removeHandler(DRAG_KEY, w);
    }

    public final void addParentChangedHandler(ActionCallback y) {
        getEventHandlers().addHandler(PARENT_KEY, y);
    }

    public final void removeParentChangedHandler(ActionCallback y) {
        getEventHandlers().removeHandler(PARENT_KEY, y);
    }

    public final void addHandler(ControlHandler v) {
        getEventHandlers().addHandler(CONTROL_KEY, v);
    }

    public final void addWheelHandler(ActionCallback y) {
        getEventHandlers().addHandler(WHEEL_KEY, y);
    }

    public final void removeWheelHandler(ActionCallback y) {
        getEventHandlers().removeHandler(WHEEL_KEY, y);
    }

    public final void addScrollHandler(ActionCallback y) {
        getEventHandlers().addHandler(SCROLL_KEY, y);
    }

    public final void removeScrollHandler(ActionCallback y) {
        getEventHandlers().removeHandler(SCROLL_KEY, y);
    }

    public final void addPressHandler(ActionCallback y) {
        getEventHandlers().addHandler(PRESS_KEY, y);
    }

    public final void removePressHandler(ActionCallback y) {
        getEventHandlers().removeHandler(PRESS_KEY, y);
    }

    public final void addColorHandler(ActionCallback y) {
        getEventHandlers().addHandler(COLOR_KEY, y);
    }

    public final void removeColorHandler(ActionCallback y) {
        getEventHandlers().removeHandler(COLOR_KEY, y);
    }

    public final void addMoveHandler(ActionCallback y) {
        getEventHandlers().addHandler(MOVE_KEY, y);
    }

    public final void removeMoveHandler(ActionCallback y) {
        getEventHandlers().removeHandler(MOVE_KEY, y);
    }

    public final void addSizeHandler(ActionCallback y) {
        getEventHandlers().addHandler(SIZE_KEY, y);
    }

    public final void removeSizeHandler(ActionCallback y) {
        getEventHandlers().removeHandler(SIZE_KEY, y);
    }

    public final void addAnchorHandler(ActionCallback y) {
        getEventHandlers().addHandler(ANCHOR_KEY, y);
    }

    public final void removeAnchorHandler(ActionCallback y) {
        getEventHandlers().removeHandler(ANCHOR_KEY, y);
    }

    public final void addBackColorHandler(ActionCallback y) {
        getEventHandlers().addHandler(BACK_COLOR_KEY, y);
    }

    public final void removeBackColorHandler(ActionCallback y) {
        getEventHandlers().removeHandler(BACK_COLOR_KEY, y);
    }

    public final void addKeyActionHandler(ActionHandler e) {
        getEventHandlers().addHandler(KEY_ACTION, e);
    }

    public final void removeKeyActionHandler(ActionHandler e) {
        getEventHandlers().removeHandler(KEY_ACTION, e);
    }

    public final void addStateHandler(ActionHandler e) {
        getEventHandlers().addHandler(KEY_STATE, e);
    }

    public final void removeStateHandler(ActionHandler e) {
        getEventHandlers().removeHandler(KEY_STATE, e);
    }

    public final void addHandler(PointHandler e) {
        getEventHandlers().addHandler(TOUCH_KEY, e);
    }

    public final void removeHandler(PointHandler e) {
        getEventHandlers().removeHandler(TOUCH_KEY, e);
    }

    public final void addMouseDownHandler(PointHandler e) {
        getEventHandlers().addHandler(MOUSE_DOWN_KEY, e);
    }

    public final void removeMouseDownHandler(PointHandler e) {
        getEventHandlers().removeHandler(MOUSE_DOWN_KEY, e);
    }

    public final void addMouseDragHandler(PointHandler e) {
        getEventHandlers().addHandler(MOUSE_DRAG_KEY, e);
    }

    public final void removeMouseDragHandler(PointHandler e) {
        getEventHandlers().removeHandler(MOUSE_DRAG_KEY, e);
    }

    public final void addHoverHandler(PointHandler e) {
        getEventHandlers().addHandler(HOVER_KEY, e);
    }

    public final void removeHoverHandler(PointHandler e) {
        getEventHandlers().removeHandler(HOVER_KEY, e);
    }

    public final void addMouseLeaveHandler(PointHandler e) {
        getEventHandlers().addHandler(MOUSE_LEAVE_KEY, e);
    }

    public final void removeMouseLeaveHandler(PointHandler e) {
        getEventHandlers().removeHandler(MOUSE_LEAVE_KEY, e);
    }

    public final void addMouseMoveHandler(PointHandler na) {
        getEventHandlers().addHandler(MOUSE_MOVE_KEY, na);
    }

    public final void removeMouseMoveHandler(PointHandler na) {
        getEventHandlers().removeHandler(MOUSE_MOVE_KEY, na);
    }

    public final void addVisibleHandler(ActionCallback y) {
        getEventHandlers().addHandler(VISIBLE_KEY, y);
    }

    public final void removeVisibleHandler(ActionCallback y) {
        getEventHandlers().removeHandler(VISIBLE_KEY, y);
    }

    public final void addEnabledHandler(ActionCallback y) {
        getEventHandlers().addHandler(ENABLED_KEY, y);
    }

    public final void removeEnabledHandler(ActionCallback y) {
        getEventHandlers().removeHandler(ENABLED_KEY, y);
    }

    public final void addDrawHandler(ControlHandler v) {
        getEventHandlers().addHandler(DRAW_KEY, v);
    }

    public final void removeDrawHandler(ControlHandler v) {
        getEventHandlers().removeHandler(DRAW_KEY, v);
    }

    public final void addFocusHandler(ControlHandler v) {
        getEventHandlers().addHandler(FOCUS_KEY, v);
    }

    public final void removeFocusHandler(ControlHandler v) {
        getEventHandlers().removeHandler(FOCUS_KEY, v);
    }

    public final void addActivatedHandler(ActionCallback y) {
        getEventHandlers().addHandler(ACTIVATED_KEY, y);
    }

    public final void removeActivatedHandler(ActionCallback y) {
        getEventHandlers().removeHandler(ACTIVATED_KEY, y);
    }

    public final void addLoadHandler(ActionCallback y) {
        getEventHandlers().addHandler(LOAD_KEY, y);
    }

    public final void removeLoadHandler(ActionCallback y) {
        getEventHandlers().removeHandler(LOAD_KEY, y);
    }

    public final void addGotFocusHandler(ActionCallback y) {
        getEventHandlers().addHandler(GOT_FOCUS_KEY, y);
    }

    public final void removeGotFocusHandler(ActionCallback y) {
        getEventHandlers().removeHandler(GOT_FOCUS_KEY, y);
    }

    public final void addLoseFocusHandler(ActionCallback y) {
        getEventHandlers().addHandler(LOSE_FOCUS_KEY, y);
    }

    public final void removeLoseFocusHandler(ActionCallback y) {
        getEventHandlers().removeHandler(LOSE_FOCUS_KEY, y);
    }

    public final void addKeyUpHandler(KeyHandler k) {
        getEventHandlers().addHandler(KEY_UP_KEY, k);
    }

    public final void removeKeyUpHandler(KeyHandler k) {
        getEventHandlers().removeHandler(KEY_UP_KEY, k);
    }

    public final void addKeyDownHandler(KeyHandler k) {
        getEventHandlers().addHandler(KEY_DOWN_KEY, k);
    }

    public final void removeKeyDownHandler(KeyHandler k) {
        getEventHandlers().removeHandler(KEY_DOWN_KEY, k);
    }

    /**
     * Timed handlers run with the paint handlers, once per drawn frame.
     */
    public final void addRunnableHandler(TimedHandler t) {
        getEventHandlers().addHandler(ON_PAINT_KEY, t);
    }

    public final void removeRunnableHandler(TimedHandler t) {
        getEventHandlers().removeHandler(ON_PAINT_KEY, t);
    }

    /**
     * Activation and load reach the whole tree; focus follows activation of the form.
     */
    protected void fireActivated(Token e) {
        matches(ACTIVATED_KEY, e);
        matches(GOT_FOCUS_KEY, e);
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                controls.get(i).fireActivated(e);
            }
        }
    }

    /**
     * Focus leaves the tree when its form is closed.
     */
    protected void fireDeactivated(Token e) {
        matches(LOSE_FOCUS_KEY, e);
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                controls.get(i).fireDeactivated(e);
            }
        }
    }

    /** A key press reaches the KEY_DOWN handlers of the tree. */
    protected void dispatchKeyEvent(Token e) {
        dispatchKey(0, KEY_INFO);
    }

    /** A key release reaches the KEY_UP handlers of the tree. */
    protected void dispatchDirectionEvent(Token e) {
        dispatchKey(1, KEY_INFO);
    }

    protected void fireLoad(Token e) {
        matches(LOAD_KEY, e);
        if (controls != null) {
            for (int i = 0; i < controls.size(); i++) {
                controls.get(i).fireLoad(e);
            }
        }
    }

    /**
     * Key events go to every visible and enabled control of the tree. type 0 is a press, 1 a
     * release.
     */
    protected void dispatchKey(int type, Constants e) {
        // An invisible or disabled control stops dispatch for its whole subtree; a parent's
        // handlers run before its children's.
        if (visible && enabled) {
            matches(type == 0 ? KEY_DOWN_KEY : KEY_UP_KEY, e);
            if (controls != null) {
                for (int i = 0; i < controls.size(); i++) {
                    controls.get(i).dispatchKey(type, e);
                }
            }
        }
    }

    /**
     * x and y are percentages. The first tween added to an empty queue is applied at once; later
     * ones wait in render until the earlier ones finish.
     */
    public final void addScaleTween(int x, int y, int duration, int delay, int repeat, ActionCallback callback) {
        if (this.slides == null) {
            this.slides = new ArrayList<>();
        }
        TweenState tween = new TweenState(x, y, duration, delay, repeat, callback);
        if (this.slides.size() == 0) {
            applyScale(x, y);
        }
        this.slides.add(tween);
    }

    /**
     * The first animation added to an empty queue applies its start value at once, and render
     * advances the queue one step per call. Type 0 changes the control alpha and type 1 the text
     * color alpha; allContain carries the value down to the children.
     */
    public final void addAlphaAnimation(byte type, int start, int end, int duration, boolean allContain,
            ActionCallback callback) {
        if (alphaAnimations == null) {
            alphaAnimations = new ArrayList<>();
        }
        DelayState alphaSupport = new DelayState(type, start, end, duration, allContain, callback);
        if (alphaAnimations.size() == 0) {
            switch (type) {
                case 0: // Alpha平滑
                    setAlpha(start, allContain);
                    break;
                case 1: // 字体透明度
                    setForeAlpha(start, allContain);
                    break;
                default:
                    break;
            }
        }
        alphaAnimations.add(alphaSupport);
    }

    /**
     * The list is emptied but kept; render treats an empty list as idle.
     */
    public void clearAlpha() {
        if (alphaAnimations != null) {
            for (int i = 0; i < alphaAnimations.size(); i++) {
                alphaAnimations.get(i).dispose();
            }
            alphaAnimations.clear();
        }
    }

    /**
     * With allContain, the value is passed down to the children present now.
     */
    public void setAlpha(int alpha, boolean allContain) {
        this.alpha = alpha;
        if (allContain && controls != null) {
            for (Control element : controls) {
                element.setAlpha(alpha, true);
            }
        }
    }

    /**
     * Puts alpha in the top eight bits of foreColor and keeps the low 24 bits; no refresh or event
     * follows.
     */
    private void setForeAlpha(int alpha, boolean allContain) {
        foreColor = ((foreColor >> 16 & 0xff) << 16) + (alpha << 24) + ((foreColor >> 8 & 0xff) << 8)
                + (foreColor & 0xff);
        if (allContain && controls != null) {
            for (Control element : controls) {
                element.setForeAlpha(alpha, true);
            }
        }
    }

    /**
     * 设置定时器
     *
     * @param duration
     *            定时时间
     * @param e
     *            事件句柄
     */
    public final void startTimer(int duration, ActionCallback e) {
        // Negative durations are ignored. A repeat call for the same callback sets its state to 0
        // and keeps the running handler, so a new duration does not replace the old one. The first
        // call also files the callback under TIMER_KEY and adds a ProgressTracker to the paint
        // list.
        if (duration >= 0) {
            if (tweens == null) {
                tweens = new HashMap<>();
            }
            TouchState timer = tweens.get(e);
            if (timer == null) {
                timer = new TouchState();
                tweens.put(e, timer);
            }
            timer.state = 0;
            if (timer.activeHandler == null) {
                getEventHandlers().addHandler(TIMER_KEY, e);
                timer.activeHandler = new ProgressTracker(this, timer, duration, e);
                addHandler(timer.activeHandler);
            }
        }
    }

    /**
     * Removes the paint handler and disposes and forgets the state; the TIMER_KEY entry is removed
     * even when no timer was found.
     */
    public final void stopTimer(ActionCallback e) {
        if (tweens != null) {
            TouchState timer = tweens.get(e);
            if (timer != null) {
                removeHandler(timer.activeHandler);
                timer.dispose();
                tweens.remove(e);
            }
        }
        getEventHandlers().removeHandler(TIMER_KEY, e);
    }

    /**
     * 控件移动（平面移动）
     *
     * @param endX
     *            终点位置 X
     * @param endY
     *            终点位置 Y
     * @param steps
     *            移动步数（不大于 0 时立即移动）
     * @param callback
     *            事件句柄
     */
    public final void moveTo(int endX, int endY, int steps, ActionCallback callback) {
        // The callback is filed under MOVE_TO_KEY to receive the finish event.
        if (callback != null) {
            getEventHandlers().addHandler(MOVE_TO_KEY, callback);
        }
        int dx = endX - offsetX;
        int dy = endY - offsetY;
        // Animated path: the distance is split into equal parts along the straight line. Example:
        // from (0,0) to (30,40) in 5 steps, each step is 10 long with deltas 6 and 8, giving
        // points (0,0), (6,8), (12,16), (18,24) and (24,32); the end point goes to MoveHandler.
        // Points are truncated to int.
        if (steps > 0 && (dx != 0 || dy != 0)) {
            moveStep = 0;
            double angle = Math.atan2(dy, dx);
            // Adding 2π changes neither sine nor cosine, and the angle is used for nothing else.
            if (angle < 0.0) {
                angle += Math.PI * 2;
            }
            float x = offsetX;
            float y = offsetY;
            float distance = (float) Math.pow(dx * dx + dy * dy, 0.5) / steps;
            float deltaX = (float) (distance * Math.cos(angle));
            float deltaY = (float) (Math.sin(angle) * distance);
            movePoints = new Point[steps];
            for (int i = 0; i < steps; i++) {
                movePoints[i] = new Point((int) x, (int) y);
                x += deltaX;
                y += deltaY;
            }
            moveAnimation = new MoveHandler(this, steps, endX, endY, callback);
            addHandler(moveAnimation);
        } else {
            // With no steps or no distance, the move happens at once: the finish event fires and
            // the callback is removed straight away.
            updateLeft(endX);
            updateTop(endY);
            fireMoveToEvent(Token.INSTANCE);
            if (callback != null) {
                getEventHandlers().removeHandler(MOVE_TO_KEY, callback);
            }
        }
    }

    /**
     * Removes all MOVE_TO_KEY handlers without firing them.
     */
    public final void stopMove() {
        if (moveAnimation != null) {
            removeHandler(moveAnimation);
            moveAnimation = null;
        }
        clearMovePoints();
        getEventHandlers().removeHandlers(MOVE_TO_KEY);
    }

    /**
     * 指定轨道动画
     * @param trackFile 动画轨迹配置
     * @param trackIndex 动画轨迹 ID
     * @param callback 回调
     */
    public final void startTrack(int trackFile, int trackIndex, ActionCallback callback) {
        // Ignored while a path is active. Track data comes from the addin returned for 8, indexed
        // by trackFile and trackIndex, which must be in range; a null entry starts nothing.
        if (activeTimer == null) {
            AnimationLoader res = (AnimationLoader) GameBridge.getInstance().getAddin(8);
            if (callback != null) {
                getEventHandlers().addHandler(TRACK_KEY, callback);
            }
            moveStep = 0;
            FrameData move = res.getFrames(trackFile)[trackIndex];
            if (move != null) {
                activeTimer = new PathAnimationHandler(this, move, callback);
                addHandler(activeTimer);
            }
        }
    }

    /**
     * Removes all TRACK_KEY handlers without firing them.
     */
    public final void stopTrack() {
        if (activeTimer != null) {
            removeHandler(activeTimer);
            activeTimer = null;
        }
        getEventHandlers().removeHandlers(TRACK_KEY);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setTag(Object tag, boolean allContain) {
        setTag(tag);
        if (allContain && isContainer()) {
            for (Control element : controls) {
                element.setTag(tag, allContain);
            }
        }
    }

    /**
     * c is stored as its low 32 bits.
     */
    public void addLine(int x, int y, int w, int h, int sw, long c) {
        addShape(0, x, y, w, h, sw, (int) c);
    }

    public void removeLine(int x, int y, int w, int h, int sw, long c) {
        removeShape(0, x, y, w, h, sw, (int) c);
    }

    /**
     * 添加矩形
     * @param x
     * @param y
     * @param w
     * @param h
     * @param c
     */
    public void addRectangle(int x, int y, int w, int h, long c) {
        addShape(1, x, y, w, h, 0, (int) c);
    }

    /**
     * 添加实心矩形
     * @param x
     * @param y
     * @param w
     * @param h
     * @param c
     */
    public void addFilledRectangle(int x, int y, int w, int h, long c) {
        addShape(2, x, y, w, h, 0, (int) c);
    }

    public void removeFilledRectangle(int x, int y, int w, int h, long c) {
        removeShape(2, x, y, w, h, 0, (int) c);
    }

    /**
     * Empties the list but keeps it and its painter.
     */
    public void clearShape() {
        if (shapes != null) {
            shapes.clear();
        }
    }

    public void clearShapes() {
        clearShape();
        if (isContainer()) {
            for (Control element : controls) {
                element.clearShapes();
            }
        }
    }

    /**
     * Shape.TEMPLATE is a shared lookup key filled on each call; only a copy is stored, so a shape
     * equal to one present, by Shape's equals, is added once. shapePainter joins the paint list
     * when the list is first created and stays there after clearShape.
     */
    private void addShape(int type, int param0, int param1, int param2, int param3, int param4, int color) {
        if (shapes == null) {
            shapes = new ArrayList<>();
            addHandler(shapePainter);
        }
        Shape.TEMPLATE.set(type, param0, param1, param2, param3, param4, color);
        if (!shapes.contains(Shape.TEMPLATE)) {
            shapes.add(Shape.TEMPLATE.copy());
        }
    }

    private void removeShape(int type, int param0, int param1, int param2, int param3, int param4, int color) {
        if (shapes != null) {
            Shape.TEMPLATE.set(type, param0, param1, param2, param3, param4, color);
            shapes.remove(Shape.TEMPLATE);
        }
    }

    /**
     * Places the overlay at this control's screen position with its size; later moves and resizes
     * are forwarded by the update methods. A null adapter leaves webView null.
     */
    public OverlayController createWebViewClient() {
        webView = GameBridge.getInstance().getSdkAdapter();
        if (webView != null) {
            webView.setBounds(getLeftToScreen(), getTopToScreen(), width, height);
        }
        return webView;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public abstract Object clone();

    /**
     * The overlay drawn after the children in render and drawClip, and through forcePaintOverlay.
     */
    public abstract void onPaint(PaintContext context);
}
