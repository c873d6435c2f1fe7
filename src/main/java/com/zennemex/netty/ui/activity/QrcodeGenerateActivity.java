/*
 * Displays the qr_content text and asks the presenter to draw its code at size 400. Save and share
 * also go through the presenter, which reports back through onSaveResult and onShareFile. The
 * style button passes the same content, under the same extra name, to StyleActivity.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.EditQrContract;
import com.zennemex.netty.ui.presenter.SharePresenter;

import java.io.File;

/**
 * 二维码预览: shows the code of `qr_content`, saves it, shares it, opens the style editor.
 */
public class QrcodeGenerateActivity extends Activity implements EditQrContract.EditQrView {

    private final SharePresenter presenter = new SharePresenter();
    private ImageView qrImage;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_generate);
        presenter.attachView(this);
        qrImage = findViewById(R.id.iv_qr);
        // Kept in a field so the style button forwards the same content.
        content = getIntent().getStringExtra("qr_content");
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_save).setOnClickListener(v -> presenter.saveQr());
        findViewById(R.id.btn_share).setOnClickListener(v -> presenter.shareQr());
        // StyleActivity receives the content, not the drawn bitmap.
        findViewById(R.id.btn_style).setOnClickListener(v ->
                startActivity(new Intent(this, StyleActivity.class).putExtra("qr_content", content)));
        // Drawn once on creation, and the view receives the bitmap through showQr.
        presenter.generateQr(content, 400);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showQr(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
    }

    @Override
    public void onSaveResult(boolean success) {
        ToastUtil.show(getString(success ? R.string.make_saved : R.string.make_save_failed));
    }

    @Override
    public void onShareFile(String path) {
        Uri uri = presenter.buildShareUri(this, new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, getString(R.string.make_share)));
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.show(message);
    }
}
