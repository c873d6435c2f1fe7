/*
 * A code styling screen. Four panels (normal, eye, logo, distance) are shown one at a time through
 * a radio group. Any panel change calls regenerate, which copies every panel value into the
 * presenter's QrcodeConfig through applyConfig and then asks the presenter to redraw; the bitmap
 * comes back in showQr. A picture taken with the camera or picked from the album arrives in
 * onPictureChosen and is used as the pixel image for the mirror and back styles. A style chosen in
 * StylePickActivity comes back through applyStyle, and the restyle flag makes the next showQr
 * redraw once more with the panel values.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.QrcodeConfig;
import com.google.zxing.common.Codectx;
import com.zennemex.base.rxbus.RxBus;
import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.bean.RxEventHeadBean;
import com.zennemex.netty.ui.contract.QrCreateContract;
import com.zennemex.netty.ui.presenter.CreatePresenter;
import com.zennemex.netty.ui.qr.DrawDistanceView;
import com.zennemex.netty.ui.qr.DrawEyeView;
import com.zennemex.netty.ui.qr.DrawLogoView;
import com.zennemex.netty.ui.qr.DrawNormalView;
import com.zennemex.netty.util.FileUtils;
import com.zennemex.netty.view.XRadioGroup;
import com.zennemex.upgrade.VersionFileProvider;

import java.io.File;

/**
 * 二维码美化: the code of `qr_content` redrawn from the four panels, a logo, a picked style; save.
 */
public class StyleActivity extends Activity implements QrCreateContract.QrCreateView {

