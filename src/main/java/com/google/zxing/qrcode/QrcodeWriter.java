/*
 * Encodes text into a QR BitMatrix the way zxing's QRCodeWriter does, but also returns the QRCode
 * from Encoder.encode, so callers can read its version and raw matrix. Hints pick the error
 * correction level and the quiet zone. Without hints, the level is L and the quiet zone is 4
 * modules.
 */
package com.google.zxing.qrcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

import java.util.Map;

/**
 * 二维码编码: 与 QRCodeWriter 相同，另外返回编码结果(版本等)
 */
public class QrcodeWriter {
    private static final int QUIET_ZONE_SIZE = 4;

    public QRCodeBitMatrix encode(String contents, BarcodeFormat format, int width, int height,
                                   Map<EncodeHintType, ?> hints) throws WriterException {
        // Empty text is rejected first; null contents would throw a NullPointerException at this
        // check.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }
        ErrorCorrectionLevel level = ErrorCorrectionLevel.L;
        int quietZone = QUIET_ZONE_SIZE;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                // Going through toString and valueOf accepts either an ErrorCorrectionLevel value
                // or its name as a string, such as "H". An unknown name throws
                // IllegalArgumentException.
                level = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // Accepts an Integer or a numeric string. With QrcodeConfig's default of 1, the
                // quiet zone shrinks from 4 to 1 module.
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        QRCode code = Encoder.encode(contents, level, hints);
        // renderResult scales the code's modules to fit width by height and adds the quiet zone on
        // every side.
        return new QRCodeBitMatrix(QRCodeWriter.renderResult(code, width, height, quietZone), code);
    }

    public static class QRCodeBitMatrix {
        private final BitMatrix bitMatrix;
        private final QRCode qrcode;

        public QRCodeBitMatrix(BitMatrix bitMatrix, QRCode qrcode) {
            this.bitMatrix = bitMatrix;
            this.qrcode = qrcode;
        }

        public BitMatrix getBitMatrix() {
            return bitMatrix;
        }

        public QRCode getQrcode() {
            return qrcode;
        }
    }
}
