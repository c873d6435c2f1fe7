/*
 * Turns free text typed by the user into QR content. buildQrContent reads the single edit field,
 * shows a toast and stops if the text is empty, and otherwise starts QrcodeGenerateActivity with
 * the text under "qr_content" and finishes the host activity.
 */
package com.zennemex.netty.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.zennemex.mvp.MvpPresenter;
import com.zennemex.mvp.util.ToastUtil;
import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.EmptyContract;
import com.zennemex.netty.ui.activity.QrcodeGenerateActivity;
import com.zennemex.netty.ui.presenter.SettingsPresenter;
import com.zennemex.netty.util.InputValidator;

/**
 * 生成二维码界面Fragment.
 */
public class TextQrCodeAreaFragment extends BaseQrContentFragment implements EmptyContract.EmptyView {

    EditText contentEdit;

    @Override
    protected MvpPresenter createPresenter() {
        // The presenter comes from newPresenter, which subclasses can override.
        return newPresenter();
    }

    public static TextQrCodeAreaFragment newInstance() {
        return new TextQrCodeAreaFragment();
    }

    protected EmptyContract.EmptyPresenter newPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same content id is used for the field in the URL form's layout.
        contentEdit = (EditText) view.findViewById(R.id.content);
    }

    @Override
    public void buildQrContent() {
        // Starts as null so that a failure while reading the field reaches the emptiness check
        // below instead of escaping.
        String content = null;
        try {
            content = contentEdit.getText().toString();
        } catch (Exception ignored) {
        }
        // Both a null value and an empty value that was read end here with the same toast and no
        // navigation.
        if (InputValidator.isEmpty(content)) {
            ToastUtil.show("请填写文本内容");
            return;
        }
        Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
        // The text is passed exactly as typed, with no trimming or escaping.
        intent.putExtra("qr_content", content);
        getActivity().startActivity(intent);
        // Closes the host so the form is not left behind the generator.
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_text;
    }
}
