/*
 * Sets up a chain of screen filters on an EffectRenderer when the renderer reports support, and
 * drives them each frame. load builds the filters, hands them to the renderer in a fixed sequence
 * and starts it. update then eases a smoothed strength toward the target that pulse or flash set,
 * feeds it to the vignette and advances the CRT filter. Apart from load, handleObject and the
 * static clamp, each method first checks that a renderer exists, so on unsupported platforms and
 * after dispose they do nothing or report not ready.
 */
package com.renvovio.brand.animation.effects;

import com.renvovio.core.events.FrameListener;
import com.renvovio.core.events.LifecycleListener;
import com.renvovio.black.consumerism.Application;
import com.renvovio.black.graphics.EffectRenderer;
import com.renvovio.black.graphics.filters.CrtFilter;
import com.renvovio.black.graphics.filters.DownscaleFilter;
import com.renvovio.black.graphics.filters.LightFilter;
import com.renvovio.black.graphics.filters.LightSourceFilter;
import com.renvovio.black.graphics.filters.ShakeFilter;
import com.renvovio.black.graphics.filters.OverlayFilter;
import com.renvovio.black.graphics.filters.RadialFilter;
import com.renvovio.black.graphics.filters.SceneFilter;
import com.renvovio.black.graphics.shader.CrtSettings;
import com.renvovio.black.graphics.shader.CrtShader;
import com.renvovio.brand.famg.GameEngine;
import com.renvovio.brand.animation.Animation;

public class EffectScreen extends Animation implements LifecycleListener, FrameListener, com.renvovio.core.update.UpdateListener {
	
	public CrtFilter pipeline;
	
	/**
	 * Target strength written by pulse and flash, kept within 0..15 by clampStrength.
	 */
	private float strength;
	/**
	 * Eased value derived from strength in update; it sets the vignette strength and, while
	 * shaking, its offset.
	 */
	private float smoothedStrength;
	
	public RadialFilter vignette;
	public RadialFilter glow;
	public OverlayFilter overlay;

	public SceneFilter sceneFilter;
	
	public DownscaleFilter downscaled;

	/** Set by the event-script light, light source and shake commands. */
	public LightFilter light;
	public LightSourceFilter lightSource;
	public ShakeFilter shaker;
	
	/**
	 * Stays null when effects are unsupported or after dispose; the null checks in the methods
	 * below key off this.
	 */
	private EffectRenderer renderer;
	
	@Override
	public final void handleObject(Object owner) {
	}
	
	private boolean shaking;
	private boolean enabled;
	
	@Override
	public final void load(GameEngine main) {
		// Registration and the update listener happen even without renderer support, so update is
		// still called and relies on its own null check.
		super.register(this);
		main.getApplication().setUpdateListener(this);

		if (EffectRenderer.isSupported()) {
			final boolean isComputer = Application.getPlatform() == Application.Platform.PC;
			final int deviceWidth = main.getDeviceWidth();
			final int deviceHeight = main.getDeviceHeight();
			
			// Effects start disabled; applyEnabled pushes this flag to the renderer later.
			this.enabled = false;
			this.renderer = new EffectRenderer(isComputer);
			this.renderer.setListener(this);
			EffectRenderer.enabledByDefault = false;
			
			// Quarter-resolution target with truncation: a 1920x1080 device gives 480x270.
			this.downscaled = new DownscaleFilter(
					(int)(deviceWidth * 0.25F),
					(int)(deviceHeight * 0.25F));
					
			this.sceneFilter = new SceneFilter();
			this.vignette = new RadialFilter(deviceWidth, deviceHeight, (byte) 0);
			this.glow = new RadialFilter(deviceWidth, deviceHeight);
			
			final int pipeFlags = CrtShader.Feature.TweakContrast.flag | 
					CrtShader.Feature.PhosphorVibrance.flag |
					CrtShader.Feature.Scanlines.flag |
					CrtShader.Feature.Tint.flag;
					
			this.pipeline = new CrtFilter(deviceWidth, deviceHeight, 
					CrtShader.Mode.ChromaticAberrations, pipeFlags);
			
			CrtSettings settings = this.pipeline.getSettings();
			settings.setBlackLevel(0.0F);
			settings.setWhiteLevel(1.0F);
			settings.setBias(0.0F);
			settings.setGain(1.0F);
			
			this.overlay = new OverlayFilter(deviceWidth, deviceHeight);
			
			// Each filter is handed to the renderer in this sequence, with the CRT pipeline and
			// the downscale added last.
			this.renderer.addEffect(this.sceneFilter);
			this.renderer.addEffect(this.vignette);
			this.renderer.addEffect(this.glow);
			this.renderer.addEffect(this.overlay);
			this.light = new LightFilter();
			this.lightSource = new LightSourceFilter();
			this.shaker = new ShakeFilter();
			this.renderer.addEffect(this.light);
			this.renderer.addEffect(this.lightSource);
			this.renderer.addEffect(this.shaker);
			this.renderer.addEffect(this.pipeline);
			this.renderer.addEffect(this.downscaled);
			
			// The vignette starts centred on the screen with a small negative offset; pulse moves
			// its centre only when it first activates it.
			this.vignette.setOffset(-0.1F);
			this.vignette.setCenter(deviceWidth / 2, deviceHeight / 2);
			this.sceneFilter.setLevel(1.0F);
			this.overlay.reset();
			this.renderer.start();
			
			this.shaking = false;
		}
	}
	
