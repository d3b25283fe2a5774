/*
 * Per-frame move step for a Control. Each handle call advances the control's moveStep and places
 * the control at the matching entry of movePoints. The last step snaps it to (endX, endY),
 * unregisters this handler, clears the points, fires the move-to event, and then removes the
 * move's callback from the control's handlers.
 */
package com.renvovio.G3H.control;

/**
 * 平移动画处理器，每帧把控件移到下一个预先算好的点，结束时移到终点并触发回调。
 */
final class MoveHandler extends ActionHandler {

	final Control control;
	final int steps;
	final int endX;
	final int endY;
	final ActionCallback callback;

	MoveHandler(final Control control, final int steps, final int endX, final int endY, final ActionCallback callback)
	{
		this.control = control;
		this.steps = steps;
		this.endX = endX;
		this.endY = endY;
		this.callback = callback;
	}

	@Override
	public final void handle(final Object sender, final PaintContext context)
	{
		// moveStep is raised before it is used as an index. If it starts at 0 and steps is 4,
		// frames 1 to 3 use points 1 to 3 and the fourth frame finishes the move.
		this.control.moveStep++;
		// If movePoints is missing, the move ends at once, at the target.
		if( this.control.moveStep < this.steps && this.control.movePoints != null )
		{
			this.control.setLeft(this.control.movePoints[this.control.moveStep].getX());
			this.control.setTop(this.control.movePoints[this.control.moveStep].getY());
		}
		else
		{
			this.control.updateLeft(this.endX);
			this.control.updateTop(this.endY);
			// Removed so the finished move does not run again on later frames.
			this.control.removeHandler(this);
			Control.clearMovePoints(this.control);
			this.control.fireMoveToEvent(Token.INSTANCE);
			if( this.callback != null )
			{
				// Removed only after the event fires, so the callback does not stay registered for
				// later moves.
				this.control.getEventHandlers().removeHandler(Control.MOVE_TO_KEY, this.callback);
			}
		}
	}

}
