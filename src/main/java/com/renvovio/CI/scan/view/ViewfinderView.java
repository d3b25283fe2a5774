/*
 * Overlay that CaptureDialog puts over the preview. setFrameSize fixes the preview frame size, and
 * the decoder's callback adds points through addPossibleResultPoint. onDraw shades the area around
 * getFramingRect, outlines it, and plots the latest points scaled from frame size to view size.
 */
package com.renvovio.CI.scan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: darkens everything outside the centred scanning frame and marks
 * the candidate points the decoder reports, in preview-frame coordinates scaled to the view.
 */
public final class ViewfinderView extends View {

    /**
     * Only the latest 20 points are kept; adding a 21st drops the oldest.
     */
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> points = new ArrayList<ResultPoint>();
    /**
     * Both start at 1 so the scale in onDraw never divides by zero before setFrameSize runs.
     */
    private int frameWidth = 1;
    private int frameHeight = 1;

    public ViewfinderView(Context context) {
        super(context);
    }

    /**
     * Size of the preview frames whose coordinates the result points use.
     */
    public void setFrameSize(int width, int height) {
        // A width or height of 0 or less becomes 1, for the same reason.
        frameWidth = Math.max(1, width);
        frameHeight = Math.max(1, height);
    }

    /**
     * The square scanning frame: 5/8 of the shorter side, centred.
     */
    public Rect getFramingRect() {
        // Example: a 1080×1920 view gives size 675, left 202 and top 622, so the frame runs from
        // (202, 622) to (877, 1297). Integer division rounds down.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        return new Rect(left, top, left + size, top + size);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // The list is shared with onDraw, which iterates it under the same lock.
        synchronized (points) {
            points.add(point);
            if (points.size() > MAX_POINTS) {
                points.remove(0);
            }
        }
        // postInvalidate schedules a redraw from any thread, unlike invalidate.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        paint.setColor(0x60000000);
        // Four bands shade the area around the frame: full-width bands above and below it, and
        // left and right strips as tall as the frame.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke style outlines the frame instead of filling it; the style is set back to fill for
        // the points.
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xC0FFBD21);
        // Points are scaled from the whole preview frame to the whole view, not to the framing
        // rectangle. Example: a 1920-wide frame in a 1080-wide view gives a scale of 0.5625, so x
        // = 960 lands at 540.
        float scaleX = getWidth() / (float) frameWidth;
        float scaleY = getHeight() / (float) frameHeight;
        synchronized (points) {
            for (ResultPoint point : points) {
                canvas.drawCircle(point.getX() * scaleX, point.getY() * scaleY, 6.0f, paint);
            }
        }
    }
}
