/*
 * Builds an SMS code from a recipient and a message body, then hands the code text to
 * QrcodeGenerateActivity. buildQrContent reads both edit fields, stops with a toast on the first
 * empty one, and joins them in SMSTO form. It then starts the generator with the text under
 * "qr_content" and finishes the host activity.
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
public class SmsQrCodeAreaFragment extends BaseQrContentFragment implements EmptyContract.EmptyView {

    EditText phoneEdit;
    EditText smsEdit;

    @Override
    protected MvpPresenter createPresenter() {
        // Delegates to newPresenter, so a subclass can swap the presenter by overriding that one
        // method.
        return newPresenter();
    }

    public static SmsQrCodeAreaFragment newInstance() {
        return new SmsQrCodeAreaFragment();
    }

    protected EmptyContract.EmptyPresenter newPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both fields must be bound here before buildQrContent runs, because it reads them without
        // null checks.
        phoneEdit = (EditText) view.findViewById(R.id.phone);
        smsEdit = (EditText) view.findViewById(R.id.sms);
    }

    @Override
    public void buildQrContent() {
        // The recipient is checked first, so an empty recipient is the only message shown even
        // when the body is also empty.
        String phoneNumber = phoneEdit.getText().toString();
        if (InputValidator.isEmpty(phoneNumber)) {
            ToastUtil.show("请输入收件人");
            return;
        }
        String content = smsEdit.getText().toString();
        if (InputValidator.isEmpty(content)) {
            ToastUtil.show("请输入短信内容");
            return;
        }
        // Fields are joined with colons and nothing is escaped: recipient 123 and body hi give
        // "SMSTO:123:hi".
        String strQr = "SMSTO:" + phoneNumber + ":" + content;
        if (InputValidator.isEmpty(strQr)) {
            ToastUtil.show("请填写文本内容");
            return;
        }
        // The generator screen receives the text under the same "qr_content" key that the result
        // screens read.
        Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
        intent.putExtra("qr_content", strQr);
        getActivity().startActivity(intent);
        // Finishing the host activity after the start means Back from the generator does not
        // return to this form.
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_sms;
    }
}
