package com.zennemex.netty.ui.activity;

import android.app.Activity;

/**
 * 生成二维码界面: the content fragments open it with "qr_content". It only exists here so they
 * compile; a later issue fills it.
 */
public class QrcodeGenerateActivity extends Activity {
}
