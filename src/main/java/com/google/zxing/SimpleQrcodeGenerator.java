/*
 * Renders a text string as a styled QR code Android Bitmap. generate encodes the text with
 * QrcodeWriter. makeBitmap then paints the module matrix in the configured style: plain pixels,
 * picture-sampled pixels, circles, joined rounded shapes, or nothing for KATOO. It leaves the
 * three eye areas for MultiFormatQreyesRenderer, and generateQrcode layers border, logo, rotation
 * and background pictures on top. Logo, background picture and result image sit in one static
 * ThreadQrcode shared by every instance, so callers set the logo or background, call generate,
 * then read the result with getImage.
 */
package com.google.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.Codectx;
import com.google.zxing.qrcode.MultiFormatQreyesRenderer;
import com.google.zxing.qrcode.QrEyesConfig;
import com.google.zxing.qrcode.Qrcode;
import com.google.zxing.qrcode.QrcodeWriter;
import com.google.zxing.qrcode.QreyesPosition;
import com.google.zxing.qrcode.QreyesRenderStrategy;
import com.google.zxing.qrcode.ThreadQrcode;
import com.google.zxing.qrcode.base.QrcodeGenerator;
import com.google.zxing.qrcode.decoder.Version;

/**
 * Per-instance state is only the config and the MIRROR2 toggle; all images go through the shared
 * QRCODE holder.
 */
public class SimpleQrcodeGenerator extends QrcodeGenerator {

    /**
     * Static, so one holder serves every SimpleQrcodeGenerator: a logo set through one instance is
     * what generate on another instance reads back.
     */
    private static final ThreadQrcode QRCODE = new ThreadQrcode();

    private final QrcodeConfig qrcodeConfig;
    /**
     * Toggle used by MIRROR2: each dark pixel flips it, so consecutive dark pixels alternate
     * between picture colour and black. It is reset to false at the start of makeBitmap and
     * reDrawEye, so each pass starts with a picture pixel.
     */
    private boolean blackNext;

    /**
     * Uses a default QrcodeConfig.
     */
    public SimpleQrcodeGenerator() {
        this(new QrcodeConfig());
    }

    /**
     * The config is kept by reference and read again on every generate call, so changes made to it
     * later affect the next image.
     */
    public SimpleQrcodeGenerator(QrcodeConfig qrcodeConfig) {
        this.qrcodeConfig = qrcodeConfig;
    }

    /**
     * Stores the logo in the shared holder; it only takes effect on the next generate call, which
     * reads it back. Returns this for chaining.
     */
    @Override
    public QrcodeGenerator setLogo(Bitmap logo) {
        QRCODE.setLogo(logo);
        return this;
    }

    /**
     * Stores the background picture and its x, y placement for the next generate call.
     */
    @Override
    public QrcodeGenerator setBackImg(Bitmap backImg, int x, int y) {
        QRCODE.setBackImg(backImg, x, y);
        return this;
    }

    @Override
    public QrcodeConfig getQrcodeConfig() {
        return qrcodeConfig;
    }

    /**
     * Builds the image from the current config plus whatever logo and background the shared holder
     * has, and stores it back there; if encoding fails the stored image is null.
     */
    @Override
    public QrcodeGenerator generate(String text) {
        QRCODE.setImage(generateQrcode(getQrcodeConfig(), QRCODE.getLogo(), QRCODE.getBackImg(), text));
        return this;
    }

    /**
     * The finally block runs after the image reference has been read, so getImage(true) still
     * returns the image and only then empties the holder.
     */
    @Override
    public Bitmap getImage(boolean clear) {
        try {
            return QRCODE.getImage();
        } finally {
            if (clear) {
                clear();
            }
        }
    }

    @Override
    public void clear() {
        QRCODE.remove();
    }


