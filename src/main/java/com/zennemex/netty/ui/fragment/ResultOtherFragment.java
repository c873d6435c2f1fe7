/*
 * Shows a scanned code's raw text in an editable field and offers a web search and a copy action
 * on it. onViewCreated reads the "qr_content" argument once, binds the three views and attaches
 * both click handlers, which all work from the stored string. onDestroy releases the options view
 * that onViewCreated looked up.
 */
package com.zennemex.netty.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennemex.netty.ui.presenter.EmptyPresenter;
import com.zennemex.mvp.MvpPresenter;
import com.zennemex.mvp.MvpbFragment;
import com.zennemex.netty.R;
import com.zennemex.netty.util.IntentUtils;
import com.zennemex.netty.view.OptionsView;

/**
 * 结果显示Fragment.
 */
public class ResultOtherFragment extends MvpbFragment {

    /**
     * Set once from the arguments and read by both handlers. Edits the user makes in contentEdit
     * do not change what is searched or copied.
     */
    private String qrContent;

    EditText contentEdit;
    OptionsView optionsView;
    Button actionButton;

    @Override
    protected MvpPresenter createPresenter() {
        return new EmptyPresenter() {
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs an arguments bundle from the creator. A missing "qr_content" key leaves this null,
        // and the null is then shown and passed on unchanged.
        qrContent = getArguments().getString("qr_content");
        contentEdit = (EditText) view.findViewById(R.id.content);
        optionsView = (OptionsView) view.findViewById(R.id.option_view);
        actionButton = (Button) view.findViewById(R.id.button);
        contentEdit.setText(qrContent);
        // The four flags are applied in item order, so only the second and third option items are
        // shown on this screen.
        optionsView.setItemsVisibility(View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        optionsView.setOnItemClickListener(this::onOptionItemClick);
        actionButton.setOnClickListener(this::onButtonClick);
    }

    private void onOptionItemClick(int type) {
        // Only item type 1 is handled, opening a Baidu search for the raw text. Every other item
        // type is ignored.
        if (type == 1) {
            IntentUtils.openBaiduSearch(getActivity(), qrContent);
        }
    }

    private void onButtonClick(View view) {
        IntentUtils.copyToClipboard(qrContent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after the superclass teardown. optionsView is only assigned in onViewCreated.
        optionsView.release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_result_other;
    }
}
