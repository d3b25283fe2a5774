/*
 * Keeps a stack of forms and drives them once per frame. Forms queued by addForm or marked by
 * removeForm are applied at the start of update, and the topmost shown form becomes active. Every
 * visible form is then rendered in list order with tips drawn above, and after that queued
 * runnables and named script timers run. Key input goes to the active form, while mouse input
 * walks the forms from top to bottom. The class also reads dialog forms from asset streams, tracks
 * the animation ids they use, builds script-backed handler objects around the injected script
 * host, and exposes the last constructed instance statically.
 */
package com.renvovio.brand.slider;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.script.wrapper.ObjectClickHandler;
import com.renvovio.brand.script.wrapper.IndexedObjectHandler;
import com.renvovio.brand.script.wrapper.IntervalTimer;
import com.renvovio.brand.script.wrapper.KeyedEventHandler;
import com.renvovio.brand.script.wrapper.ObjectPointHandler;
import com.renvovio.brand.script.wrapper.ObjectCallbackProxy;
import com.renvovio.brand.script.wrapper.ObjectFunctionProxy;
import com.renvovio.brand.script.wrapper.ObjectIntervalProxy;
import com.renvovio.brand.script.wrapper.ObjectListenerProxy;
import com.renvovio.brand.script.wrapper.PairCallback;
import com.renvovio.brand.script.wrapper.KeyedMouseHandler;
import com.renvovio.brand.script.wrapper.ReflectiveMethodAdapter;
import com.renvovio.brand.script.wrapper.KeyedControlHandler;
import com.renvovio.brand.script.wrapper.TypedObjectProxy;
import com.renvovio.brand.script.wrapper.ObjectDragHandler;
import com.renvovio.brand.addin.slider.tip.TipManager;
import com.renvovio.core.view.entity.Entity;
import com.renvovio.G3H.control.MouseInfo;
import com.renvovio.G3H.control.PaintContext;
import com.renvovio.G3H.control.Token;
import com.renvovio.ui.graphics.geom.Point;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class FormManager extends com.renvovio.brand.animation.AnimationHost {
	private com.renvovio.brand.scene2.ResourcePack resourcePack;
	private com.renvovio.brand.ui.trigger.TriggerManager triggerManager;
	com.renvovio.brand.script2.ScriptHost scriptHost;
	/**
	 * Created on the first bindAnimation call that has an event, so that every binding with the
	 * same event name shares one PairCallback.
	 */
	private Hashtable<String, Entity.Placement> callbacks;
	
	private boolean activeDirty = false;
	private List<Form> forms;
	private Form activeForm;
	private List<Runnable> runnables;
	/**
	 * Incremented under the runnables lock but read without it in update, so that update can skip
	 * taking the lock when nothing is queued.
	 */
	private int runnableCount;
	private com.renvovio.brand.effect.TextEffectList tipManager;
	private Token eventInfo;
	private MouseInfo screenMouseEventArgs;
	private MouseInfo eventArgs;
	private PaintContext renderContext;
	/**
	 * Animation ids that loaded or pending forms may still need; releaseAnimationId removes an id
	 * only once no live form holds it.
	 */
	private List<Short> animationIds;
	/**
	 * Forms added here are moved into forms at the next update, so changes to the list never
	 * happen during rendering or dispatch.
	 */
	private List<Form> pendingForms;
	private List<Form> removedForms;
	/**
	 * Applies to a single dialog load only: readAnimationIds clears it after use.
	 */
	private short[] donotLoadAnimationIDs;
	/**
	 * Press position per pointer index; a drag without a recorded press is ignored, and a release
	 * clears the entry.
	 */
	private Hashtable<Integer, Point> mousePressPoints;
	private List<IntervalTimer> mainloopRunnables;
	private static FormManager instance;

	public FormManager(){
		// Each new manager replaces the static instance, so getInstance returns the most recently
		// constructed one until dispose sets it back to null.
		instance = this;
		forms = new ArrayList();
		runnables = new ArrayList<>();
		this.eventInfo = new Token();
		screenMouseEventArgs = new MouseInfo();
		eventArgs = new MouseInfo();
		renderContext = new PaintContext();
		animationIds = new ArrayList();
		pendingForms = new ArrayList();
		removedForms = new ArrayList();
		mousePressPoints = new Hashtable();
		mainloopRunnables = new ArrayList();
		tipManager = new com.renvovio.brand.effect.TextEffectList();
	}
	
	/**
	 * Throws before any manager exists and again after dispose.
	 */
	public static FormManager getInstance() {
		if(instance == null) {
			throw new NullPointerException("UIAddin未初始化!");
		}
		return instance;
	}
	
	public final void addTipText(int x, int y, String text, long duration, byte align, byte style, short shapeWidth, short shapeHeight, short textColor, short borderColor) {
		tipManager.addEffect(x, y, text, duration, 0X00FFFFFFL, align, style, shapeWidth, shapeHeight, textColor, borderColor);
	}
	
	public final void clearTipText() {
		tipManager.recycleAll();
	}
	
	/**
	 * Runnables may be queued at any time; update runs them in a later frame after rendering.
	 */
	public final void postRunnable(Runnable runnable) {
		synchronized(runnables) {
			runnables.add(runnable);
			this.runnableCount++;
		}
	}
	
	public final void addMainloopRunnable(String safeRunnable) {
		for(IntervalTimer timer : mainloopRunnables) {
			if(timer.isNamed(safeRunnable) && !timer.cancelled) {
				return;
			}
		}
		// The name check skips cancelled timers, so re-adding a name that was just removed queues
		// a fresh timer while the old one waits to be purged in update.
		mainloopRunnables.add(0, new IntervalTimer(scriptHost, safeRunnable));
	}
	
	/**
	 * Only the first timer with this name in list order is cancelled; it is disposed and dropped
	 * at the next update.
	 */
	public final void removeMainloopRunnable(String safeRunnable) {
		for(IntervalTimer timer : mainloopRunnables) {
			if(timer.isNamed(safeRunnable)) {
				timer.cancelled = true;
				return;
			}
		}
	}
	
	public final void setMainloopRunnablePause(String safeRunnable, boolean value) {
		for(IntervalTimer timer : mainloopRunnables) {
			if(timer.isNamed(safeRunnable)) {
				timer.paused = value;
				return;
			}
		}
	}

	public final void releaseAnimationId(Short animationId) {
		boolean tempb = this.hasAnimation(this.forms, animationId.shortValue());
		// Removes the id only when no form in forms holds it and no pending form holds it either;
		// if a live form still has the id, the condition is false.
		if(!tempb? !this.hasAnimation(this.pendingForms, animationId.shortValue()) : !tempb) {
			this.animationIds.remove(animationId);
		}
	}
	
	/**
	 * Forms already queued for removal do not count as holding the id.
	 */
	private boolean hasAnimation(List<Form> forms, short animationId) {
		for(Form f : forms) {
			if(!removedForms.contains(f) && f.hasBackKey(animationId)) {
				return true;
			}
		}
		return false;
	}

	public final List<Form> getForms(){
		return forms;
	}
	
	public final void addForm(Form form){
		if(!pendingForms.contains(form)){
			pendingForms.add(form);
		}
	}
	
	public final void markActiveDirty() {
		activeDirty = true;
	}
	
	/**
	 * Marks the form and every form stacked above it for removal. For forms [A, B, C, D], removing
	 * B marks D, C and B and clears the back keys of D and C, but not those of B.
	 */
	public final void removeForm(Form form){
		if(!removedForms.contains(form)){
			removedForms.add(form);
		}
		int max = forms.size();
		int ix = forms.indexOf(form);
		if(ix!=-1){
			for(int i=max-1; i>ix; i--){
				Form oldForm = forms.get(i);
				if(!removedForms.contains(oldForm)){
					removedForms.add(oldForm);
				}
				oldForm.clearBackKeys();
			}
		}
	}
	
	public final void update(FontBatch g){
		// Returns without doing anything once dispose has nulled these fields, or before a
		// TriggerManager has been injected.
		if(!(forms!=null && renderContext!=null && triggerManager!=null && runnables!=null && removedForms!=null && pendingForms!=null && mainloopRunnables != null && tipManager != null)){
			return;
		}
		// Removal comes before insertion, so a form that was both removed and re-added within one
		// frame ends up back in the list.
		if(removedForms.size()!=0){
			for(Form f : removedForms){
				if(!f.isDisposed()){
					f.dispose();
				}
				forms.remove(f);
			}
			removedForms.clear();
			
			// After removals the active form is the topmost form that is not hidden, and only that
			// form is activated and refreshed.
			this.activeForm = null;
			for(int i= forms.size()-1; i>=0; i--){
				Form f = forms.get(i);
				if(f == null || f.isHidden()){
					continue;
				}
				this.activeForm = f;
				this.activeForm.onActivate(eventInfo);
				triggerManager.execute();
				this.activeForm.refresh();
				break;
			}
		}
		// Each pending form in turn becomes active, so with several pending forms the last one
		// queued is left active.
		if(pendingForms.size()!=0){
			for(int i=0; i<pendingForms.size(); i++){
				Form f = pendingForms.get(i);
				if(f == null || f.isDisposed()){
					continue;
				}
				forms.add(f);
				this.activeForm = f;
				f.onAttach(eventInfo);
				f.onActivate(eventInfo);
				triggerManager.execute();
			}
			pendingForms.clear();
		}
		// With no forms the frame ends here, so tips, queued runnables and mainloop timers all
		// wait until a form exists.
		if(forms.size()==0){
			return;
		}
		
		// Set by markActiveDirty when visibility may have changed; the topmost form that is
		// neither disposed nor hidden is chosen again.
		if(activeDirty) {
			activeDirty = false;
			Form tmpf = null;
			for(int i=forms.size()-1; i>=0; i--){
				Form tf = forms.get(i);
				if(tf == null || tf.isDisposed() || tf.isHidden()){
					continue;
				}
				tmpf = tf;
				break;
			}
			// Every form hidden (the game form during a load): no form is active until one shows.
			if(this.activeForm!=tmpf && (this.activeForm = tmpf) != null){
				this.activeForm.onActivate(eventInfo);
				triggerManager.execute();
			}
		}

		// The FontBatch's current scissor rectangle becomes the clip passed to each form's render.
		int clipX = g.getScissorX();
		int clipY = g.getScissorY();
		int clipW = g.getScissorWidth();
		int clipH = g.getScissorHeight();
		renderContext.setGraphics(g);
		renderContext.setClipRectangle(clipX, clipY, clipW, clipH);
        // Forms are drawn from index 0 upward, so later forms paint over earlier ones, and nothing
        // is drawn while no form is active.
        if(this.activeForm != null){
			for(Form f : forms){
				if(!(f == null || f.isDisposed() || f.isHidden() || !f.isVisible())){
					f.render(renderContext);
					triggerManager.draw(g, f);
				}
			}
		}
		TipManager.getInstance().draw(g);
		tipManager.drawAll(g, 0, 0);

		// The queue is copied and cleared under the lock and then run outside it, so a runnable
		// that posts another one sees it run in the next frame.
		if (this.runnableCount > 0) {
			Runnable[] pending;
			synchronized (this.runnables) {
				pending = this.runnables.toArray(new Runnable[0]);
				this.runnables.clear();
				this.runnableCount = 0;
			}
			for (Runnable runnable : pending) {
				runnable.run();
			}
		}
		int max = mainloopRunnables.size();
		if(max > 0){
			IntervalTimer tmptimer;
			// The loop runs backwards so that removing a cancelled timer by index does not skip
			// the next one; because timers are inserted at index 0, the newest runs last.
			for(int i=max-1; i>=0; i--){
				tmptimer = mainloopRunnables.get(i);
				if(tmptimer.cancelled){
					tmptimer.dispose();
					mainloopRunnables.remove(i);
					continue;
				}
				tmptimer.run();
			}
		}
	}

	/**
	 * Hands a key press or release to the active form's key handlers.
	 */
	public final void dispatchKey(boolean pressed){
		// A press goes to the key handlers and a release goes to the direction handlers of the
		// active form only.
		if(activeForm != null){
			if(pressed){
				activeForm.dispatchKeyEvent(Token.INSTANCE);
			}else{
				activeForm.dispatchDirectionEvent(Token.INSTANCE);
			}
		}
	}

	public final void sendEventToActiveForm(){
		if(activeForm != null){
			activeForm.fireBackKeyEvent(Token.INSTANCE);
		}
	}
	
	public final Form getActiveForm(){
		return activeForm;
	}
	
	public final MouseInfo getScreenMouseEventArgs(){
		return screenMouseEventArgs;
	}

	/**
	 * The type code selects press (0), release (1) or drag (2); other codes are ignored, and
	 * nothing is dispatched while no form is active.
	 */
	public final void dispatchMouse(int type, int x, int y, int inc_x, int inc_y, int index){
		if(!(activeForm==null || screenMouseEventArgs==null)){
			screenMouseEventArgs.setPositionAndType(x, y, type);
			Point tempPoint;
			switch(type){
			case 0:
				// Walking from the top form down, a form that handled the press and is
				// mouse-penetrating, or missed it and is penetrating outside, lets the event fall
				// through to the form below; otherwise the walk stops.
				mousePressPoints.put(index, new Point(x, y));
				for(int i=forms.size()-1; i>=0; i--){
					Form tf = forms.get(i);
					if(tf.isHidden() || !tf.isVisible() || tf.isDisposed()){
						continue;
					}
					eventArgs.setPositionAndType(x, y, type);
					boolean flag = tf.dispatchMouse(eventArgs, index);
					if( (flag && tf.isMousePenetrate()) || (!flag && tf.isMousePenetrateOutside()) ){
						continue;
					}
					break;
				}
				break;
			// A release is delivered to every visible form without stopping, so a form that saw
			// the press also gets its release.
			case 1:
				mousePressPoints.remove(index);
				for(int clicki=forms.size()-1; clicki>=0; clicki--){
					Form tf = forms.get(clicki);
					if(tf.isHidden() || !tf.isVisible() || tf.isDisposed()){
						continue;
					}
					eventArgs.setPositionAndType(x, y, type);
					tf.dispatchMouseUp(eventArgs, index);
				}
				break;
			case 2:
				tempPoint = mousePressPoints.get(index);
				if(tempPoint == null){
					break;
				}
				eventArgs.setPositionAndType(x, y, type);
				// Offsets are measured from the press point. For example, a press at (10, 20) and
				// a drag to (35, 5) give (25, -15), while inc_x and inc_y are passed through
				// unchanged.
				int mx_s = x - tempPoint.getX();
				int my_s = y - tempPoint.getY();
				for(int dragi=forms.size()-1; dragi>=0; dragi--){
					Form tf = forms.get(dragi);
					if(tf.isHidden() || !tf.isVisible() || tf.isDisposed()){
						continue;
					}
					boolean flag = tf.dispatchMouseDrag(eventArgs, index, mx_s, my_s, inc_x, inc_y);
					if( (flag && tf.isMousePenetrate()) || (!flag && tf.isMousePenetrateOutside()) ){
						continue;
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Collaborators are injected by type; objects of any other type are ignored.
	 */
	@Override
	public final void handleObject(Object obj){
		if(obj instanceof com.renvovio.brand.script2.ScriptHost){
			scriptHost = (com.renvovio.brand.script2.ScriptHost)obj;
		}else 
		if(obj instanceof com.renvovio.brand.animation.sprite.ClipLibrary){
			StringBuilder builder = AssetLoader.appendSuffix(AssetLoader.appendCode(new StringBuilder(), (byte) 7));
			this.animations = ((com.renvovio.brand.animation.sprite.ClipLibrary)obj).createItem(builder.toString());
		}else 
		if(obj instanceof com.renvovio.brand.scene2.ResourcePack){
			resourcePack = (com.renvovio.brand.scene2.ResourcePack)obj;
		}else 
		if(obj instanceof com.renvovio.brand.ui.trigger.TriggerManager){
			triggerManager = (com.renvovio.brand.ui.trigger.TriggerManager)obj;
		}
	}
	
	/**
	 * Registers this manager with the animation host base when the engine loads it.
	 */
	@Override
	public final void load(com.renvovio.brand.famg.GameEngine op){
		super.register(this);
	}
	
	/**
	 * Disposes forms that are not yet disposed and nulls the shared state, after which update
	 * returns at once and getInstance throws.
	 */
	@Override
	public final void dispose(){
		runnables.clear();
		runnables = null;
		this.eventInfo = null;
		screenMouseEventArgs = null;
		eventArgs = null;
		renderContext.dispose();
		renderContext = null;
		this.animations = null;
		for(Form f : forms){
			if(!f.isDisposed()){
				f.dispose();
			}
		}
		forms.clear();
		forms = null;
		animationIds.clear();
		animationIds = null;
		pendingForms.clear();
		pendingForms = null;
		removedForms.clear();
		removedForms = null;
		mousePressPoints.clear();
		mousePressPoints = null;
		mainloopRunnables.clear();
		mainloopRunnables = null;
		scriptHost = null;
		triggerManager = null;
		resourcePack = null;
		if(callbacks != null){
			callbacks.clear();
			callbacks = null;
		}
		instance = null;
		TipManager.getInstance().dispose();
		tipManager.dispose();
		tipManager = null;
	}
	
	/**
	 * Maps a widget type byte from the stream to a new, empty widget; codes without a case return
	 * null.
	 */
	@SuppressWarnings("incomplete-switch")
	private static BaseWidget createAnimation(byte code) {
		BaseWidget r = null;
		switch(code){
			case 1:
				r = new Label();
				break;
			case 2:
				r = new Slider();
				break;
			case 3:
				r = new Panel();
				break;
			case 4:
				r = new Form();
				break;
			case 5:
				r = new ControlGroup();
				break;
			case 6:
				r = new ListItem();
				break;
			case 7:
				r = new DelayedAction();
				break;
			case 9:
				r = new CheckBox();
				break;
			case 10:
				r = new Scroller();
				break;
			case 11:
				r = new TextArea();
				break;
			case 12:
				r = new ImageBox();
				break;
		}
		return r;
	}
	
	/**
	 * The ids given here are excluded from the next createDialog call only.
	 */
	public final void setDonotLoadAnimationIDs(short ... ids) {
		donotLoadAnimationIDs = ids;
	}
	
	/**
	 * Builds a dialog from the module's asset stream, which starts with the animation id header
	 * and is followed by the widget tree. Any exception is printed, and the form built so far is
	 * returned, which is null if reading failed before the tree was read.
	 */
	public final Form createDialog(String moduleName) {
		Form form = null;
		try {
			StringBuilder builder = AssetLoader.appendPath(new StringBuilder(), moduleName);
			String path = builder.toString();
			builder.delete(0, builder.length());
			InputStream stream = AssetLoader.openStream(path);
			DataInputStream dataIn = new DataInputStream(stream);
	        short[] res = readAnimationIds(dataIn);
	        form = (Form) readAnimation(dataIn);
	        form.setBackKeys(res);
			dataIn.close();
			
			// The load listener is attached after the whole tree has been read.
			form.setOnLoadListener(new OnLoadListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return form;
	}
	
	private boolean isNotExcluded(short id) {
		if(donotLoadAnimationIDs != null) {
			for(short tid : donotLoadAnimationIDs) {
				if(tid == id) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Reads a short count followed by that many short ids. With an exclusion list, excluded ids
	 * are dropped; for example, excluding {5} from the stream ids 4, 5, 6 gives [4, 6].
	 */
	private short[] readAnimationIds(DataInputStream stream) throws Exception {
		short[] r;
		short short0 = stream.readShort();
		List tmp = null;
		if(donotLoadAnimationIDs == null) {
			r = new short[short0];
		}else {
			r = null;
			tmp = new ArrayList(short0);
		}
		// Each id kept is also recorded in animationIds once, without duplicates, so
		// releaseAnimationId can find it later.
		for(short s=0; s<short0; s++) {
			short animaId = stream.readShort();
			if(donotLoadAnimationIDs == null) {
				r[s] = animaId;
				if(!this.animationIds.contains(animaId)){
					this.animationIds.add(animaId);
				}
			}else {
				if(isNotExcluded(animaId)) {
					tmp.add(animaId);
				}
			}
		}
		if(tmp != null) {
			r = new short[tmp.size()];
			for(int i=0; i<r.length; i++) {
				Short v = (Short)tmp.get(i);
				r[i] = v;
				if(!this.animationIds.contains(v)){
					this.animationIds.add(v);
				}
			}
			tmp.clear();
		}
		// The tracks are prepared for every id tracked so far, not only for this dialog's ids.
		this.animations.ensureTracks(AssetLoader.NAMES[7], animationIds);
		// Clearing the list here is what limits the exclusion to a single load.
		donotLoadAnimationIDs = null;
		return r;
	}
	
	/**
	 * Records the id and then loads it with both flags true through the three-argument overload,
	 * which records the id again harmlessly.
	 */
	@Override
	public final boolean loadAnimation(short aniId){
		if(!this.animationIds.contains(aniId)){
			this.animationIds.add(aniId);
		}
		return loadAnimation(aniId, true, true);
	}
	
	/**
	 * Short.valueOf selects List.remove(Object), so the id value is removed rather than the
	 * element at that index.
	 */
	@Override
	public final void disposeAnimation(short aniId){
		this.animationIds.remove(Short.valueOf(aniId));
		super.disposeAnimation(aniId);
	}
	
	@Override
	public final void disposeAnimation(short aniId, boolean force){
		this.animationIds.remove(Short.valueOf(aniId));
		super.disposeAnimation(aniId, force);
	}
	
	@Override
	public final boolean loadAnimation(short aniId, boolean end, boolean want){
		if(!this.animationIds.contains(aniId)){
			this.animationIds.add(aniId);
		}
		// Every load goes through the asset name set used for dialog animations.
		return super.loadNamedAnimation(AssetLoader.NAMES[7], aniId, end, want);
	}
	
	@Override
	public final boolean loadAnimations(short ... ids ){
		for(int s=0; s<ids.length; s++){
			short aniId = ids[s];
			if(!this.animationIds.contains(aniId)){
				this.animationIds.add(aniId);
			}
		}
		// The ids are recorded here and again in the delegated overload; the duplicate check keeps
		// the list free of repeats.
		return loadAnimations(true, true, ids);
	}
	
	@Override
	public final boolean loadAnimations(boolean end, boolean want, short ... ids ){
		for(int s=0; s<ids.length; s++){
			short aniId = ids[s];
			if(!this.animationIds.contains(aniId)){
				this.animationIds.add(aniId);
			}
		}
		return super.loadNamedAnimations(AssetLoader.NAMES[7], end, want, ids);
	}
	
	@Override
	public final void disposeAnimations(short ... ids ){
		for(int i=ids.length-1; i>=0; i--){
			// Boxing the id forces removal by value; remove(int) would treat the id as an index.
			Short s = Short.valueOf(ids[i]);
			animationIds.remove(s);
		}
		super.disposeAnimations(ids);
	}
	@Override
	public final void disposeAnimations(boolean force, short ... ids ){
		for(int i=ids.length-1; i>=0; i--){
			Short s = Short.valueOf(ids[i]);
			animationIds.remove(s);
		}
		super.disposeAnimations(force, ids);
	}
	
	@Override
	public final void loadMLGs(int ... ids ){
		super.loadNamedMLGs(AssetLoader.NAMES[7], ids);
	}
	
	/**
	 * Reads one type byte and lets the widget created for it read its own state, which may in turn
	 * read nested widgets from the same stream.
	 */
	public static BaseWidget readAnimation(DataInputStream stream) throws Exception {
		byte type = stream.readByte();
		return createAnimation(type).readState(stream);
	}
	
	/**
	 * Looks up the entity by name and attaches it to the widget with an optional script callback
	 * for the event name. If addChild returns false, the entity is released because the widget did
	 * not keep it.
	 */
	public final void bindAnimation(String animaName, BaseWidget obj, int valA, int valB, boolean repeat, String event) {
		Entity entity = resourcePack.getByName(animaName);
		Entity.Placement vl = null;
		if(event != null) {
			if(callbacks == null) {
				callbacks = new Hashtable<>();
			}
			vl = callbacks.get(event);
			if(vl == null) {
				vl = new PairCallback(scriptHost, event);
				callbacks.put(event, vl);
			}
		}
		boolean end = obj.addChild(entity, valA, valB, repeat, vl);
		if(!end) {
			entity.release();
		}
	}
	
	/**
	 * The entity is found by name and detached from the widget.
	 */
	public final void loadInto(String animaName, BaseWidget obj) {
		Entity entity = resourcePack.findByName(animaName);
		obj.removeChild(entity);
	}
	
	
///////////////////////////start script object factories///////////////////////	
	public final ObjectIntervalProxy newResource(String path) {
		// Each factory wraps the current script host, which stays null until handleObject receives
		// a ScriptHost, so these should be called only after injection.
		return new ObjectIntervalProxy(scriptHost, path);
	}
	
	public final ObjectCallbackProxy newResourceLoader(String path) {
		return new ObjectCallbackProxy(scriptHost, path);
	}
	
	public final ObjectListenerProxy newTextResource(String text) {
		return new ObjectListenerProxy(scriptHost, text);
	}
	
	public final ObjectPointHandler newLabel(String name) {
		return new ObjectPointHandler(scriptHost, null, name);
	}
	
	public final ObjectPointHandler newLabelWithOwner(Object obj, String name) {
		return new ObjectPointHandler(scriptHost, obj, name);
	}
	
	public final ObjectClickHandler newButton(String name) {
		return new ObjectClickHandler(scriptHost, name);
	}
	
	public final KeyedMouseHandler newPanel(String name) {
		return new KeyedMouseHandler(scriptHost, name);
	}

	public final ReflectiveMethodAdapter newImage(String name) {
		return new ReflectiveMethodAdapter(scriptHost, null, name);
	}
	
	public final ReflectiveMethodAdapter newImageWithOwner(Object obj, String name) {
		return new ReflectiveMethodAdapter(scriptHost, obj, name);
	}
	
	public final IndexedObjectHandler newNumberInput(String name, int areaType) {
		return new IndexedObjectHandler(scriptHost, null, name, areaType);
	}
	
	public final IndexedObjectHandler newNumberInputWithOwner(Object obj, String name, int areaType) {
		return new IndexedObjectHandler(scriptHost, obj, name, areaType);
	}
	
	
	public final KeyedEventHandler newProgressBar(String name) {
		return new KeyedEventHandler(scriptHost, name);
	}
	
	public final ObjectDragHandler newVideo(String name) {
		return new ObjectDragHandler(scriptHost, name);
	}
	
	public final KeyedControlHandler newSlider(String name) {
		return new KeyedControlHandler(scriptHost, name);
	}
	
	public final ObjectFunctionProxy newCheckBox(String name) {
		return new ObjectFunctionProxy(scriptHost, name);
	}
	
	public final TypedObjectProxy newTypedObject(String name) {
		return new TypedObjectProxy(scriptHost, name);
	}
///////////////////////////end script object factories///////////////////////	
	
}
