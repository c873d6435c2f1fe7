/*
 * Wires each home-screen button to start its screen with a plain explicit intent and no extras,
 * and keeps the presenter attached for the activity's lifetime.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.WebLoadContract;
import com.zennemex.netty.ui.presenter.MainPresenter;

/**
 * 启动页：每个功能一个入口
 */
public class MainActivity extends Activity implements WebLoadContract.WebLoadView {

    private final MainPresenter presenter = new MainPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        presenter.attachView(this);
        // Adding a feature means one more entry call with its button and its activity.
        entry(R.id.btn_scan, ScanActivity.class);
        entry(R.id.btn_gun, GunActivity.class);
        entry(R.id.btn_scan_history, ScanHistoryActivity.class);
        entry(R.id.btn_create, CreateActivity.class);
        entry(R.id.btn_make_history, MakeHistoryActivity.class);
        entry(R.id.btn_files, FileListActivity.class);
        entry(R.id.btn_settings, SettingsActivity.class);
        entry(R.id.btn_feedback, FeedbackActivity.class);
        entry(R.id.btn_vip, VipActivity.class);
    }

    /**
     * The button id must exist in activity_main, or findViewById returns null and setting the
     * listener fails.
     */
    private void entry(int buttonId, Class<? extends Activity> screen) {
        findViewById(buttonId).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
