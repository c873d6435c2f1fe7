/*
 * Runs a continuous camera scan into a list. Each decoded string is appended to the adapter on the
 * UI thread, and the save button hands the adapter's whole history to the presenter, which answers
 * through onResult. The preview opens in onResume and stops in onPause, and the scanner and
 * presenter are released in onDestroy.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import com.zennemex.fast.CameraScanner;
import com.zennemex.fast.ScanCallback;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.adapter.GunAdapter;
import com.zennemex.netty.ui.contract.GunHistoryContract;
import com.zennemex.netty.ui.presenter.GunHistoryPresenter;

/**
 * 连续扫码：结果累计在列表中，保存到扫描记录
 */
public class GunActivity extends Activity implements GunHistoryContract.GunHistoryView {

    private final GunHistoryPresenter presenter = new GunHistoryPresenter();
    private final CameraScanner scanner = new CameraScanner();
    private SurfaceView surfaceView;
    private GunAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gun);
        presenter.attachView(this);
        surfaceView = findViewById(R.id.surface_view);
        adapter = new GunAdapter(this);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        ((Switch) findViewById(R.id.sw_count)).setOnCheckedChangeListener((button, checked) -> adapter.setShowCount(checked));
        findViewById(R.id.btn_save).setOnClickListener(v -> presenter.saveGunHistory(adapter.getHistory()));
        scanner.init(this, new ScanCallback() {
            @Override
            public void onResult(String[] result) {
                // Results are posted to the UI thread before the adapter is changed, and each
                // string in one callback becomes its own record.
                runOnUiThread(() -> {
                    for (String text : result) {
                        adapter.addRecord(text);
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                // String.valueOf turns a null message into the text "null" instead of failing.
                runOnUiThread(() -> Toast.makeText(GunActivity.this, String.valueOf(throwable.getMessage()), Toast.LENGTH_LONG).show());
            }
        });
        // Camera permission is requested after the scanner is set up, while the preview itself
        // opens in onResume.
        ScanActivity.requestCamera(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopened on each resume to pair with the stop in onPause.
        scanner.openPreview(surfaceView);
    }

    @Override
    protected void onPause() {
        scanner.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        scanner.destroy();
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onResult(boolean success) {
        Toast.makeText(this, success ? R.string.scan_saved : R.string.scan_save_failed, Toast.LENGTH_SHORT).show();
    }
}
