/*
 * Builds QR content from a web address. buildQrContent rejects empty input, then rejects input
 * that InputValidator.isUrl does not accept, each with its own toast. Accepted text goes unchanged
 * to QrcodeGenerateActivity under "qr_content", and the host activity is finished.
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
public class UrlQrCodeAreaFragment extends BaseQrContentFragment implements EmptyContract.EmptyView {

    EditText urlEdit;

    @Override
    protected MvpPresenter createPresenter() {
        // Uses newPresenter so the presenter can be replaced in a subclass.
        return newPresenter();
    }

    public static UrlQrCodeAreaFragment newInstance() {
        return new UrlQrCodeAreaFragment();
    }

    protected EmptyContract.EmptyPresenter newPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the content id, which the text form also uses in its own layout.
        urlEdit = (EditText) view.findViewById(R.id.content);
    }

    @Override
    public void buildQrContent() {
        String content = urlEdit.getText().toString();
        // The emptiness check runs before the URL check, so empty input gets the text prompt
        // rather than the address prompt.
        if (InputValidator.isEmpty(content)) {
            ToastUtil.show("请填写文本内容");
            return;
        }
        // Whatever isUrl accepts is passed on as typed. No scheme is added.
        if (!InputValidator.isUrl(content)) {
            ToastUtil.show("请填写网址内容");
            return;
        }
        Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
        // Sent under the "qr_content" key that the result screens also read.
        intent.putExtra("qr_content", content);
        getActivity().startActivity(intent);
        // Finishes the host right after starting the generator.
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_url;
    }
}
