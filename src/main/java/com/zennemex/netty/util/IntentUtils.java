/*
 * Sends text to the clipboard or to activities. The activities are the dialer, a browser, or a
 * fixed web-search or parcel-query page that gets the text percent-encoded as its query.
 */
package com.zennemex.netty.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zennemex.base.prefs.AppUtils;

public class IntentUtils {

    public static void copyToClipboard(String text) {
        AppUtils.copyToClipboard(AppUtils.getContext(), text);
    }

    public static void dialNumber(Context context, String number) {
        // ACTION_DIAL only fills in the dialer and needs no call permission; the number goes into
        // the tel: URI unencoded.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void openWebUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openBaiduSearch(Context context, String text) {
        openWebUrl(context, "https://www.baidu.com/s?wd=" + Uri.encode(text));
    }

    public static void openExpressQuery(Context context, String number) {
        openWebUrl(context, "https://m.kuaidi100.com/result.jsp?nu=" + Uri.encode(number));
    }
}
