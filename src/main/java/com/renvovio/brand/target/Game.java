/*
 * Adapts platform Application callbacks to the game engine: initGame fetches the engine singleton
 * and registers this application, and each later callback forwards to it, so initGame must run
 * first and no callback may arrive after dispose nulls the engine. Screen-size callbacks update
 * the base class before the engine so both see the new size.
 */
package com.renvovio.brand.target;

import com.renvovio.brand.famg.GameBridge;
import com.renvovio.black.consumerism.Application;
import com.renvovio.black.platform.FontBatch;
import com.renvovio.brand.famg.GameEngine;

public class Game extends Application {

	private GameEngine game;

	@Override
	public final void initGame() {
		game = GameBridge.getInstance();
		game.setApplication(this);
	}

	@Override
	public final void scaleWebView(int x, int y, int w, int h) {
		super.scaleWebView(x, y, w, h);
		game.initScreen(x, y, w, h);
	}

	@Override
	public final void setScreenSize(int width, int height) {
		super.setScreenSize(width, height);
		game.updateScreenSize(width, height);
	}

	@Override
	public final void onNativeMessage(FontBatch g) {
		game.updateFrame(g);
	}

	@Override
	public final void onTouchDown(int x, int y, int p) {
		game.touchDown(x, y, p);
	}

	@Override
	public final void onTouchUp(int x, int y, int p) {
		game.touchUp(x, y, p);
	}

	@Override
	public final void onTouchDragged(int x, int y, int p) {
		game.touchMove(x, y, p);
	}

	@Override
	public final void onViewportChanged(float x, float y, float w, float h) {
		game.drawAt(x, y, w, h);
	}

	@Override
	public final void onKeyDownTouch(int kc) {
		game.keyPressed(kc);
	}

	@Override
	public final void onKeyUp(int kc) {
		game.keyReleased(kc);
	}

	@Override
	public final void dispose() {
		game.dispose();
		game = null;
	}

	@Override
	public final Object invokeFunctionForThirdparty(String operation, Object... args) throws Exception {
		// Third-party calls go by operation name through the engine's script bridge, and any
		// exception it throws reaches the caller.
		return game.getScriptBridge().callFunction(operation, args);
	}

	@Override
	public final void onBackKey() {
		game.refreshUI();
	}
}
