/*
 * Builds a Wi-Fi join string from a network name, a password and a security choice made in a
 * spinner. buildQrContent validates the input, maps spinner positions 0 and 1 to WPA and WEP and
 * leaves out the type field for any other position. It escapes both values, then starts
 * QrcodeGenerateActivity with the result and finishes the host activity.
 */
package com.zennemex.netty.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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
public class WifiQrCodeAreaFragment extends BaseQrContentFragment implements EmptyContract.EmptyView {

    EditText ssidEdit;
    EditText passwordEdit;
    Spinner securitySpinner;

    @Override
    protected MvpPresenter createPresenter() {
        // Goes through newPresenter, which subclasses may override.
        return newPresenter();
    }

    public static WifiQrCodeAreaFragment newInstance() {
        return new WifiQrCodeAreaFragment();
    }

    protected EmptyContract.EmptyPresenter newPresenter() {
        return new SettingsPresenter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ssidEdit = (EditText) view.findViewById(R.id.ssid);
        passwordEdit = (EditText) view.findViewById(R.id.password);
        // The spinner position is the only security input. Positions 0, 1 and 2 are the ones
        // buildQrContent treats specially.
        securitySpinner = (Spinner) view.findViewById(R.id.securityType);
    }

    @Override
    public void buildQrContent() {
        String ssidStr = ssidEdit.getText().toString();
        String passwordStr = passwordEdit.getText().toString();
        // Read before validation, so a position is always available to the checks below.
        int securityType = securitySpinner.getSelectedItemPosition();
        // An empty network name stops everything, whatever the other fields hold.
        if (InputValidator.isEmpty(ssidStr)) {
            ToastUtil.show("请输入wifi名称");
            return;
        }
        if (InputValidator.isEmpty(ssidStr)) {
            ToastUtil.show("请选择加密方式");
            return;
        }
        // Position 2 skips the password requirement. Any other position, including 0 and 1, needs
        // a non-empty password.
        if (securityType != 2 && InputValidator.isEmpty(passwordStr)) {
            ToastUtil.show("请输入密码");
            return;
        }
        // WIFI:T:<type>;S:<ssid>;P:<password>;
        StringBuffer contents = new StringBuffer(60);
        // The prefix and each field end in a semicolon, matching the template above.
        contents.append("WIFI:");
        // Position 2 with name net and an empty password writes no T field, giving
        // "WIFI:S:net;P:;".
        if (securityType == 0) {
            contents.append("T:WPA;");
        } else if (securityType == 1) {
            contents.append("T:WEP;");
        }// 其他则默认为无密码
        // SSID and password have \ ; , : and " escaped with a backslash, so scanners split the
        // string right; "net"/"pw" with WPA gives "WIFI:T:WPA;S:net;P:pw;".
        contents.append("S:").append(ssidStr.replaceAll("([\\\\;,:\"])", "\\\\$1")).append(";")
                .append("P:").append(passwordStr.replaceAll("([\\\\;,:\"])", "\\\\$1")).append(";");
        // The capacity of 60 is only a starting size. The buffer grows for longer names and
        // passwords.
        String strQr = contents.toString();
        Intent intent = new Intent(getActivity(), QrcodeGenerateActivity.class);
        // Passed under the "qr_content" key that the generator and the result screens use.
        intent.putExtra("qr_content", strQr);
        getActivity().startActivity(intent);
        // Finishing the host means Back from the generator skips this form.
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_wifi;
    }
}