    /**
     * 生成二维码
     */
    private Bitmap generateQrcode(QrcodeConfig qrcodeConfig, Qrcode.Logo logo, Qrcode.BackImage backImage, String text) {
        // Steps run in order: encode, paint modules, add border and margin, overlay the logo, then
        // composite onto a background. Rotation is applied to the code image just before each
        // composite, so only the code is turned.
        try {
            Bitmap bitmap = makeBitmap(new QrcodeWriter().encode(
                    text,
                    BarcodeFormat.QR_CODE,
                    qrcodeConfig.getWidth(),
                    qrcodeConfig.getHeight(),
                    qrcodeConfig.getHints()
            ), qrcodeConfig);
            bitmap = addPaddingAndBorder(bitmap, qrcodeConfig.getBorderRadius(), qrcodeConfig.getBorderSize(), qrcodeConfig.getBorderColor(), qrcodeConfig.getBorderStyle(), qrcodeConfig.getBorderDashGranularity(), qrcodeConfig.getMargin());
            // 如果需要二维码中间的白色区域块要添加图标
            if (logo != null && logo.getImg() != null) {
                bitmap = withIcon(bitmap, logo.getImg(), qrcodeConfig.getLogoConfig());
            }
            // 如果二维码需要添加背景图片就走这条分支
            if (backImage != null && backImage.getImg() != null) {
                // The rotation angle is read from the instance config rather than the parameter;
                // when called from generate both are the same object.
                if (this.qrcodeConfig.getRotate() != 0) {
                    bitmap = adjustPhotoRotation(bitmap, this.qrcodeConfig.getRotate());
                }
                Bitmap backImg = backImage.getImg();
                // copy with the mutable flag gives drawOnBack a fresh ARGB_8888 bitmap to draw on
                // instead of the picture stored in the holder.
                backImg = backImg.copy(Bitmap.Config.ARGB_8888, true);
                bitmap = drawOnBack(backImg, bitmap, backImage.getX(), backImage.getY());
            }
            // A background set in the config is applied as well; if a holder background was also
            // set, the already composited image is rotated again and composited a second time
            // here.
            if (qrcodeConfig.getBackImg() != null) {
                if (this.qrcodeConfig.getRotate() != 0) {
                    bitmap = adjustPhotoRotation(bitmap, this.qrcodeConfig.getRotate());
                }

                // Rescaled to the configured size because the earlier steps may have changed the
                // dimensions; filter false means no bilinear smoothing, so module edges stay hard.
                if (bitmap.getWidth() != qrcodeConfig.getWidth() || bitmap.getHeight() != qrcodeConfig.getHeight()) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, qrcodeConfig.getWidth(), qrcodeConfig.getHeight(), false);
                }
                // Only the exact string #FFFFFFFF, in any letter case, triggers this; #FFFFFF does
                // not. Clearing the white lets the background picture show through the light
                // areas.
                if ("#FFFFFFFF".equalsIgnoreCase(qrcodeConfig.getSlaveColor())) {
                    bitmap = whiteToTransparent(bitmap);
                }
                Bitmap backImg = qrcodeConfig.getBackImg();
                backImg = backImg.copy(Bitmap.Config.ARGB_8888, true);
                bitmap = drawOnBack(backImg, bitmap, qrcodeConfig.getX(), qrcodeConfig.getY());
            } else {
                // Same transparency rule when there is no config background.
                if ("#FFFFFFFF".equalsIgnoreCase(qrcodeConfig.getSlaveColor())) {
                    bitmap = whiteToTransparent(bitmap);
                }
            }

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new ARGB_8888 image in which every pixel whose red, green and blue are all at least
     * 250 gets alpha 0, while other pixels keep their colour and alpha. Example: (252, 255, 251)
     * becomes transparent, (249, 255, 255) stays as it was. Works one pixel at a time with
     * getPixel and setPixel.
     */
    private Bitmap whiteToTransparent(Bitmap bmp) {
        Bitmap bitmap;
        int i, j, width, height, r, g, b, a;
        bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (bmp != null) {
            width = bmp.getWidth();
            height = bmp.getHeight();
            for (i = 0; i < height; i++) {
                for (j = 0; j < width; j++) {
                    int color = bmp.getPixel(j, i);
                    g = Color.green(color);
                    r = Color.red(color);
                    b = Color.blue(color);
                    a = Color.alpha(color);
                    if (g >= 250 && r >= 250 && b >= 250) {
                        a = 0;
                    }
                    bitmap.setPixel(j, i, Color.argb(a, r, g, b));
                }
            }
        }
        return bitmap;
    }

