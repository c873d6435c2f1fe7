/*
 * Shows scanned text that is entirely digits in an editable field. Option 3 opens an express query
 * for the text and the button copies it. onViewCreated reads "qr_content" from the arguments,
 * binds the views and wires both handlers. onDestroy releases the options view.
 */
package com.zennemex.netty.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.mvp.MvpPresenter;
import com.zennemex.mvp.MvpbFragment;
import com.zennemex.netty.R;
import com.zennemex.netty.util.IntentUtils;
import com.zennemex.netty.view.OptionsView;

public class ResultExpressFragment extends MvpbFragment {

  OptionsView optionsView;
  EditText contentField;
  Button actionButton;
  private String qrContent;

  @Override
  public int getLayoutId() {
    return R.layout.fragment_result_other;
  }

  @Override
  protected MvpPresenter createPresenter() {
    return new BasePresenter() {
    };
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Read once here and used later by both handlers, so the arguments must hold "qr_content".
    qrContent = getArguments().getString("qr_content");
    optionsView = (OptionsView) view.findViewById(R.id.option_view);
    contentField = (EditText) view.findViewById(R.id.content);
    actionButton = (Button) view.findViewById(R.id.button);

    contentField.setText(qrContent);
    optionsView.setItemPadding(8, 8, 0, 0);
    optionsView.setOnItemClickListener(this::onOptionSelected);
    actionButton.setOnClickListener(this::onActionClick);
  }

  private void onOptionSelected(int pos) {
    // Only position 3 is handled; other options do nothing.
    if (pos == 3) {
      IntentUtils.openExpressQuery(getActivity(), qrContent);
    }
  }

  private void onActionClick(View v) {
    // Copies the original argument text, not any edits made in the field.
    IntentUtils.copyToClipboard(qrContent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    optionsView.release();
  }

}
