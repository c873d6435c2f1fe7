package com.zennemex.netty.service;

import android.graphics.Bitmap;

import com.google.zxing.QrcodeConfig;
import com.google.zxing.SimpleQrcodeGenerator;
import com.zennemex.base.net.RxUtils;
import com.zennemex.netty.database.HistoryDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The code being styled: its content, config, logo and saving size. Draws off the main thread, one
 * after another in the order asked, and answers on it.
 */
public class QrCodeGenerator {

    private String content;
    /**
     * This is the one config the style panels edit through getConfig. A draw reads it when it
     * runs, not when it is asked for.
     */
    private QrcodeConfig config = new QrcodeConfig();
    private Bitmap logo;
    private int size;

    public QrcodeConfig getConfig() {
        return config;
    }

    public String getContent() {
        return content;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Draws the content; unless inCurrentCode, it starts again from a fresh config without logo.
     */
    public Observable<Bitmap> generateAsync(boolean inCurrentCode, String content) {
        // New content starts over with a fresh config and no logo. inCurrentCode keeps both for
        // redraws.
        if (!inCurrentCode) {
            config = new QrcodeConfig();
            logo = null;
        }
        this.content = content;
        return draw(0);
    }

    public Observable<Bitmap> generateWithLogoAsync() {
        return draw(0);
    }

    /**
     * Draws at the set size, for saving.
     */
    public Observable<Bitmap> generateSizedAsync() {
        // Falls back to the config's own width when no size has been set (0 or less).
        return draw(size > 0 ? size : config.getWidth());
    }

    /**
     * Records the saved file as a made code; emits the message for the view.
     */
    public Observable<String> addToHistory(final String path) {
        // Reads content when the callable runs, so a generateAsync made before then decides what
        // is recorded.
        return Observable.fromCallable(() -> {
            HistoryDao.getInstance().insertMake(content, path);
            return "二维码已保存至" + path;
        }).compose(RxUtils.<String>applySchedulers());
    }

    /**
     * With side 0 the draw uses the config's size. A positive side sets width and height for this
     * draw only.
     */
    private Observable<Bitmap> draw(final int side) {
        // Schedulers.single runs draws one at a time in subscription order. A sized draw's
        // temporary size therefore never overlaps another draw.
        return Observable.fromCallable(() -> {
            // This is not a copy. The size set below is visible through getConfig until the
            // finally block restores it.
            QrcodeConfig drawn = config;
            int width = drawn.getWidth();
            int height = drawn.getHeight();
            if (side > 0) {
                drawn.setWidth(side);
                drawn.setHeight(side);
            }
            try {
                // A new generator per draw picks up the current config and logo.
                SimpleQrcodeGenerator generator = new SimpleQrcodeGenerator(drawn);
                generator.setLogo(logo);
                return generator.generate(content).getImage(true);
            } finally {
                // A preview draw leaves the width alone: the panels may have changed it meanwhile.
                if (side > 0) {
                    drawn.setWidth(width);
                    drawn.setHeight(height);
                }
            }
        }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread());
    }
}