	@Override
	public final void applyEnabled() {
		if (this.renderer != null) {
			EffectRenderer.setEnabled(this.enabled);
		}
	}
	
	/**
	 * Keeps requested strengths within 0..15: -2 becomes 0 and 20 becomes 15.
	 */
	private static float clampStrength(float strength) {
		if (strength < 0.0F) { strength = 0.0F; } else
		if (strength > 15.0F) { strength = 15.0F; }
		return strength;
	}
	
	@Override
	public final void update (final float deltaTime) {
		if (this.renderer != null) {
			// ease the smoothed value toward the requested strength
			final float scaled = smoothedStrength * 1.5F;
			// Each call adds 10% of the gap to a 1.5-scaled copy and halves the sum, so the value
			// settles at strength/9.75. From 0 with strength 3 it goes to 0.1, then about 0.168,
			// and approaches about 0.308, which gives a vignette strength near 2.23.
			smoothedStrength = (scaled + (strength / 1.5F - scaled) * 0.1F) * 0.5F;
			
			vignette.setStrength(1.0F + 4.0F * smoothedStrength);
			// The offset follows the strength only while shaking; otherwise it keeps its last
			// value.
			if (this.shaking) {
				vignette.setOffset(-0.1F * smoothedStrength);
			}
			
			pipeline.update(deltaTime);
		}
	}

	/**
	 * Clears the downscaled target and marks effects off; the renderer sees the flag only on the
	 * next applyEnabled.
	 */
	public final void resetEffects () {
		if (this.renderer != null) {
			this.downscaled.clear();
			this.enabled = false;
		}
	}
	
	public final boolean isReady () {
		return this.renderer != null ? this.renderer.isReady() : false;
	}

	public final void render () {
		if (this.renderer != null) {
			this.renderer.render();
		}
	}
	 
	@Override
	public final void pause () {
		if (this.renderer != null) {
			this.renderer.pause();
		}
	}

	/**
	 * Restarts the renderer with the same start call that load uses.
	 */
	public final void resume () {
		if (this.renderer != null) {
			this.renderer.start();
		}
	}

	/**
	 * The centre is taken only while the vignette is inactive, so repeated pulses keep the first
	 * position.
	 */
	public final void pulse (final int x, final int y, final float newStrength) {
		if (this.renderer != null) {
			if (!this.vignette.isActive()) {
				this.vignette.setActive(true);
				this.vignette.setCenter(x, y);
			}
			strength = newStrength;

			strength = clampStrength(strength);
		}
	}

	/**
	 * Shares the strength target with pulse, so whichever of pulse or flash ran last decides the
	 * eased vignette strength; only the glow's activation and centre differ.
	 */
	public final void flash (final int x, final int y, final float newStrength) {
		if (this.renderer != null) {
			if (!this.glow.isActive()) {
				this.glow.setActive(true);
				this.glow.setCenter(x, y);
			}
			strength = newStrength;

			strength = clampStrength(strength);
		}
	}

	@Override
	public final void dispose() {
		// Nulling the renderer turns every guarded call afterwards into a no-op.
		if (this.renderer != null) {
			this.renderer.dispose();
			this.renderer = null;
		}
	}
    
}
