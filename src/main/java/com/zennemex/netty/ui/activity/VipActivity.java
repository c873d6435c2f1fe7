/*
 * A membership screen with one button per child of the product layout. Each button's tag is parsed
 * as a product code and passed to PayPresenter.loadTool. The presenter answers with a level that
 * is written into the status line, or with a message that goes both to the status line and to a
 * toast.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.ToolContract;
import com.zennemex.netty.ui.presenter.PayPresenter;

/**
 * 会员: one button per product; its tag is the product code paid for.
 */
public class VipActivity extends Activity implements ToolContract.ToolView {

    private final PayPresenter presenter = new PayPresenter();
    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        presenter.attachView(this);
        status = findViewById(R.id.tv_status);
        ViewGroup products = findViewById(R.id.ll_products);
        // Every child of ll_products gets a listener, whatever kind of view it is.
        for (int i = 0; i < products.getChildCount(); i++) {
            View button = products.getChildAt(i);
            // The tag must be a String holding an integer, so "3" gives code 3. A non-String tag
            // throws ClassCastException, and a missing or non-numeric tag throws
            // NumberFormatException.
            button.setOnClickListener(v -> presenter.loadTool(this, Integer.parseInt((String) v.getTag())));
        }
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showTool(int level) {
        // The level is put into the make_vip_level format string.
        status.setText(getString(R.string.make_vip_level, level));
    }

    @Override
    public void showMessage(String message) {
        status.setText(message);
        ToastUtil.show(message);
    }
}
