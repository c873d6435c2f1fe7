/*
 * Shows the phone number from a scanned tel code and lets the user copy or dial it. onViewCreated
 * parses the "qr_content" argument with QrResultParser, takes the number from the TelParsedResult
 * and displays it. The option handler and the button both then use that stored number rather than
 * the raw scanned text.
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
import com.zennemex.netty.util.QrResultParser;
import com.zennemex.netty.view.OptionsView;
import com.google.zxing.client.result.TelParsedResult;

/**
 * 结果显示Fragment.
 */
public class ResultPhoneFragment extends MvpbFragment {

    private String qrContent;
    /**
     * Number taken from the parsed result. It is the value shown, copied and dialed, so any prefix
     * in the raw content is not carried into those actions.
     */
    private String phoneNumber;

    OptionsView optionsView;
    Button actionButton;
    EditText contentEdit;

    @Override
    protected MvpPresenter createPresenter() {
        return new EmptyPresenter() {
        };
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        qrContent = getArguments().getString("qr_content");
        optionsView = (OptionsView) view.findViewById(R.id.option_view);
        actionButton = (Button) view.findViewById(R.id.button);
        contentEdit = (EditText) view.findViewById(R.id.content);
        // The cast expects the parser to return a TelParsedResult for this content. Any other
        // result type throws a ClassCastException here, before any view text is set.
        TelParsedResult phoneResult = (TelParsedResult) QrResultParser.parseQrResult(qrContent);
        phoneNumber = phoneResult.getNumber();
        contentEdit.setText(phoneNumber);
        // Flags go in item order, so the first and third option items are visible and the other
        // two are hidden.
        optionsView.setItemsVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        optionsView.setOnItemClickListener(this::onOptionItemClick);
        actionButton.setOnClickListener(this::dialNumber);
    }

    private void onOptionItemClick(int type) {
        // Item type 0 copies the extracted number, not qrContent. Other item types do nothing.
        if (type == 0) {
            IntentUtils.copyToClipboard(phoneNumber);
        }
    }

    private void dialNumber(View view) {
        // Hands the parsed number, not the raw content, to IntentUtils together with the hosting
        // activity.
        IntentUtils.dialNumber(getActivity(), phoneNumber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // optionsView was assigned in onViewCreated and is released after the superclass has been
        // destroyed.
        optionsView.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_result_phone;
    }
}
