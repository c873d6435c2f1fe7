/*
 * Hosts the QR content fragments and the scan-result fragments in a bare FragmentActivity under
 * Robolectric, then drives their views. host() builds a new activity for each fragment and
 * optionally passes the content as the "qr_content" argument. The helpers type into fields, click
 * option rows, and read back the next started intent or the clipboard. build() calls
 * buildQrContent and checks one of two outcomes. Either a toast is shown and nothing is started,
 * or QrcodeGenerateActivity is started with the payload and the host is finishing.
 */
package com.zennemex.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.client.result.WifiParsedResult;
import com.zennemex.netty.ui.activity.QrcodeGenerateActivity;
import com.zennemex.netty.ui.fragment.BaseQrContentFragment;
import com.zennemex.netty.ui.fragment.ContactQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.ResultContactFragment;
import com.zennemex.netty.ui.fragment.ResultExpressFragment;
import com.zennemex.netty.ui.fragment.ResultOtherFragment;
import com.zennemex.netty.ui.fragment.ResultPhoneFragment;
import com.zennemex.netty.ui.fragment.ResultUrlFragment;
import com.zennemex.netty.ui.fragment.ResultWifiFragment;
import com.zennemex.netty.ui.fragment.SmsQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.UrlQrCodeAreaFragment;
import com.zennemex.netty.ui.fragment.WifiQrCodeAreaFragment;
import com.zennemex.netty.util.QrResultParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

    /**
     * Replaced on every host() call, so started() and clip() always read the most recently hosted
     * fragment's activity.
     */
    private FragmentActivity activity;
    private View root;

    /**
     * A fresh activity per call drops any intents the previous fragment started. Null content
     * leaves the fragment with no arguments at all.
     */
    private void host(Fragment fragment, String content) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        if (content != null) {
            Bundle args = new Bundle();
            args.putString("qr_content", content);
            fragment.setArguments(args);
        }
        // commitNow runs the transaction synchronously, so getView() on the next line already
        // returns the inflated view.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Arguments alternate between an Integer view id and a String text. An odd count throws at the
     * missing text.
     */
    private void type(Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            ((TextView) root.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
        }
    }

    /**
     * The index counts every child of option_view, hidden ones included. For example, the result
     * screen checks that child 0 is GONE and then clicks child 1.
     */
    private void option(int position) {
        ((ViewGroup) root.findViewById(R.id.option_view)).getChildAt(position).performClick();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls walk through the
     * started intents and then give null.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Asks the fragment for its payload: null (and the toast) when refused, else what it opens. */
    private String build(BaseQrContentFragment fragment, String toast) {
        // Clearing the toasts first ensures the toast checked below came from this buildQrContent
        // call.
        ShadowToast.reset();
        fragment.buildQrContent();
        Intent intent = started();
        if (toast != null) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertNull(intent);
            return null;
        }
        // Reached only when no toast is expected, so a refused build fails here on a null intent.
        assertEquals(QrcodeGenerateActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return intent.getStringExtra("qr_content");
    }

    /** What the create screen's test leaves out: a wrong second field, an open network, optional contact fields. */
    @Test
    public void contentFragmentsToastAWrongFieldOrAddOptionalParts() {
        UrlQrCodeAreaFragment url = new UrlQrCodeAreaFragment();
        host(url, null);
        // Text that is not a web address is refused with the same toast an empty field would give.
        type(R.id.content, "not a url");
        build(url, "请填写网址内容");

        SmsQrCodeAreaFragment sms = new SmsQrCodeAreaFragment();
        host(sms, null);
        // The phone number is filled in, so the refusal comes from the empty message body.
        type(R.id.phone, "138");
        build(sms, "请输入短信内容");

        WifiQrCodeAreaFragment wifi = new WifiQrCodeAreaFragment();
        host(wifi, null);
        type(R.id.ssid, "open");
        build(wifi, "请输入密码");
        ((Spinner) root.findViewById(R.id.securityType)).setSelection(2);
        assertEquals("WIFI:S:open;P:;", build(wifi, null));
        // The SSID and password hold the characters that separate WIFI fields. Parsing the built
        // payload back must give the originals, which shows they were escaped.
        type(R.id.ssid, "my;net", R.id.password, "p:w,\"\\");
        WifiParsedResult read = (WifiParsedResult) QrResultParser.parseQrResult(build(wifi, null));
        assertEquals("my;net", read.getSsid());
        assertEquals("p:w,\"\\", read.getPassword());

        ContactQrCodeAreaFragment contact = new ContactQrCodeAreaFragment();
        host(contact, null);
        // The name fills both the given-name slot of N and FN. Email and URL are written as
        // separate optional lines after TEL.
        type(R.id.name, "Ann", R.id.phone1, "123", R.id.email, "a@b.c", R.id.url, "http://x.y");
        assertEquals("BEGIN:VCARD\nVERSION:3.0\nN:;Ann;;;\nFN:Ann\nTEL;TYPE=CELL:123\nEMAIL;TYPE=HOME:a@b.c\n"
                + "URL:http://x.y\nEND:VCARD", build(contact, null));
    }

    @Test
    public void resultFragmentsShowFieldsAndAct() {
        // Plain text is shown as is. Option 0 is hidden, option 1 opens a web search with spaces
        // encoded as %20, and the button copies the text.
        host(new ResultOtherFragment(), "just words");
        assertEquals("just words", text(R.id.content));
        assertEquals(View.GONE, ((ViewGroup) root.findViewById(R.id.option_view)).getChildAt(0).getVisibility());
        option(1);
        assertEquals("https://www.baidu.com/s?wd=just%20words", started().getDataString());
        root.findViewById(R.id.button).performClick();
        assertEquals("just words", clip());

        host(new ResultExpressFragment(), "9876543210123");
        // For a tracking number, option 2 starts nothing and option 3 opens the tracking page with
        // the number appended.
        option(2);
        assertNull(started());
        option(3);
        assertEquals("https://m.kuaidi100.com/result.jsp?nu=9876543210123", started().getDataString());

        // The TEL: prefix is stripped for display and rebuilt as a tel: URI for ACTION_DIAL.
        // Option 0 copies the bare number.
        host(new ResultPhoneFragment(), "TEL:12345");
        assertEquals("12345", text(R.id.content));
        root.findViewById(R.id.button).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
        option(0);
        assertEquals("12345", clip());

        host(new ResultUrlFragment(), "https://example.com/a");
        root.findViewById(R.id.button).performClick();
        assertEquals("https://example.com/a", started().getDataString());

        // The quotes around the password are removed for display and copying. Option 0 copies the
        // whole raw payload instead.
        host(new ResultWifiFragment(), "WIFI:T:WPA;S:net;P:\"pw\";;");
        assertEquals("net", text(R.id.ssid));
        assertEquals("pw", text(R.id.passwd));
        assertEquals("WPA", text(R.id.encryption));
        root.findViewById(R.id.button).performClick();
        assertEquals("pw", clip());
        option(0);
        assertEquals("WIFI:T:WPA;S:net;P:\"pw\";;", clip());

        String vcard = "BEGIN:VCARD\nVERSION:3.0\nN:;Ann;;;\nFN:Ann\nTEL;TYPE=CELL:123\nTEL;TYPE=WORK:456\n"
                + "ORG:Acme\nEND:VCARD";
        host(new ResultContactFragment(), vcard);
        ViewGroup rows = root.findViewById(R.id.address_book_content);
        // The card yields four rows. The third row, at index 2, is labelled as the second phone.
        // The last row shows no divider and no action button.
        assertEquals(4, rows.getChildCount());
        View second = rows.getChildAt(2);
        assertEquals("电话2", ((TextView) second.findViewById(R.id.item_name)).getText().toString());
        assertEquals(View.INVISIBLE, rows.getChildAt(3).findViewById(R.id.divider).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(3).findViewById(R.id.action).getVisibility());
        second.findViewById(R.id.action).performClick();
        assertEquals("tel:456", started().getDataString());
        root.findViewById(R.id.button).performClick();
        Intent insert = started();
        assertEquals("Ann", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("Acme", insert.getStringExtra(ContactsContract.Intents.Insert.COMPANY));
        // TEL;TYPE=WORK becomes the secondary phone with type 3, which is ContactsContract's
        // Phone.TYPE_WORK.
        assertEquals(3, insert.getIntExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, 0));
        option(0);
        assertEquals(vcard, clip());
    }
}
