/*
 * Collects contact details from six text fields and builds a vCard 3.0 string from them, then
 * hands it to QrcodeGenerateActivity. onViewCreated binds the fields, and buildQrContent reads
 * them, so buildQrContent must only run after the view exists or the fields are still null. Only
 * the name is required. Each other field is written only when it is non-empty. The finished text
 * goes to the generator under the "qr_content" extra, and the host activity is then closed.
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
 * description： 添加联系方式
 */
public class ContactQrCodeAreaFragment extends BaseQrContentFragment
    implements EmptyContract.EmptyView {

  EditText nameField;
  EditText phone1Field;
  EditText phone2Field;
  EditText emailField;
  EditText addressField;
  EditText urlField;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_add_contact;
  }

  protected MvpPresenter initPresenter() {
    return createPresenter();
  }

  protected EmptyContract.EmptyPresenter createPresenter() {
    return new SettingsPresenter();
  }

  /**
   * Binds all six fields that buildQrContent reads later.
   */
  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    nameField = (EditText) view.findViewById(R.id.name);
    phone1Field = (EditText) view.findViewById(R.id.phone1);
    phone2Field = (EditText) view.findViewById(R.id.phone2);
    emailField = (EditText) view.findViewById(R.id.email);
    addressField = (EditText) view.findViewById(R.id.address);
    urlField = (EditText) view.findViewById(R.id.url);
  }

  public static ContactQrCodeAreaFragment newInstance() {
    return new ContactQrCodeAreaFragment();
  }

  @Override
  public void buildQrContent() {
    String name = nameField.getText().toString();
    String phone1 = phone1Field.getText().toString();
    String phone2 = phone2Field.getText().toString();
    String email = emailField.getText().toString();
    String address = addressField.getText().toString();
    String url = urlField.getText().toString();

    // The name is the only required field. Without it a toast is shown and nothing is generated.
    if (InputValidator.isEmpty(name)) {
      ToastUtil.show("请输入名称");
      return;
    }

    // Example: name "Ann" and phone1 "123" with the rest blank gives
    // "BEGIN:VCARD\nVERSION:3.0\nN:;Ann;;;\nFN:Ann\nTEL;TYPE=CELL:123\nEND:VCARD".
    StringBuilder contentBuilder = new StringBuilder();
    contentBuilder.append("BEGIN:VCARD");
    contentBuilder.append("\n");
    contentBuilder.append("VERSION:3.0");
    contentBuilder.append("\n");
    if (!InputValidator.isEmpty(name)) {
      // N puts the whole name in the given-name slot and leaves the family and other slots empty.
      // FN carries the display name.
      contentBuilder.append("N:;").append(name).append(";;;\n");
      contentBuilder.append("FN:").append(name).append("\n");
    }
    if (!InputValidator.isEmpty(phone1)) {
      // The first phone is typed as CELL, the second as WORK and the email as HOME, whatever the
      // user enters.
      contentBuilder.append("TEL;TYPE=CELL:").append(phone1).append("\n");
    }
    if (!InputValidator.isEmpty(phone2)) {
      contentBuilder.append("TEL;TYPE=WORK:").append(phone2).append("\n");
    }
    if (!InputValidator.isEmpty(email)) {
      contentBuilder.append("EMAIL;TYPE=HOME:").append(email).append("\n");
    }
    if (!InputValidator.isEmpty(address)) {
      // The address goes into the street slot of ADR, with the other slots empty; its \ ; , and
      // line breaks are escaped as vCard asks.
      contentBuilder.append("ADR").append(";TYPE=HOME;CHARSET=UTF-8").append(":;;")
          .append(address.replaceAll("([\\\\;,])", "\\\\$1").replace("\n", "\\n"))
          .append(";;;;").append("\n");
    }
    if (!InputValidator.isEmpty(url)) {
      contentBuilder.append("URL:").append(url).append("\n");
    }
    // END:VCARD is appended without a trailing newline.
    contentBuilder.append("END:VCARD");

    String content = contentBuilder.toString();

    if (InputValidator.isEmpty(content)) {
      ToastUtil.show("请填写文本内容");
      return;
    }
    // The receiving activity reads the text under the "qr_content" key. Finishing the host
    // afterwards removes the form from the back stack.
    Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
    intent.putExtra("qr_content", content);
    getActivity().startActivity(intent);
    getActivity().finish();
  }
}
