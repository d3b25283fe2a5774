/*
 * GestureDetector that also serves as the libGDX input processor. Each touch is first fed to the
 * detector, which reports gestures such as pan to GameRenderer, and is then forwarded to the
 * application's touch hooks. Keys skip gesture handling: BACK goes to onBackKey and every other
 * key goes to onKeyDownTouch. Every handler returns true, so each event counts as consumed.
 */
package com.renvovio.black.consumerism;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.input.GestureDetector;

/**
 * Handle input events.
 */
public final class InputHandler extends GestureDetector
{
	private Application app;

	public InputHandler(Application paramApplication, GameRenderer renderer)
	{
		super(renderer);
		app = paramApplication;
	}

	@Override
	public final boolean touchDown(int x, int y, int pointer, int button)
	{
		super.touchDown(x, y, pointer, button);
		app.onTouchDown(x, y, pointer);
		return true;
	}

	@Override
	public final boolean touchDragged(int x, int y, int pointer)
	{
		super.touchDragged(x, y, pointer);
		app.onTouchDragged(x, y, pointer);
		return true;
	}

	@Override
	public final boolean touchUp(int x, int y, int pointer, int button)
	{
		super.touchUp(x, y, pointer, button);
		app.onTouchUp(x, y, pointer);
		return true;
	}

	@Override
	public final boolean keyDown(int keyCode)
	{
		if (keyCode == Input.Keys.BACK)
		{
			app.onBackKey();
		}
		else
		{
			app.onKeyDownTouch(keyCode);

		}
		return true;
	}

	@Override
	public final boolean keyUp(int keyCode)
	{
		app.onKeyUp(keyCode);
		return true;
	}
}