    /**
     * 根据位矩阵生成二维码图片
     */
    private Bitmap makeBitmap(QrcodeWriter.QRCodeBitMatrix qrBitMatrix, QrcodeConfig qrcodeConfig) {
        // Paints the matrix into a code bitmap of the matrix size. It computes the three eye
        // rectangles in pixels and, for picture styles, prepares a picture scaled to the matrix.
        // It then draws the modules by style while skipping the eye rectangles, lets the eye
        // renderer draw the eyes, and finally recolours the eyes for picture styles.
        BitMatrix matrix = qrBitMatrix.getBitMatrix();
        Version version = qrBitMatrix.getQrcode().getVersion();
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // Restarts the MIRROR2 alternation so the output does not depend on earlier generate
        // calls.
        blackNext = false;
        int masterColor = Color.parseColor(qrcodeConfig.getMasterColor());
        int slaveColor = Color.parseColor(qrcodeConfig.getSlaveColor());
        // Modules per side from the QR version: 21 for version 1 plus 4 per further version, so
        // version 5 gives 21 + 4 * 4 = 37.
        int size = 21 + 4 * (version.getVersionNumber() - 1);
        // Pixel x and y of the top-left dark pixel, used below as the origin of the code area
        // inside the quiet zone.
        int[] topLeftOnBit = matrix.getTopLeftOnBit();
        QreyesPosition qreyesPosition = new QreyesPosition(size, topLeftOnBit);
        // Pixel size of one module, derived by QreyesPosition from the matrix size, module count
        // and origin.
        int moduleHeight = qreyesPosition.getModuleHeight(matrixHeight);
        int moduleWidth = qreyesPosition.getModuleWidth(matrixWidth);
        // Eye rectangles in pixels, as half-open ranges [LT, RT) on each axis. Each edge is the
        // origin plus a module offset taken from POINT_BORDER; with origin x 10 and modules 8
        // pixels wide, an offset of 2 modules puts the edge at 26.
        int leftLTX = topLeftOnBit[0] + moduleWidth * QreyesRenderStrategy.POINT_BORDER.getStart();//左上

        int leftRTX = topLeftOnBit[0] + moduleWidth * QreyesRenderStrategy.POINT_BORDER.getEnd();//左上

        int leftLTY = topLeftOnBit[1] + moduleHeight * QreyesRenderStrategy.POINT_BORDER.getStart();//左上
        int leftRTY = topLeftOnBit[1] + moduleHeight * QreyesRenderStrategy.POINT_BORDER.getEnd();//左上

        // The top-right eye shares the top-left eye's y range; its x range mirrors the top-left
        // one across the code width, ending the start offset in from the right margin.
        int rightLTX = topLeftOnBit[0] + moduleWidth * (size - QreyesRenderStrategy.POINT_BORDER.getEnd());//右上
        int rightRTX = matrixWidth - topLeftOnBit[0] - moduleWidth * QreyesRenderStrategy.POINT_BORDER.getStart();//右上

        // The bottom-left eye shares the top-left eye's x range; its y range is measured up from
        // the bottom margin.
        int leftLBY = matrixHeight - topLeftOnBit[1] - moduleHeight * QreyesRenderStrategy.POINT_BORDER.getEnd();//左下
        int leftRBY = matrixHeight - topLeftOnBit[1] - moduleHeight * QreyesRenderStrategy.POINT_BORDER.getStart();//左下

        Codectx.QrStyle qrStyle = qrcodeConfig.getQrStyle();

        int mixColor = Color.parseColor(qrcodeConfig.getMixColor());

        Bitmap qrBackPixmap = null;
        // Only styles other than NORMAL, CIRCLE and COJOIN get a picture. In template mode the
        // picture is cropped at the config x, y with the config width and height, then rescaled
        // only if that size differs from the matrix. Otherwise the whole picture is scaled to the
        // matrix size.
        if (qrStyle != Codectx.QrStyle.NORMAL
                && qrStyle != Codectx.QrStyle.CIRCLE && qrStyle != Codectx.QrStyle.COJOIN
                && qrcodeConfig.getPixelImg() != null) {
            if (qrcodeConfig.isTemplate()) {
                // The crop region must lie inside the picture, or createBitmap throws.
                qrBackPixmap = Bitmap.createBitmap(qrcodeConfig.getPixelImg(), qrcodeConfig.getX(), qrcodeConfig.getY(), qrcodeConfig.getWidth(), qrcodeConfig.getHeight());
                if (qrcodeConfig.getWidth() != matrix.getWidth() || qrcodeConfig.getHeight() != matrix.getHeight()) {
                    qrBackPixmap = Bitmap.createScaledBitmap(qrBackPixmap, matrix.getWidth(), matrix.getHeight(), false);
                }
            } else {
                qrBackPixmap = Bitmap.createScaledBitmap(qrcodeConfig.getPixelImg(), matrix.getWidth(), matrix.getHeight(), false);
            }
        }

        // Newly created, so it is fully transparent until a draw routine fills it; KATOO draws no
        // modules into it.
        Bitmap codeBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        if (qrStyle == Codectx.QrStyle.CIRCLE) {
            drawCircleBit(matrix, matrixWidth, matrixHeight, masterColor, slaveColor, moduleHeight, moduleWidth, leftLTX, leftRTX, leftLTY, leftRTY, rightLTX, rightRTX, leftLBY, leftRBY, codeBitmap);
        } else if (qrStyle == Codectx.QrStyle.KATOO) {
            // KATOO 样式不绘制码点
        } else if (qrStyle == Codectx.QrStyle.COJOIN) {
            drawCoJoinBit(matrix, matrixWidth, matrixHeight, masterColor, slaveColor, moduleHeight, moduleWidth, leftLTX, leftRTX, leftLTY, leftRTY, rightLTX, rightRTX, leftLBY, leftRBY, codeBitmap);
        } else {
            // MIRROR, MIRROR2 and BACK sample the pixel image; without one they draw as NORMAL.
            drawNormalBit(matrix, matrixWidth, matrixHeight, masterColor, slaveColor, leftLTX, leftRTX, leftLTY, leftRTY, rightLTX, rightRTX, leftLBY, leftRBY, qrBackPixmap != null ? qrStyle : Codectx.QrStyle.NORMAL, mixColor, qrBackPixmap, codeBitmap);
        }
        // Gives QreyesPosition the same rectangles the module painters skipped, so the eyes land
        // exactly in those gaps.
        qreyesPosition.setPosition(leftLTX, leftRTX, leftLTY, leftRTY, rightLTX, rightRTX, leftLBY, leftRBY);
        QrEyesConfig codeEyesConfig = qrcodeConfig.getCodeEyesConfig();
        new MultiFormatQreyesRenderer().render(codeBitmap, codeEyesConfig, qreyesPosition, slaveColor);
        // Same style test as the picture preparation, plus a check that a picture was actually
        // made, because reDrawEye samples it.
        if (qrStyle != Codectx.QrStyle.NORMAL
                && qrStyle != Codectx.QrStyle.CIRCLE && qrStyle != Codectx.QrStyle.COJOIN && qrBackPixmap != null) {
            codeBitmap = reDrawEye(qrStyle, qrBackPixmap, codeBitmap, mixColor, codeEyesConfig, leftLTX, leftRTX, leftLTY, leftRTY, rightLTX, rightRTX, leftLBY, leftRBY);
        }
        return codeBitmap;
    }

