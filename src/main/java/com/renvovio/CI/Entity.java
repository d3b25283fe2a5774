/*
 * Bridges QR decoding and the script. startQrScan saves the callback and opens CaptureDialog,
 * whose frames go through decode and deliver; processQrImage decodes a byte array the same way.
 * Both paths end in deliver, which posts the text to whichever callback was saved last.
 */
package com.renvovio.CI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.CI.scan.CaptureDialog;
import com.renvovio.common.callback.LinkCallback;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes for the script: startQrScan scans camera frames and hands the decoded text to the
 * script's callback; processQrImage decodes a given image and hands its text to the callback of
 * the last scan request. The callback runs on the game thread.
 */
public final class Entity {

    /**
     * One slot serves every request: each startQrScan replaces it, and processQrImage has no
     * callback of its own, so if no scan was ever started its text goes nowhere.
     */
    private static LinkCallback callback;

    public static void startQrScan(final Entry activity, final LinkCallback resultCallback) {
        // Saved before the dialog opens, so a frame decoded right away still finds it.
        callback = resultCallback;
        // Dialogs must be created on the UI thread, whichever thread calls this.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CaptureDialog(activity).show();
            }
        });
    }

    /**
     * Returns false when the image holds no readable QR code.
     */
    public static boolean processQrImage(final Entry activity, final byte[] imageData) {
        if (imageData == null) {
            return false;
        }
        // decodeByteArray returns null when the bytes are not a decodable image, for example an
        // empty or truncated file.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        if (bitmap == null) {
            return false;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row: a 640×480 image needs 307200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // No point callback is passed, because there is no viewfinder to mark points on.
        String text = decode(new RGBLuminanceSource(width, height, pixels), null);
        if (text == null) {
            return false;
        }
        // Returns true once a code is read, even when no callback is saved to receive the text.
        deliver(activity, text);
        return true;
    }

    /**
     * The text of the QR code in the image, or null.
     */
    public static String decode(final LuminanceSource source, final ResultPointCallback pointCallback) {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // Restricting the formats to QR_CODE keeps the reader from trying other barcode formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        // TRY_HARDER spends more time per image for a better chance of finding the code.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        if (pointCallback != null) {
            // Lets the caller see candidate points while the decoder searches.
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        }
        try {
            // HybridBinarizer turns the luminance into black and white. A ReaderException covers
            // both "no code found" and "a code that fails its checks", and either case becomes
            // null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    public static void deliver(final Entry activity, final String text) {
        // The callback is read once into a local, so the runnable calls the callback saved at
        // delivery time even if a later startQrScan replaces it before the runnable runs.
        final LinkCallback target = callback;
        // With no callback saved, the text is dropped.
        if (target != null) {
            activity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    target.call(text);
                }
            });
        }
    }
}
