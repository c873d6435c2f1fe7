/*
 * Turns a single phone-number field into TEL-prefixed QR text and passes it to
 * QrcodeGenerateActivity. The field is bound in onViewCreated, so buildQrContent depends on the
 * view having been created first.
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

public class PhoneQrCodeAreaFragment extends BaseQrContentFragment
    implements EmptyContract.EmptyView {

  EditText contentField;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_add_phone;
  }

  protected MvpPresenter initPresenter() {
    return createPresenter();
  }

  public static PhoneQrCodeAreaFragment newInstance() {
    return new PhoneQrCodeAreaFragment();
  }

  protected EmptyContract.EmptyPresenter createPresenter() {
    return new SettingsPresenter();
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Bound here and read later by buildQrContent.
    contentField = (EditText) view.findViewById(R.id.content);
  }

  @Override
  public void buildQrContent() {
    String content = contentField.getText().toString();
    // Blank input shows a toast and stops, so no activity is started.
    if (InputValidator.isEmpty(content)) {
      ToastUtil.show("请填写电话号码");
      return;
    }

    StringBuilder contentBuilder = new StringBuilder();
    // The number is used as typed, with no escaping; for example "5551234" becomes "TEL:5551234".
    contentBuilder.append("TEL").append(":").append(content);
    String result = contentBuilder.toString();

    // Passes the text under "qr_content" and then finishes the host activity.
    Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
    intent.putExtra("qr_content", result);
    getActivity().startActivity(intent);
    getActivity().finish();
  }

}