    /**
     * Draws modules as shapes that merge with their neighbours, sampling at module centres and
     * stepping one module per iteration. Dark modules become rounded squares whose corners stay
     * square wherever a side or diagonal neighbour is dark. Light modules get a concave fillet in
     * each corner where two side neighbours are dark, so adjoining dark modules form smooth
     * connected shapes.
     */
    private void drawCoJoinBit(BitMatrix matrix, int matrixWidth, int matrixHeight, int masterColor, int slaveColor, int moduleHeight, int moduleWidth, int leftLTX, int leftRTX, int leftLTY, int leftRTY, int rightLTX, int rightRTX, int leftLBY, int leftRBY, Bitmap codeBitmap) {
        // qx, qy is the first dark pixel in row-major order; hx is the last dark pixel on row qy,
        // and hy the last dark pixel in column qx. Together they bound the code area so neighbour
        // lookups stay inside it.
        int qx = 0, qy = 0, hx = 0, hy = 0, sx;
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {//遍历点阵上的每个点，如果是黑色像素点
                    qx = x;
                    qy = y;
                    // Setting both loop variables past their limits ends both loops after the
                    // first hit.
                    y = matrixHeight;
                    x = matrixWidth;
                }
            }
        }
        for (int x = matrixWidth - 1; x >= 0; --x) {
            if (matrix.get(x, qy)) {//遍历点阵上的每个点，如果是黑色像素点
                hx = x;
                x = -1;
            }
        }
        for (int y = matrixHeight - 1; y >= 0; --y) {
            if (matrix.get(qx, y)) {//遍历点阵上的每个点，如果是黑色像素点
                hy = y;
                y = -1;
            }
        }
        // Half a module rounded up: width 9 gives 4 + 1 = 5, width 8 gives 4.
        int radius = moduleWidth / 2 + moduleWidth % 2;
        Paint paint = new Paint();
        paint.setColor(masterColor);    //设置圆形的颜色
        paint.setStyle(Paint.Style.FILL);   //设置填充
        paint.setAntiAlias(true);           //设置抗锯齿
        RectF f;
        sx = qx + radius;
        Path p;
        Canvas canvas = new Canvas(codeBitmap);
        // Filling with the light colour first means only dark shapes and fillets need drawing.
        canvas.drawColor(slaveColor);
        // Centres start half a module in from the first dark pixel; for example qx 40 and radius 5
        // give x centres 45, 45 + moduleWidth, and so on.
        for (int y = qy + radius; y < matrixHeight; y = y + moduleHeight) {//遍历点阵上的每个点，如果是黑色像素点
            for (int x = sx; x < matrixWidth; x = x + moduleWidth) {
                // Centres inside any of the three eye rectangles are skipped.
                if (!((x >= leftLTX && x < leftRTX && y >= leftLTY && y < leftRTY) || (x >= rightLTX && x < rightRTX && y >= leftLTY && y < leftRTY) || (x >= leftLTX && x < leftRTX && y >= leftLBY && y < leftRBY))) {
                    int left = x - radius, top = y - radius, right = x + radius,
                            bottom = y + radius;
                    // Centres of the neighbouring modules, one step away in each direction.
                    int leftX = x - moduleWidth, rightX = x + moduleWidth, upperY = y - moduleWidth, lowerY = y + moduleWidth;
                    // 上下左右相邻的点
                    boolean ml = false, tm = false, mr = false, bm = false;
                    // A side neighbour counts as dark only if it lies within qx..hx and qy..hy;
                    // outside that range it is treated as light, which rounds the outer edge of
                    // the code.
                    if (leftX >= qx) {
                        ml = matrix.get(leftX, y);
                    }
                    if (upperY >= qy) {
                        tm = matrix.get(x, upperY);
                    }
                    if (rightX <= hx) {
                        mr = matrix.get(rightX, y);
                    }
                    if (lowerY <= hy) {
                        bm = matrix.get(x, lowerY);
                    }
                    if (matrix.get(x, y)) {
                        // 四个对角相邻的点
                        boolean tl = !(leftX < qx || upperY < qy) && matrix.get(leftX, upperY);
                        boolean tr = !(rightX > hx || upperY < qy) && matrix.get(rightX, upperY);
                        boolean br = !(rightX > hx || lowerY > hy) && matrix.get(rightX, lowerY);
                        boolean bl = !(leftX < qx || lowerY > hy) && matrix.get(leftX, lowerY);
                        p = new Path();
                        // Each corner becomes an arc when the two sides and the diagonal touching
                        // it are all light, otherwise it stays a sharp corner. The path runs
                        // clockwise: top-left, top-right, bottom-right, bottom-left. An isolated
                        // dark module with an even width therefore becomes a circle.
                        if (!tl && !tm && !ml) {
                            p.moveTo(left, top + radius);  //moveTo(float x, float y) 方法设置起始点
                            f = new RectF(left, top, left + radius * 2, top + radius * 2);
                            p.arcTo(f, -180, 90, false);
                        } else {
                            p.moveTo(left, top);  //moveTo(float x, float y) 方法设置起始点
                        }
                        if (!tr && !tm && !mr) {
                            p.lineTo(right - radius, top);    //lineTo(float x, float y) 方法来添加一条从起始点到(x,y)的线；如果没有moveTo方法设置起始点，则该点默认为坐标系原点(0,0)
                            f = new RectF(right - radius * 2, top, right, top + radius * 2);
                            p.arcTo(f, -90, 90, false);
                        } else {
                            p.lineTo(right, top);
                        }
                        if (!br && !bm && !mr) {
                            p.lineTo(right, bottom - radius);
                            f = new RectF(right - 2 * radius, bottom - 2 * radius, right, bottom);
                            p.arcTo(f, 0, 90, false);
                        } else {
                            p.lineTo(right, bottom);
                        }
                        if (!bl && !bm && !ml) {
                            p.lineTo(left + radius, bottom);
                            f = new RectF(left, bottom - 2 * radius, left + 2 * radius, bottom);
                            p.arcTo(f, 90, 90, false);
                        } else {
                            p.lineTo(left, bottom);
                        }
                        p.close();      //封闭当前子路径，默认会将当前点与起始点连接
                        canvas.drawPath(p, paint);  // 最后绘制出来
                    } else {
                        // A light module with dark top and left neighbours gets a corner piece:
                        // the square corner minus a quarter circle, which rounds the inside of the
                        // L the two dark modules form. The next three blocks do the same for the
                        // other corners.
                        if (tm && ml) {//画左上角
                            p = new Path();
                            p.moveTo(left, top + radius);  //moveTo(float x, float y) 方法设置起始点
                            p.lineTo(left, top);    //lineTo(float x, float y) 方法来添加一条从起始点到(x,y)的线；如果没有moveTo方法设置起始点，则该点默认为坐标系原点(0,0)
                            p.lineTo(left + radius, top);
                            f = new RectF(left, top, left + radius * 2, top + radius * 2);
                            p.arcTo(f, -90, -90, false);
                            p.close();      //封闭当前子路径，默认会将当前点与起始点连接
                            canvas.drawPath(p, paint);  // 最后绘制出来
                        }
                        if (tm && mr) {
                            p = new Path();
                            p.moveTo(right - radius, top);  //moveTo(float x, float y) 方法设置起始点
                            p.lineTo(right, top);
                            p.lineTo(right, top + radius);
                            f = new RectF(right - radius * 2, top, right, top + radius * 2);
                            p.arcTo(f, 0, -90, false);
                            p.close();      //封闭当前子路径，默认会将当前点与起始点连接
                            canvas.drawPath(p, paint);  // 最后绘制出来
                        }
                        if (bm && mr) {
                            p = new Path();
                            p.moveTo(right, bottom - radius);  //moveTo(float x, float y) 方法设置起始点
                            p.lineTo(right, bottom);
                            p.lineTo(right - radius, bottom);
                            f = new RectF(right - radius * 2, bottom - radius * 2, right, bottom);
                            p.arcTo(f, 90, -90, false);
                            p.close();      //封闭当前子路径，默认会将当前点与起始点连接
                            canvas.drawPath(p, paint);  // 最后绘制出来
                        }
                        if (bm && ml) {
                            p = new Path();
                            p.moveTo(left + radius, bottom);  //moveTo(float x, float y) 方法设置起始点
                            p.lineTo(left, bottom);
                            p.lineTo(left, bottom - radius);
                            f = new RectF(left, bottom - radius * 2, left + radius * 2, bottom);
                            p.arcTo(f, 180, -90, false);
                            p.close();      //封闭当前子路径，默认会将当前点与起始点连接
                            canvas.drawPath(p, paint);  // 最后绘制出来
                        }
                    }
                }
            }
        }

    }

    /**
     * Writes one colour per pixel into an int array, then copies it in with a single setPixels
     * call. Pixels in the eye rectangles are skipped and stay 0, which is transparent, for the eye
     * renderer. Rows are scanned top to bottom and left to right, which fixes the MIRROR2
     * alternation pattern.
     */
    private void drawNormalBit(BitMatrix matrix, int matrixWidth, int matrixHeight, int masterColor, int slaveColor, int leftLTX, int leftRTX, int leftLTY, int leftRTY, int rightLTX, int rightRTX, int leftLBY, int leftRBY, Codectx.QrStyle qrStyle, int mixColor, Bitmap qrBackPixmap, Bitmap codeBitmap) {
        int[] pix = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (x >= leftLTX && x < leftRTX && y >= leftLTY && y < leftRTY) {
                    continue;
                }
                if (x >= rightLTX && x < rightRTX && y >= leftLTY && y < leftRTY) {
                    continue;
                }
                if (x >= leftLTX && x < leftRTX && y >= leftLBY && y < leftRBY) {
                    continue;
                }
                setPixelsValue(qrStyle, qrBackPixmap, mixColor, matrix, matrixWidth, pix, masterColor, slaveColor, y, x);
            }
        }
        // The stride equals the width because pix holds the rows back to back.
        codeBitmap.setPixels(pix, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
    }

    /**
     * Draws each dark module outside the eyes as a circle of radius half a module width, centred
     * on the module. For example, modules 8 wide give radius 4, so neighbouring circles just
     * touch.
     */
    private void drawCircleBit(BitMatrix matrix, int matrixWidth, int matrixHeight, int masterColor, int slaveColor, int moduleHeight, int moduleWidth, int leftLTX, int leftRTX, int leftLTY, int leftRTY, int rightLTX, int rightRTX, int leftLBY, int leftRBY, Bitmap codeBitmap) {
        int qx = 0, qy = 0;
        // Finds the first dark pixel in row-major order; its position anchors the grid of module
        // centres.
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (matrix.get(x, y)) {//遍历点阵上的每个点，如果是黑色像素点
                    qx = x;
                    qy = y;
                    y = matrixHeight;
                    x = matrixWidth;
                }
            }
        }

        int radius = moduleWidth / 2;
        int sx = qx + radius;
        int sy = qy + radius;
        Paint paint = new Paint();
        paint.setColor(masterColor);    //设置圆形的颜色
        paint.setStyle(Paint.Style.FILL);   //设置填充
        paint.setAntiAlias(true);           //设置抗锯齿
        Canvas canvas = new Canvas(codeBitmap);
        // The light colour fills the whole bitmap, eye areas included, before the circles are
        // drawn.
        canvas.drawColor(slaveColor);
        for (int y = sy; y < matrixHeight; y = y + moduleHeight) {//遍历点阵上的每个点，如果是黑色像素点
            for (int x = sx; x < matrixWidth; x = x + moduleWidth) {
                if ((x >= leftLTX && x < leftRTX && y >= leftLTY && y < leftRTY) || (x >= rightLTX && x < rightRTX && y >= leftLTY && y < leftRTY) || (x >= leftLTX && x < leftRTX && y >= leftLBY && y < leftRBY))
                    continue;
                if (matrix.get(x, y)) {
                    canvas.drawCircle(x, y, radius, paint);
                }
            }
        }
    }

    /**
     * Rebuilds the whole image into a new bitmap. Pixels inside the three eye rectangles are
     * recoloured through drawEye with that eye's configured border and point colours, and all
     * other pixels are copied unchanged. The eye colours are parsed from their config strings
     * again for every eye pixel.
     */
    private Bitmap reDrawEye(final Codectx.QrStyle qrStyle, Bitmap qrBackPixmap, Bitmap codeBitmap, int mixColor, QrEyesConfig codeEyesConfig, int leftLTX, int leftRTX, int leftLTY, int leftRTY, int rightLTX, int rightRTX, int leftLBY, int leftRBY) {
        int matrixWidth = codeBitmap.getWidth();
        int matrixHeight = codeBitmap.getHeight();
        int[] pix = new int[matrixWidth * matrixHeight];
        // Resets the toggle so the eye pass begins with a picture pixel, whatever state the module
        // pass ended in.
        blackNext = false;
        for (int y = 0; y < matrixHeight; y++) {
            for (int x = 0; x < matrixWidth; x++) {
                if (x >= leftLTX && x < leftRTX && y >= leftLTY && y < leftRTY) {
                    int leftBorder = Color.parseColor(codeEyesConfig.getLeftEye().border);
                    int leftPoint = Color.parseColor(codeEyesConfig.getLeftEye().point);
                    drawEye(qrStyle, qrBackPixmap, codeBitmap, leftBorder, leftPoint, mixColor, matrixWidth, pix, y, x);
                } else if (x >= rightLTX && x < rightRTX && y >= leftLTY && y < leftRTY) {
                    int rightBorder = Color.parseColor(codeEyesConfig.getRightEye().border);
                    int rightPoint = Color.parseColor(codeEyesConfig.getRightEye().point);
                    drawEye(qrStyle, qrBackPixmap, codeBitmap, rightBorder, rightPoint, mixColor, matrixWidth, pix, y, x);
                } else if (x >= leftLTX && x < leftRTX && y >= leftLBY && y < leftRBY) {
                    int endBorder = Color.parseColor(codeEyesConfig.getEndEye().border);
                    int endPoint = Color.parseColor(codeEyesConfig.getEndEye().point);
                    drawEye(qrStyle, qrBackPixmap, codeBitmap, endBorder, endPoint, mixColor, matrixWidth, pix, y, x);
                } else {
                    pix[y * matrixWidth + x] = codeBitmap.getPixel(x, y);
                }
            }
        }
        // Returns a new bitmap; makeBitmap replaces its reference with it.
        codeBitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        codeBitmap.setPixels(pix, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return codeBitmap;
    }

    /**
     * A pixel counts as eye ink only when its current colour exactly equals the eye's border or
     * point colour; any other shade counts as background. For ink, MIRROR takes the picture pixel,
     * MIRROR2 alternates picture and black, and BACK keeps the drawn colour. For background,
     * MIRROR and MIRROR2 become white, and BACK becomes the picture masked with mixColor.
     */
    private void drawEye(final Codectx.QrStyle qrStyle, Bitmap qrBackPixmap, Bitmap codeBitmap, int border, int point, int mixColor, int matrixWidth, int[] pix, int y, int x) {
        if (codeBitmap.getPixel(x, y) == border || codeBitmap.getPixel(x, y) == point) {
            if (qrStyle == Codectx.QrStyle.MIRROR) {
                pix[y * matrixWidth + x] = qrBackPixmap.getPixel(x, y);
            } else if (qrStyle == Codectx.QrStyle.MIRROR2) {
                if (blackNext) {
                    blackNext = false;
                    pix[y * matrixWidth + x] = Color.BLACK;
                } else {
                    pix[y * matrixWidth + x] = qrBackPixmap.getPixel(x, y);
                    blackNext = true;
                }
            } else if (qrStyle == Codectx.QrStyle.BACK) {
                pix[y * matrixWidth + x] = codeBitmap.getPixel(x, y);
            }
        } else {
            if (qrStyle == Codectx.QrStyle.MIRROR) {
                pix[y * matrixWidth + x] = Color.WHITE;
            } else if (qrStyle == Codectx.QrStyle.MIRROR2) {
                pix[y * matrixWidth + x] = Color.WHITE;
            } else if (qrStyle == Codectx.QrStyle.BACK) {
                // The AND keeps only the bits set in mixColor in each channel; for example a
                // picture pixel 0xFFC0C0C0 with mix 0xFF808080 gives 0xFF808080, a darker picture.
                pix[y * matrixWidth + x] = qrBackPixmap.getPixel(x, y) & mixColor;
            }
        }
    }

    /**
     * Sets the colour of pixel (x, y) at index y * matrixWidth + x; with width 300, (5, 2) is
     * index 605. MIRROR: dark pixels show the picture, light ones slaveColor. MIRROR2: light is
     * white. BACK: dark is masterColor, light is the picture masked with mixColor. Other styles
     * use the master and slave colours, except COJOIN and CIRCLE, whose pixels are left untouched.
     */
    private void setPixelsValue(Codectx.QrStyle qrStyle, Bitmap qrBackPixmap, int mixColor, BitMatrix matrix, int matrixWidth, int[] pix, int masterColor, int slaveColor, int y, int x) {
        if (qrStyle == Codectx.QrStyle.MIRROR) {
            if (matrix.get(x, y)) {
                pix[y * matrixWidth + x] = qrBackPixmap.getPixel(x, y);
            } else {
                pix[y * matrixWidth + x] = slaveColor;
            }
        } else if (qrStyle == Codectx.QrStyle.MIRROR2) {
            if (matrix.get(x, y)) {
                // MIRROR2 alternates its dark pixels between picture colour and solid black, using
                // the shared blackNext. The pattern therefore depends on the scan order and carries
                // across rows and into drawEye.
                if (blackNext) {
                    blackNext = false;
                    pix[y * matrixWidth + x] = Color.BLACK;
                } else {
                    pix[y * matrixWidth + x] = qrBackPixmap.getPixel(x, y);
                    blackNext = true;
                }
            } else {
                pix[y * matrixWidth + x] = Color.WHITE;
            }
        } else if (qrStyle == Codectx.QrStyle.BACK) {
            if (matrix.get(x, y)) {
                pix[y * matrixWidth + x] = masterColor;
            } else {
                pix[y * matrixWidth + x] = qrBackPixmap.getPixel(x, y) & mixColor;
            }
        } else {
            if (qrStyle != Codectx.QrStyle.COJOIN && qrStyle != Codectx.QrStyle.CIRCLE) {
                if (matrix.get(x, y)) {
                    pix[y * matrixWidth + x] = masterColor;
                } else {
                    pix[y * matrixWidth + x] = slaveColor;
                }
            }
        }
    }

}
