/*
 * Checks the styled QR generator end to end. Each test renders a fixed URL, decodes it back with
 * ZXing's reader, and probes pixels whose places come from the top-left finder pattern that eye()
 * measures. The probes assume the generator's default 500-pixel output, the size eye() encodes at,
 * so the three finder patterns sit at mirrored offsets from the edges.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.Codectx.BorderStyle;
import com.google.zxing.common.Codectx.QrStyle;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QrEyesConfig;
import com.google.zxing.qrcode.QrcodeWriter;
import com.google.zxing.qrcode.QreyesFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SimpleQrcodeGeneratorTest {
    private static final String TEXT = "https://example.com/qr?id=4242";
    /**
     * Opaque forms of the "#C00000" and "#0000C0" strings the configs take, so getPixel results
     * compare directly.
     */
    private static final int RED = 0xFFC00000, BLUE = 0xFF0000C0;

    private static Bitmap generate(QrcodeConfig config) {
        return new SimpleQrcodeGenerator(config).generate(TEXT).getImage(true);
    }

    /** Shown on white, as a view would show the transparent light modules. */
    private static String decode(Bitmap image) throws Exception {
        int w = image.getWidth(), h = image.getHeight();
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, 0, 0, null);
        int[] pixels = new int[w * h];
        shown.getPixels(pixels, 0, w, 0, 0, w, h);
        // The binarizer thresholds luminance per block, and TRY_HARDER trades speed for accuracy
        // on styled modules.
        BinaryBitmap bits = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        return new QRCodeReader().decode(bits, Collections.singletonMap(DecodeHintType.TRY_HARDER, true)).getText();
    }

    /**
     * A uniform square, used as pixel image, logo or background, so any sampled pixel from it has
     * one known colour.
     */
    private static Bitmap solid(int size, int color) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /** {left, top, module width} of the top-left eye for a default-sized code. */
    private static int[] eye() throws Exception {
        QrcodeWriter.QRCodeBitMatrix code = new QrcodeWriter().encode(TEXT, BarcodeFormat.QR_CODE, 500, 500, new QrcodeConfig().getHints());
        BitMatrix matrix = code.getBitMatrix();
        // Position of the first dark pixel, which is the top-left corner of the top-left finder
        // pattern.
        int[] left = matrix.getTopLeftOnBit();
        // Module width is the code's width less both quiet zones, divided by the modules per side;
        // e.g. left 30 in a 500 matrix with 33 modules gives 440 / 33 = 13.
        return new int[]{left[0], left[1], (matrix.getWidth() - 2 * left[0]) / code.getQrcode().getVersion().getDimensionForVersion()};
    }

    @Test
    public void drawnStylesDecode() throws Exception {
        int[] e = eye();
        Bitmap normal = new SimpleQrcodeGenerator().generate(TEXT).getImage(true);
        assertEquals(TEXT, decode(normal));
        // (left + m/2, top + 7m/2) is the middle of the finder ring's left column, halfway down
        // its seven modules, and dark in the plain style.
        assertEquals(Color.BLACK, normal.getPixel(e[0] + e[2] / 2, e[1] + 7 * e[2] / 2));
        for (QrStyle style : new QrStyle[]{QrStyle.CIRCLE, QrStyle.COJOIN, QrStyle.MIRROR, QrStyle.MIRROR2, QrStyle.BACK}) {
            assertEquals(style.name(), TEXT, decode(generate(new QrcodeConfig().setQrStyle(style))));
        }
    }

    @Test
    public void pixelImageStylesDecodeAndPaintFromTheImage() throws Exception {
        int[] e = eye();
        int ringX = e[0] + e[2] / 2, ringY = e[1] + 7 * e[2] / 2;
        int dark = 0xFF101020, light = 0xFFE0F0C0;
        Bitmap mirror = generate(new QrcodeConfig().setQrStyle(QrStyle.MIRROR).setPixelImg(solid(300, dark)));
        assertEquals(TEXT, decode(mirror));
        // With MIRROR the ring pixel shows the pixel image's dark colour.
        assertEquals(dark, mirror.getPixel(ringX, ringY));
        Bitmap mirror2 = generate(new QrcodeConfig().setQrStyle(QrStyle.MIRROR2).setPixelImg(solid(300, dark)));
        assertEquals(TEXT, decode(mirror2));
        assertTrue(mirror2.getPixel(ringX, ringY) == dark || mirror2.getPixel(ringX, ringY) == Color.BLACK);
        // The neighbouring pixel differs, so a MIRROR2 module is not one flat fill.
        assertTrue(mirror2.getPixel(ringX + 1, ringY) != mirror2.getPixel(ringX, ringY));
        Bitmap back = generate(new QrcodeConfig().setQrStyle(QrStyle.BACK).setPixelImg(solid(300, light)));
        assertEquals(TEXT, decode(back));
        assertEquals(Color.BLACK, back.getPixel(ringX, ringY));
        // left + 3m/2 falls in the finder's light second column, which BACK fills from the image
        // while the ring stays black.
        assertEquals(light, back.getPixel(e[0] + 3 * e[2] / 2, ringY));
    }

    @Test
    public void logoSitsInTheMiddleRounded() throws Exception {
        Bitmap image = new SimpleQrcodeGenerator(new QrcodeConfig()).setLogo(solid(200, RED)).generate(TEXT).getImage(true);
        assertEquals(TEXT, decode(image));
        assertEquals(RED, image.getPixel(250, 250));
        // 100px logo at (200, 200): the rounded square keeps this corner pixel
        assertEquals(RED, image.getPixel(206, 206));
    }

    @Test
    public void solidAndDashedBordersAroundTheMargin() throws Exception {
        for (BorderStyle style : new BorderStyle[]{BorderStyle.SOLID, BorderStyle.DASHED}) {
            Bitmap image = generate(new QrcodeConfig().setMargin(30).setBorderSize(6).setBorderColor("#C00000").setBorderStyle(style));
            // 560 = 500 + 2 × 30, so the margin is added on each side; row 2 lies in the border
            // band.
            assertEquals(560, image.getWidth());
            assertEquals(TEXT, decode(image));
            int red = 0;
            for (int x = 20; x < 540; x++) {
                red += image.getPixel(x, 2) == RED ? 1 : 0;
            }
            // Of the 520 pixels counted, solid must colour every one; dashed must leave gaps yet
            // still colour over 100.
            assertTrue(style.name(), style == BorderStyle.SOLID ? red == 520 : red > 100 && red < 420);
        }
    }

    @Test
    public void codePlacedOnABackgroundImage() throws Exception {
        int[] e = eye();
        int backColor = 0xFFFFE0A0;
        Bitmap placed = new SimpleQrcodeGenerator().setBackImg(solid(700, backColor), 100, 150).generate(TEXT).getImage(true);
        assertEquals(TEXT, decode(placed));
        // The code is drawn at offset (100, 150) on the background, so the ring probe shifts by
        // that offset.
        assertEquals(Color.BLACK, placed.getPixel(100 + e[0] + e[2] / 2, 150 + e[1] + 7 * e[2] / 2));
    }

    @Test
    public void eachEyeFormatDrawsItsShapeInTheEyeColours() throws Exception {
        int[] e = eye();
        int l = e[0], t = e[1], m = e[2];
        for (QreyesFormat format : QreyesFormat.values()) {
            String name = format.name();
            Bitmap image = generate(new QrcodeConfig().setCodeEyesConfig(new QrEyesConfig(new QrEyesConfig.QrEye(format, "#C00000", "#0000C0"))));
            assertEquals(name, TEXT, decode(image));
            assertEquals(name, RED, image.getPixel(l + m / 2, t + 7 * m / 2));
            // (left + 7m/2, top + 7m/2) is the eye's centre, in the inner colour; the next two
            // probes mirror the ring to the top-right eye and the centre to the bottom-left eye,
            // using 499 as the last pixel.
            assertEquals(name, BLUE, image.getPixel(l + 7 * m / 2, t + 7 * m / 2));
            assertEquals(name, RED, image.getPixel(499 - l - m / 2, t + 7 * m / 2));
            assertEquals(name, BLUE, image.getPixel(l + 7 * m / 2, 499 - t - 7 * m / 2));
            boolean roundTopLeft = name.startsWith("R_") || name.startsWith("DR2");
            boolean roundTopRight = name.startsWith("R_") || name.startsWith("R2");
            // Only formats with an R_ or DR2 prefix leave the top-left eye's outer corner pixel
            // uncoloured, and only R_ or R2 the top-right one.
            assertEquals(name, roundTopLeft, image.getPixel(l, t) != RED);
            assertEquals(name, roundTopRight, image.getPixel(499 - l, t) != RED);
            // (left + 2m, top + 2m) is the outer corner of the 3×3 inner point, uncoloured only
            // for formats ending in R_POINT.
            assertEquals(name, name.endsWith("R_POINT"), image.getPixel(l + 2 * m, t + 2 * m) != BLUE);
        }
    }

    @Test
    public void katooDrawsTheEyesAndNoModules() throws Exception {
        int[] e = eye();
        int l = e[0], t = e[1], eye = 7 * e[2], w = 500;
        Bitmap image = generate(new QrcodeConfig().setQrStyle(QrStyle.KATOO));
        int[] pixels = new int[w * w];
        image.getPixels(pixels, 0, w, 0, 0, w, w);
        assertEquals(Color.BLACK, pixels[(t + eye / 2) * w + l + e[2] / 2]);
        for (int y = 0; y < w; y++) {
            for (int x = 0; x < w; x++) {
                // && binds tighter than ||, so the right-hand columns count only in the top rows:
                // the squares are top-left, top-right and bottom-left.
                boolean inEye = (x >= l && x < l + eye || x >= w - l - eye && x < w - l && y < t + eye) && (y >= t && y < t + eye || y >= w - t - eye && y < w - t);
                if (!inEye) {
                    assertEquals(x + "," + y, 0, Color.alpha(pixels[y * w + x]));
                }
            }
        }
    }
}
