package com.renvovio.CI.scan.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * A {@link ResultPointCallback} that passes possible result points to the viewfinder.
 */
public final class ViewfinderResultCallback implements ResultPointCallback {

    /**
     * Receives candidate points from ZXing while decoding and forwards each one unchanged to the
     * viewfinder.
     */
    private final ViewfinderView viewfinder;

    public ViewfinderResultCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossibleResultPoint(point);
    }
}
