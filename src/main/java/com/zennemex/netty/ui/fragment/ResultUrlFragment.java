/*
 * Shows the address from a scanned URI code, with an option to copy the content and a button to
 * open the address. onViewCreated parses the "qr_content" argument into a URIParsedResult, keeps
 * its URI in uriText and displays it. The copy option works on the raw scanned string, while the
 * button opens the parsed URI.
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
import com.google.zxing.client.result.URIParsedResult;

/**
 * 结果显示Fragment.
 */
public class ResultUrlFragment extends MvpbFragment {

    private String qrContent;
    /**
     * Parsed URI that the button opens. It may differ from qrContent, which is what the copy
     * option uses.
     */
    private String uriText;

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
        // The cast expects QrResultParser to return a URIParsedResult here. Content that parses as
        // another type throws a ClassCastException.
        URIParsedResult uriResult = (URIParsedResult) QrResultParser.parseQrResult(qrContent);
        uriText = uriResult.getURI();
        contentEdit.setText(uriText);
        // The first and third option items are shown, in the same layout of items as the phone
        // result screen.
        optionsView.setItemsVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        optionsView.setOnItemClickListener(this::onOptionItemClick);
        actionButton.setOnClickListener(this::openUrl);
    }

    private void onOptionItemClick(int type) {
        if (type == 0) {
            // Item type 0 copies the raw scanned string, not the parsed uriText. Other types are
            // ignored.
            IntentUtils.copyToClipboard(qrContent);
        }
    }

    private void openUrl(View view) {
        // The address comes from the parsed result, so it is whatever URIParsedResult.getURI()
        // returned.
        IntentUtils.openWebUrl(getActivity(), uriText);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        optionsView.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_result_url;
    }
}
