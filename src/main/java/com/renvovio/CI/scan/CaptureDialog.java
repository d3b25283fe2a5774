/*
 * Scans QR codes from the camera. The constructor stacks a SurfaceView under the viewfinder, and
 * surfaceCreated opens the camera and asks for one preview frame. onPreviewFrame decodes that
 * frame through Entity.decode, then either closes and delivers the text or asks for the next
 * frame. The camera is held only from surfaceCreated until the first of surfaceDestroyed or
 * onStop.
 */
package com.renvovio.CI.scan;

import android.app.Dialog;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.CI.Entity;
import com.renvovio.CI.scan.view.ViewfinderResultCallback;
import com.renvovio.CI.scan.view.ViewfinderView;

/**
 * Full-screen camera preview with the viewfinder drawn over it. Each preview frame is decoded
 * until a QR code is found; its text goes to the scan's callback and the dialog closes.
 */
public final class CaptureDialog extends Dialog implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private final Entry activity;
    private final ViewfinderView viewfinder;
    private final ViewfinderResultCallback pointCallback;
    private Camera camera;

    public CaptureDialog(Entry activity) {
        super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        this.activity = activity;
        FrameLayout layout = new FrameLayout(activity);
        SurfaceView preview = new SurfaceView(activity);
        viewfinder = new ViewfinderView(activity);
        // Feeds the decoder's candidate points into the viewfinder so they are drawn while
        // scanning.
        pointCallback = new ViewfinderResultCallback(viewfinder);
        // The preview goes in first, so the viewfinder added after it draws on top.
        layout.addView(preview);
        layout.addView(viewfinder);
        setContentView(layout);
        // The camera is opened only once this surface exists, in surfaceCreated.
        preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open returns null on a device with no back-facing camera; the next call then
            // throws, and the catch closes the dialog.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Gives the viewfinder the frame size that its point coordinates refer to.
            viewfinder.setFrameSize(size.width, size.height);
            camera.startPreview();
            // One frame per request: the next frame is asked for only after this one is decoded,
            // so frames never pile up behind a slow decode.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            // Any setup failure closes the dialog without a result, and the scan callback is not
            // called.
            dismiss();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        // The size is read from the camera's parameters for every frame.
        Camera.Size size = frameCamera.getParameters().getPreviewSize();
        // Uses the first width×height bytes of the frame (the luminance plane), covering the whole
        // frame without mirroring.
        String text = Entity.decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                size.width, size.height, false), pointCallback);
        if (text != null) {
            // Closing stops the dialog, and its onStop releases the camera; the text is handed on
            // afterwards.
            dismiss();
            Entity.deliver(activity, text);
        } else if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    protected void onStop() {
        // Covers every way the dialog closes, since both dismiss and the back key stop it.
        releaseCamera();
        super.onStop();
    }

    /**
     * The null check lets both surfaceDestroyed and onStop call this; whichever runs second does
     * nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            // The frame callback is cleared first, so no frame is delivered for a camera that is
            // being released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
