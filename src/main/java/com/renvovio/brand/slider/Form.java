/*
 * Top-level container for a tree of controls, with several jobs. A registration handler added in
 * both constructors files each control it receives by name. Mouse events are shifted into form
 * coordinates and shown to an optional listener before the controls get them, and presses that no
 * control takes fire the outside-mouse hooks. Closing, back-key and outside-mouse hooks live in
 * the inherited event-handler table under private keys, with handlers looked up by name and
 * cached. Showing, stacking and removal go through the FormManager singleton. After dispose the
 * lookup maps are null, so every mouse dispatch returns false from then on.
 */
package com.renvovio.brand.slider;

import com.renvovio.G3H.control.ClickToken;
import com.renvovio.G3H.control.Control;
import com.renvovio.G3H.control.ControlHandler;
import com.renvovio.G3H.control.GanEventHandler;
import com.renvovio.G3H.control.ActionCallback;
import com.renvovio.G3H.control.MouseHandler;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PointHandler;
import com.renvovio.G3H.control.Token;
import com.renvovio.ui.core.Handler;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Hashtable;

public final class Form extends Panel {

    //事件钩子的键
    private static final Object CLOSING_KEY = new Object();
    /**
     * Each hook key is a private identity object, so only code in this class can register or fire
     * under it.
     */
    private static final Object BACK_KEY = new Object();
    private static final Object OUTSIDE_MOUSE_KEY = new Object();
    private String formName;
    /**
     * Receives every shifted mouse event before the controls do, but only while
     * mouseListenerEnabled is true; setMouseListener sets both together.
     */
    MouseListener mouseListener;
    boolean mouseListenerEnabled;
    private boolean hidden = false;
    private boolean disposed = false;
    /**
     * Key codes checked by hasBackKey; clearBackKeys hands each one back to FormManager and then
     * drops the array.
     */
    private short[] backKeys;
    private boolean mousePenetrate;
    private boolean mousePenetrateOutside;

    /**
     * Passed to the closing hooks by dispose and nulled right after.
     */
    private ClickToken eventQueue;
    /**
     * Handed to the base mouse dispatch; it is null after dispose, which makes each dispatch
     * method return false.
     */
    private Hashtable<Integer, Control> controlsById;
    private PointHandler dispatchHandler;
    private ControlHandler controlRegistrar;
    /**
     * Set when a press reached no control, so that a release no control takes counts as an outside
     * click only after such a press; each press dispatch resets it first.
     */
    private boolean mouseDownPending;
    HashMap<String, Control> controlsByName;

    /**
     * Registers the name-registration handler at once; the mouse dispatcher is only built here and
     * is hooked up later by setMouseListener.
     */
    public Form() {
        this.eventQueue = new ClickToken();
        //控件ID
        this.controlsById = new Hashtable<Integer, Control>();
        //控件name
        this.controlsByName = new HashMap<String, Control>();
        //分发消息
        this.dispatchHandler = new MouseDispatcher(this);
        //注册
        this.controlRegistrar = new ControlRegistrar(this);
        addHandler(this.controlRegistrar);
    }

    /**
     * Same set-up as the default constructor, with the two sizes passed on to Panel.
     */
    public Form(int i, int j) {
        super(i, j);
        this.eventQueue = new ClickToken();
        this.controlsById = new Hashtable<Integer, Control>();
        this.controlsByName = new HashMap<String, Control>();
        this.dispatchHandler = new MouseDispatcher(this);
        this.controlRegistrar = new ControlRegistrar(this);
        addHandler(this.controlRegistrar);
    }

    @Override
    protected final void readBaseProperties(DataInputStream dis)
            throws Exception {
        // Fields are read in stream order after the base ones: form name, then the two
        // mouse-penetration flags; a different order misreads the data.
        super.readBaseProperties(dis);
        this.formName = dis.readUTF();
        this.mousePenetrate = dis.readBoolean();
        this.mousePenetrateOutside = dis.readBoolean();
    }

    public final void setBackKeys(short[] s) {
        this.backKeys = s;
    }

    //检查是否有这个key
    public final boolean hasBackKey(short s) {
        // Linear scan that returns true on the first equal key, and false when no keys are set or
        // none matches.
        boolean flag = false;
        if (this.backKeys != null) {
            short[] s2 = this.backKeys;
            short[] s1 = s2;
            int len = s1.length;

            for (int i = 0; i < len; i++) {
                short k = s1[i];
                if (k == s) {
                    return true;
                }
            }

            return flag; //false
        } else {
            return flag; //false
        }
    }

