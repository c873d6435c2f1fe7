/*
 * Shows one made record and its image, both looked up by the path from the intent. The presenter
 * delivers the record to showHistory and the bitmap to showQr. Share wraps the same file in a URI
 * built by the presenter and opens a chooser for an image send intent.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennemex.netty.R;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.ui.contract.QrPreviewContract;
import com.zennemex.netty.ui.presenter.ImagePresenter;
import com.zennemex.netty.util.DateFormatter;

import java.io.File;

/**
 * 作品详情: the made record of `path` and its saved image; share.
 */
public class QrPreviewActivity extends Activity implements QrPreviewContract.QrPreviewView {

    private final ImagePresenter presenter = new ImagePresenter();
    private ImageView qrImage;
    private TextView contentText;
    private TextView timeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_preview);
        presenter.attachView(this);
        qrImage = findViewById(R.id.iv_qr);
        contentText = findViewById(R.id.tv_content);
        timeText = findViewById(R.id.tv_time);
        // Final, so the share listener and both loads use the same value.
        final String path = getIntent().getStringExtra("path");
        findViewById(R.id.btn_share).setOnClickListener(v -> {
            Uri uri = presenter.buildShareUri(this, new File(path));
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, getString(R.string.make_share)));
        });
        // Both loads use the same path, and their results arrive separately through the two view
        // methods.
        presenter.loadQr(path);
        presenter.loadImage(path);
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showHistory(HistoryBean record) {
        contentText.setText(record.getContent());
        // The timestamp string holds epoch milliseconds, and a non-numeric value throws here.
        timeText.setText(DateFormatter.format(Long.parseLong(record.getTimestamp()), "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void showQr(Bitmap bitmap) {
        qrImage.setImageBitmap(bitmap);
    }
}
