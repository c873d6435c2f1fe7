/*
 * Displays the network name, password and encryption type from a scanned Wi-Fi code. onViewCreated
 * parses the "qr_content" argument into a WifiParsedResult, strips one pair of surrounding quotes
 * from the password and fills three text views. The copy option puts the whole raw code on the
 * clipboard, while the button copies only the cleaned password.
 */
package com.zennemex.netty.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennemex.netty.ui.presenter.EmptyPresenter;
import com.zennemex.mvp.MvpPresenter;
import com.zennemex.mvp.MvpbFragment;
import com.zennemex.netty.R;
import com.zennemex.netty.util.IntentUtils;
import com.zennemex.netty.util.QrResultParser;
import com.zennemex.netty.view.OptionsView;
import com.google.zxing.client.result.WifiParsedResult;

/**
 * 结果显示Fragment.
 */
public class ResultWifiFragment extends MvpbFragment {

    private String qrContent;
    /**
     * Password after quote stripping. The button copies this value, which is null when the parsed
     * result had none.
     */
    private String password;
    /**
     * Kept as a field, though only onViewCreated reads it.
     */
    private WifiParsedResult wifiResult;

    OptionsView optionsView;
    Button actionButton;
    TextView ssidView;
    TextView passwordView;
    TextView encryptionView;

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
        ssidView = (TextView) view.findViewById(R.id.ssid);
        actionButton = (Button) view.findViewById(R.id.button);
        passwordView = (TextView) view.findViewById(R.id.passwd);
        encryptionView = (TextView) view.findViewById(R.id.encryption);
        // The cast expects a WifiParsedResult. Content the parser maps to another type throws a
        // ClassCastException before any field is shown.
        wifiResult = (WifiParsedResult) QrResultParser.parseQrResult(qrContent);
        password = wifiResult.getPassword();
        // A quoted password such as "abc" becomes abc. The null check skips networks without a
        // password, and a lone quote character is kept as it is.
        if (password != null && password.length() > 1 && password.startsWith("\"") && password.endsWith("\"")) {
            password = password.substring(1, password.length() - 1);
        }
        // The SSID and encryption come straight from the parsed result, while the password shown
        // is the cleaned local copy.
        ssidView.setText(wifiResult.getSsid());
        passwordView.setText(password);
        encryptionView.setText(wifiResult.getNetworkEncryption());
        optionsView.setItemsVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        optionsView.setOnItemClickListener(this::onOptionItemClick);
        actionButton.setOnClickListener(this::copyPassword);
    }

    private void onOptionItemClick(int type) {
        if (type == 0) {
            // Item type 0 copies the full raw string, for example the whole "WIFI:…;" text, not
            // just the password.
            IntentUtils.copyToClipboard(qrContent);
        }
    }

    private void copyPassword(View view) {
        // Copies the stripped password, so a scanned "\"abc\"" puts abc on the clipboard.
        IntentUtils.copyToClipboard(password);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the options view found in onViewCreated, after the superclass teardown.
        optionsView.release();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_result_wifi;
    }
}
