/*
 * Checks that Entity.startQrScan registers a callback that processQrImage feeds with the text of a
 * QR code found in PNG bytes, and that images without a readable code return false and never reach
 * it. The test draws codes with ZXing, encodes them as PNG, and uses a mocked Entry whose posted
 * Runnables run at once, so the callback has fired before the assertions read the list.
 */
package com.renvovio.CI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.common.callback.LinkCallback;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EntityTest {

    @Test
    public void anImageWithAQrCodeGivesItsTextToTheScanCallback() throws Exception {
        Entry entry = mock(Entry.class);
        // postRunnable runs its Runnable inline, so whatever Entity posts happens inside
        // processQrImage; if it were left queued, texts would still be empty at the next
        // assertion.
        doAnswer(call -> { ((Runnable) call.getArgument(0)).run(); return null; }).when(entry).postRunnable(any());
        List<Object> texts = new ArrayList<Object>();
        // The callback is registered before any image is processed, and texts::add records each
        // text it receives.
        Entity.startQrScan(entry, texts::add);

        assertTrue(Entity.processQrImage(entry, png(qr("level-7"))));
        assertEquals(List.of("level-7"), texts);

        // A new TYPE_INT_RGB image is all black and holds no code, and three bytes are not a PNG;
        // both must return false.
        assertFalse(Entity.processQrImage(entry, png(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB))));
        assertFalse(Entity.processQrImage(entry, new byte[] {1, 2, 3}));
        // Still one entry, so neither failed image called the callback.
        assertEquals(1, texts.size());
    }

    /**
     * Paints each set bit of the 200x200 matrix black and each clear bit white, covering every
     * pixel the encoder asked for.
     */
    private static BufferedImage qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }

    /**
     * Encodes the image as PNG bytes in memory, the form processQrImage takes.
     */
    private static byte[] png(BufferedImage image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
