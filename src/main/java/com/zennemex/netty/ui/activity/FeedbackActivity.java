/*
 * Sends the typed feedback, together with the device's ANDROID_ID as guest id, through the
 * presenter. The presenter's success or failure callback then writes a message into one result
 * text view.
 */
package com.zennemex.netty.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.zennemex.netty.R;
import com.zennemex.netty.ui.contract.LoginContract;
import com.zennemex.netty.ui.presenter.FeedbackPresenter;

/**
 * 意见反馈: sends the typed text to the app's server, as this device's guest.
 */
public class FeedbackActivity extends Activity implements LoginContract.LoginView {

    private final FeedbackPresenter presenter = new FeedbackPresenter();
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        presenter.attachView(this);
        result = findViewById(R.id.tv_result);
        final EditText content = findViewById(R.id.et_feedback);
        // The text and the id are read at click time, and empty text is passed on as it is.
        findViewById(R.id.btn_submit).setOnClickListener(v -> presenter.sendFeedback(content.getText().toString(),
                Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)));
    }

    @Override
    protected void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * Called by the presenter when the send is done; both outcomes overwrite the same result line.
     */
    @Override
    public void onFeedbackSent() {
        result.setText(R.string.make_feedback_sent);
    }

    @Override
    public void onFeedbackFailed() {
        result.setText(R.string.make_feedback_failed);
    }
}