    public final String getFormName() {
        return this.formName;
    }

    @Override
    public final String toString() {
        return this.formName != null ? this.formName : super.toString();
    }

    public final Control getControl(String s) {
        // The form answers for its own name; any other name is looked up in the map the
        // registration handler fills, which gives null when absent.
        return !getName().equals(s) ? this.controlsByName.get(s) : this;
    }

    @Override
    public final Control getParentForm() {
        return this;
    }

    //初始化监听器
    public final void setMouseListener(MouseListener xh, boolean flag) {
        this.mouseListener = xh;
        this.mouseListenerEnabled = flag;
        // The same dispatcher is registered for down, generic and drag events, so all three reach
        // the dispatch methods below.
        addMouseDownHandler(this.dispatchHandler);
        addHandler(this.dispatchHandler);
        addMouseDragHandler(this.dispatchHandler);
    }

    /**
     * This and setCloseCallback both register under the closing key, so all such handlers run
     * together when dispose fires it.
     */
    public final void addClosingListener(GanEventHandler fc) {
        getEventHandlers().addHandler(CLOSING_KEY, fc);
    }

    /**
     * The callback runs when the form closes (disposed by FormManager).
     */
    public final void setCloseCallback(ActionCallback callback) {
        getEventHandlers().addHandler(CLOSING_KEY, callback);
    }

    public final void fireBackKeyEvent(Token uh /* event */) {
        matches(BACK_KEY, uh);
    }

    private void dispatchOutsideMouse(MouseInfo mi) {
        // Marks the press as unclaimed before firing the outside-mouse hooks with the event.
        this.mouseDownPending = true;
        matches(OUTSIDE_MOUSE_KEY, mi);
    }

    @Override
    protected final void dispatchKeyEvent(Token uh /* event */) {
        super.dispatchKeyEvent(uh);
    }

    @Override
    protected final void dispatchDirectionEvent(Token uh /* event */) {
        super.dispatchDirectionEvent(uh);
    }

    @Override
    public final void addControl(Control arg0) {
        super.addControl(arg0);
        // The control's parent form is set to this one only after the base has added it.
        arg0.setParentForm(this);
    }

    //可以显示对话框
    public final void showDialog() {
        // Hidden is cleared before FormManager.addForm takes the form.
        this.hidden = false;
        FormManager.getInstance().addForm(this);
    }

    public final void clearBackKeys() {
        if (this.backKeys != null) {
            short[] s2 = this.backKeys;
            short[] s1 = s2;
            int len = s1.length;

            for (int i = 0; i < len; i++) {
                short k = s1[i];
                // Each key is handed to FormManager.releaseAnimationId before the array is
                // dropped.
                FormManager.getInstance().releaseAnimationId(Short.valueOf(k));
            }

            this.backKeys = null;
        }
    }

    public final void close() {
        // The form leaves FormManager first, and its back keys are released after.
        FormManager.getInstance().removeForm(this);
        clearBackKeys();
    }

    //显示
    public final void show() {
        // Show and hide only flip the flag and tell FormManager through markActiveDirty.
        this.hidden = false;
        FormManager.getInstance().markActiveDirty();
    }