    private final CreatePresenter presenter = new CreatePresenter();
    private ImageView qrImage;
    private View loading;
    private DrawNormalView normalView;
    private DrawEyeView eyeView;
    private DrawLogoView logoView;
    private DrawDistanceView distanceView;
    /**
     * Indexes Codectx.QrStyle.values(); applyStyle sets it, and applyConfig reads it.
     */
    private Codectx.QrStyle style = Codectx.QrStyle.NORMAL;
    /**
     * The album or camera picture, the pixel image of the styles that need one.
     */
    private Bitmap picture;
    /**
     * True from applyStyle until the next showQr, which clears it and redraws.
     */
    private boolean restyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_style);
        presenter.attachView(this);
        qrImage = findViewById(R.id.iv_qr);
        loading = findViewById(R.id.pb_loading);
        normalView = findViewById(R.id.panel_normal);
        eyeView = findViewById(R.id.panel_eye);
        logoView = findViewById(R.id.panel_logo);
        distanceView = findViewById(R.id.panel_distance);
        // The panels and tabs arrays are parallel, so panels[i] belongs to tabs[i]; reorder both
        // together.
        final View[] panels = {normalView, eyeView, logoView, distanceView};
        final int[] tabs = {R.id.rb_normal, R.id.rb_eye, R.id.rb_logo, R.id.rb_distance};
        ((XRadioGroup) findViewById(R.id.rg_panels)).setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < panels.length; i++) {
                // The panel whose tab matches becomes visible. If checkedId matches no tab, all
                // four panels are hidden.
                panels[i].setVisibility(tabs[i] == checkedId ? View.VISIBLE : View.GONE);
            }
        });
        normalView.setDrawSelectListener(new DrawNormalView.NormalChangeListener() {
            @Override
            public void onChange() {
                regenerate();
            }

            @Override
            public void onSizeChange() {
                // The size goes to the presenter before the redraw. The int cast truncates, so a
                // size of 300.7 becomes 300.
                presenter.setSize((int) normalView.getSize());
                regenerate();
            }
        });
        // The eye and distance panels report changes through a single-method listener, so a method
        // reference works.
        eyeView.setDrawSelectListener(this::regenerate);
        distanceView.setDrawSelectListener(this::regenerate);
        logoView.setDrawSelectListener(new DrawLogoView.LogoChangeListener() {
            @Override
            public void onAlbumClick() {
                // pickLogo may ask for storage permission first; onRequestPermissionsResult calls
                // it again once permission is granted.
                presenter.pickLogo();
            }

            @Override
            public void onChange() {
                regenerate();
            }
        });
        findViewById(R.id.btn_camera).setOnClickListener(v -> presenter.takePhoto());
        findViewById(R.id.btn_style_pick).setOnClickListener(v -> presenter.editStyle());
        findViewById(R.id.btn_save).setOnClickListener(v -> presenter.saveQr());
        // The config is filled before the first generation so the first code uses the panels'
        // starting values. No picture exists yet, so the pixel image is null.
        applyConfig();
        presenter.generateQr(true, getIntent().getStringExtra("qr_content"));
    }

    @Override
    protected void onDestroy() {
        // The logo panel unregisters before the presenter is detached.
        logoView.unregister();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results go to the presenter, which tells photo, album and style-picker results apart
        // by request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenter asked for storage before a pick or a capture: go on once granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. A denial or an empty result does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == CreatePresenter.REQUEST_READ_STORAGE_PERMISSION) {
                presenter.pickLogo();
            } else if (requestCode == CreatePresenter.REQUEST_WRITE_STORAGE_PERMISSION) {
                presenter.takePhoto();
            }
        }
    }

    /**
     * Writes the panels, the picked style and the logo into the presenter's config.
     */
    private void applyConfig() {
        QrcodeConfig config = presenter.buildConfig();
        // One size sets both width and height, so the code is always square.
        int size = (int) normalView.getSize();
        config.setWidth(size).setHeight(size).setMasterColor(normalView.getForeColor())
                .setSlaveColor(normalView.getBackColor());
        // Only MIRROR, MIRROR2 and BACK use the picture.
        boolean needsPicture = style == Codectx.QrStyle.MIRROR || style == Codectx.QrStyle.MIRROR2
                || style == Codectx.QrStyle.BACK;
        // The margin sums two distance-panel values, so a padding of 10 and a margin of 20 give
        // 30. For any style other than the three picture styles, the pixel image is set to null
        // even if a picture was chosen.
        config.setCodeEyesConfig(eyeView.getEyesConfig()).setLogoConfig(logoView.getLogoConfig())
                .setBorderStyle(distanceView.getBorderStyle()).setBorderColor(distanceView.getBorderColor())
                .setBorderSize(distanceView.getBorderSize()).setMargin(distanceView.getPaddingSize() + distanceView.getMarginSize())
                .setQrStyle(style).setPixelImg(needsPicture ? picture : null);
        // The logo bitmap is handed to the presenter on its own, apart from the logo config.
        presenter.setLogo(logoView.getLogo());
    }

    /**
     * applyConfig runs first so that generateWithLogo draws from the current panel values.
     */
    private void regenerate() {
        applyConfig();
        presenter.generateWithLogo();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showQr(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
        // A picked style comes back drawn from a fresh config: draw it again with the panels.
        if (restyle) {
            // The flag is cleared before the redraw, so the showQr that the redraw produces does
            // not trigger yet another one.
            restyle = false;
            regenerate();
        }
    }

    @Override
    public void showError(String message) {
        // The loading view is hidden so an error does not leave the spinner running.
        hideLoading();
        ToastUtil.show(message);
    }

    @Override
    public boolean isReady() {
        // Once the activity is finishing it reports not ready, so the presenter can tell whether a
        // view update still makes sense.
        return !isFinishing();
    }

    @Override
    public void showSuccess() {
        hideLoading();
    }

    @Override
    public void startCapture(File file, int requestCode) {
        // The authority is the package name plus ".versionProvider" and must match the provider
        // declared for this app. The write grant lets the camera app store the photo in that file.
        Uri uri = VersionFileProvider.getUriForFile(this, getPackageName() + ".versionProvider", file);
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    @Override
    public void openAlbum(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*"), requestCode);
    }

    @Override
    public void onPictureChosen(Uri uri) {
        // Only the picture is replaced here; the code is redrawn with it at the next applyConfig.
        picture = BitmapFactory.decodeFile(FileUtils.getFilePathFromUri(this, uri));
        // The uri is posted in an RxEventHeadBean on RxBus under code 10005, for whatever
        // subscribes to that code.
        RxBus.getInstance().post(10005, new RxEventHeadBean(uri));
    }

    @Override
    public void applyStyle(int index) {
        // index must be within the range of values(); StylePickActivity returns a list position
        // over the same values(), so the two match. An index out of range throws
        // ArrayIndexOutOfBoundsException.
        style = Codectx.QrStyle.values()[index];
        // Only the flag is set here; the redraw waits for the next showQr.
        restyle = true;
    }

    @Override
    public void showSaving(String message) {
        // Saving shows the same progress view as loading.
        showLoading();
    }

    @Override
    public void showMessage(String message) {
        hideLoading();
        ToastUtil.show(message);
    }

    @Override
    public void onSaveFailed() {
        hideLoading();
    }

    @Override
    public void openStylePicker(int requestCode) {
        // The content goes out under "content", and StylePickActivity sends it back unchanged
        // alongside the chosen index.
        startActivityForResult(new Intent(this, StylePickActivity.class).putExtra("content", presenter.getContent()),
                requestCode);
    }
}
