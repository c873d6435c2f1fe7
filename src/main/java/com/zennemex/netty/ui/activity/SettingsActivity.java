/*
 * A settings screen that shows the picture cache's size and clears the cache through a
 * CachePresenter. The size is requested in onCreate and again after each clearing, so the label
 * shows the size after the cache was emptied.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.DeleteContract;
import com.zennemex.netty.ui.presenter.CachePresenter;

/**
 * 设置: the picture cache's size and a button that clears it.
 */
public class SettingsActivity extends Activity implements DeleteContract.DeleteView {

    private final CachePresenter presenter = new CachePresenter();
    private TextView cacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        presenter.attachView(this);
        cacheSize = findViewById(R.id.tv_cache_size);
        findViewById(R.id.btn_clear).setOnClickListener(v -> presenter.clearCache());
        // The first size request is made once the label is looked up, since showCacheSize writes
        // to it.
        presenter.loadCacheSize();
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The presenter reports a finished clearing here.
     */
    @Override
    public void onCacheCleared() {
        ToastUtil.show(getString(R.string.make_cache_cleared));
        // The size is reloaded so the label no longer shows the size from before the clearing.
        presenter.loadCacheSize();
    }

    /**
     * The presenter reports the cache size here.
     */
    @Override
    public void showCacheSize(long size) {
        // formatFileSize turns the raw byte count into a readable size with a unit, for the
        // current locale.
        cacheSize.setText(Formatter.formatFileSize(this, size));
    }
}