    public final void hide() {
        this.hidden = true;
        FormManager.getInstance().markActiveDirty();
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isDisposed() {
        return this.disposed;
    }

    @Override
    public final void dispose() {
        // The listener is dropped first so no mouse callback runs during teardown; the closing
        // hooks then get eventQueue while it still exists, deactivation fires, and only then are
        // the maps emptied and nulled and the base disposed.
        this.mouseListener = null;
        matches(CLOSING_KEY, this.eventQueue);
        fireDeactivated(Token.INSTANCE);
        this.eventQueue = null;
        this.disposed = true;
        this.controlsById.clear();
        this.controlsById = null;
        this.controlsByName.clear();
        this.controlsByName = null;
        super.dispose();
    }

    //分发按下消息，没有控件处理时作为窗体外点击
    protected final boolean dispatchMouse(MouseInfo mi, int i) {
        // Coordinates become form-relative: a press at (130, 70) on a form with left 100 and top
        // 50 goes on as (30, 20), and the listener and controls both see that point.
        mi.setPosition(mi.getX() - getLeft(), mi.getY() - getTop());

        if (this.mouseListenerEnabled && this.mouseListener != null) {
            this.mouseListener.onMouse(mi);
        }

        // Cleared before each press so that only this press decides whether the next release
        // counts as outside.
        this.mouseDownPending = false;
        if (this.controlsById != null) {
            // The result says whether a control took the press; false fires the outside-mouse
            // hooks.
            boolean flag = super.onMouseDown(mi, i, this.controlsById);
            if (!flag) {
                dispatchOutsideMouse(mi);
            }
            return flag;
        } else {
            return false;
        }
    }

    /**
     * Same shifting and listener call as a press; an unclaimed release fires the outside hooks
     * only when the pending flag is set.
     */
    protected final boolean dispatchMouseUp(MouseInfo mi, int i) {
        mi.setPosition(mi.getX() - getLeft(), mi.getY() - getTop());
        if (this.mouseListenerEnabled && this.mouseListener != null) {
            this.mouseListener.onMouse(mi);
        }

        if (this.controlsById != null) {
            boolean flag = super.onMouseUp(mi, i, this.controlsById);
            if (!flag && this.mouseDownPending) {
                dispatchOutsideMouse(mi);
            }
            return flag;
        } else {
            return false;
        }
    }

    /**
     * Drags are shifted and shown to the listener like presses but never fire the outside hooks;
     * the five extra ints go to the base unchanged.
     */
    protected final boolean dispatchMouseDrag(MouseInfo mi, int i, int j, int k, int l, int i1) {
        mi.setPosition(mi.getX() - getLeft(), mi.getY() - getTop());

        if (this.mouseListenerEnabled && this.mouseListener != null) {
            this.mouseListener.onMouse(mi);
        }

        if (this.controlsById != null) {
            return super.onMouseDrag(mi, i, j, k, l, i1, this.controlsById);
        } else {
            return false;
        }
    }

    @Override
    public final Object clone() {
        // A fresh Form gets its own maps and registration handler before the state is copied into
        // it.
        Form f2 = new Form();
        f2.copyStateFrom(this);
        return f2;
    }

    /**
     * Handlers are cached by name: the first call asks FormManager.newButton for one, later calls
     * reuse it, and each call registers it under the closing key.
     */
    public final void addFormClosing(String s) {
        Handler xf = cache.get(s);
        if (xf == null) {
            xf = FormManager.getInstance().newButton(s);
            cache.put(s, xf);
        }
        addClosingListener((GanEventHandler) xf);
    }

    public final void removeFormClosing(String s) {
        // The cached handler is dropped from the cache and unregistered under the same key.
        Handler xf = cache.remove(s);
        GanEventHandler fc = (GanEventHandler) xf;
        getEventHandlers().removeHandler(CLOSING_KEY, fc);
    }

    public final void addBackKey(String s) {
        // Back-key handlers come from the inherited callback lookup rather than from the name
        // cache.
        ActionCallback f = getCallback(s);
        getEventHandlers().addHandler(BACK_KEY, f);
    }

    public final void removeBackKey(String s) {
        ActionCallback f = removeCallback(s);
        getEventHandlers().removeHandler(BACK_KEY, f);
    }

    public final void addFormOutsideMouse(String s) {
        // Same caching as addFormClosing, with FormManager.newPanel supplying the handler, which
        // is cast to MouseHandler.
        Handler xf = cache.get(s);
        if (xf == null) {
            xf = FormManager.getInstance().newPanel(s);
            cache.put(s, xf);
        }
        MouseHandler u = (MouseHandler) xf;
        getEventHandlers().addHandler(OUTSIDE_MOUSE_KEY, u);
    }

    public final void removeFormOutsideMouse(String s) {
        Handler xf = cache.remove(s);
        MouseHandler a = (MouseHandler) xf;
        getEventHandlers().removeHandler(OUTSIDE_MOUSE_KEY, a);
    }

    /**
     * The load handlers run once, when FormManager first puts the form on the stack.
     */
    public final void setOnLoadListener(ActionCallback listener) {
        addLoadHandler(listener);
    }

    /**
     * Fired by FormManager when the form is added to the stack.
     */
    final void onAttach(Token token) {
        fireLoad(token);
    }

    /**
     * Fired by FormManager when the form becomes the active (topmost shown) form.
     */
    final void onActivate(Token token) {
        fireActivated(token);
    }

    public final boolean isMousePenetrate() {
        return this.mousePenetrate;
    }

    public final void setMousePenetrate(boolean flag) {
        this.mousePenetrate = flag;
    }

    public final boolean isMousePenetrateOutside() {
        return this.mousePenetrateOutside;
    }

    public final void setMousePenetrateOutside(boolean flag) {
        this.mousePenetrateOutside = flag;
    }

    public interface MouseListener {
        void onMouse(MouseInfo mi);
    }
}
