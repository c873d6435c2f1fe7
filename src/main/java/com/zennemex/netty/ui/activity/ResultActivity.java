/*
 * Picks a result fragment for the scanned content through the presenter and shows it in
 * result_container, passing the content as the fragment's argument under the same key.
 */
package com.zennemex.netty.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zennemex.mvp.MvpbFragment;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.FragmentContract;
import com.zennemex.netty.ui.presenter.ResultFragmentPresenter;

/**
 * 扫描结果：按内容类型显示对应的Fragment
 */
public class ResultActivity extends FragmentActivity implements FragmentContract.FragmentView {

    public static final String QR_CONTENT = "qr_content";

    private final ResultFragmentPresenter presenter = new ResultFragmentPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        presenter.attachView(this);
        // Runs only on first creation; after a recreate, the fragment manager restores the
        // fragment already added, so no new one is built.
        if (savedInstanceState == null) {
            String content = getIntent().getStringExtra(QR_CONTENT);
            MvpbFragment fragment = presenter.createFragment(content);
            Bundle args = new Bundle();
            args.putString(QR_CONTENT, content);
            // The fragment reads the content from its arguments, which survive recreation.
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.result_container, fragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
