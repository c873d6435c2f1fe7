/*
 * Holds the finder-eye style for a QR code's three corner eyes, one QrEye (format plus border and
 * point color strings) per corner. Callers read an eye either through the three getters or by
 * direction key through getEyeFormat. Both constructors reject a null eye, and no setter exists,
 * so every lookup returns a non-null QrEye.
 */
package com.google.zxing.qrcode;

import java.io.Serializable;

public class QrEyesConfig implements Serializable {
    /**
     * Index 0 selects leftEye and index 1 selects rightEye in getEyeFormat. getDirections returns
     * this same array, so a caller that writes into it changes the keys matched here.
     */
    private static final String[] directions = {"topLeft", "topRight", "bottomLeft"};
    private QrEye leftEye;
    private QrEye rightEye;
    private QrEye endEye;

    public String[] getDirections() {
        return QrEyesConfig.directions;
    }

    /**
     * The same object is stored for all three corners, so changing its public fields later changes
     * every eye.
     */
    public QrEyesConfig(QrEye eyeformat) {
        if (eyeformat == null) {
            throw new IllegalArgumentException("eyeformat obj empty.");
        } else {
            this.leftEye = eyeformat;
            this.rightEye = eyeformat;
            this.endEye = eyeformat;
        }
    }

    public QrEyesConfig(QrEye leftEyeFormat, QrEye rightEyeFormat, QrEye endEyeFormat) {
        if (leftEyeFormat != null && rightEyeFormat != null && endEyeFormat != null) {
            this.leftEye = leftEyeFormat;
            this.rightEye = rightEyeFormat;
            this.endEye = endEyeFormat;
        } else {
            throw new IllegalArgumentException("eyeformat obj empty.");
        }
    }

    /**
     * Builds three separate QrEye instances, so each corner can be changed independently.
     */
    public static QrEyesConfig DEFAULT() {
        return new QrEyesConfig(new QrEye(QreyesFormat.R_BORDER_R_POINT, "#000000", "#000000"),
                new QrEye(QreyesFormat.R_BORDER_R_POINT, "#000000", "#000000"),
                new QrEye(QreyesFormat.R_BORDER_R_POINT, "#000000", "#000000"));
    }

    public QrEye getEndEye() {
        return endEye;
    }

    public QrEye getLeftEye() {
        return leftEye;
    }

    public QrEye getRightEye() {
        return rightEye;
    }

    /**
     * Any other key, including "bottomLeft", an unknown string or null, falls through to endEye.
     * For example, "foo" returns endEye.
     */
    public QrEye getEyeFormat(String direction) {
        if (directions[0].equals(direction)) {
            return leftEye;
        } else if (directions[1].equals(direction)) {
            return rightEye;
        }
        return endEye;
    }


    /**
     * The fields are public and mutable, and the constructor does not check for null formats or
     * colors.
     */
    public static class QrEye implements Serializable {
        public QreyesFormat format;
        public String border;
        public String point;

        public QrEye(QreyesFormat format, String borderColor, String pointColor) {
            this.format = format;
            this.border = borderColor;
            this.point = pointColor;
        }
    }

}
