/*
 * Drives the app's custom views under Robolectric at xhdpi, where one dp is two pixels: the four
 * drawing panels, the badge, the ruler, the radio group, and two adapters. tap() clicks a colour
 * swatch found by its hex tag inside a panel. touch() sends a synthetic event at a given x with y
 * fixed at 10. drag() presses at x 500 and moves left by 24 pixels per tick. layout() gives a view
 * a width of 1000 pixels. Each listener adds to the changes counters, and the tests check those
 * totals after a series of actions.
 */
package com.zennemex.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.common.Codectx;
import com.google.zxing.qrcode.QrEyesConfig;
import com.google.zxing.qrcode.QreyesFormat;
import com.shawnlin.numberpicker.NumberPicker;
import com.zennemex.base.rxbus.RxBus;
import com.zennemex.netty.bean.RxEventHeadBean;
import com.zennemex.netty.ui.adapter.FileAdapter;
import com.zennemex.netty.ui.adapter.GunAdapter;
import com.zennemex.netty.ui.qr.DrawDistanceView;
import com.zennemex.netty.ui.qr.DrawEyeView;
import com.zennemex.netty.ui.qr.DrawLogoView;
import com.zennemex.netty.ui.qr.DrawNormalView;
import com.zennemex.netty.view.BadgeUtils;
import com.zennemex.netty.view.MsgView;
import com.zennemex.netty.view.ScaleRulerView;
import com.zennemex.netty.view.XRadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ViewsTest {

    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    /**
     * Index 0 counts the main change callback of each panel. Index 1 counts the secondary
     * callback, which is a size change or an album click.
     */
    private final int[] changes = new int[2];

    private static void tap(View root, int panelId, String hex) {
        root.findViewById(panelId).findViewWithTag(hex).performClick();
    }

    private static void touch(View view, int action, float x) {
        // Down time 0 and meta state 0. The events are not recycled after dispatch.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    /** Drags a ScaleRulerView by whole ticks (12dp each, 24px at xhdpi). */
    private static void drag(View root, int rulerId, int ticks) {
        View ruler = root.findViewById(rulerId);
        touch(ruler, MotionEvent.ACTION_DOWN, 500);
        // Moving the finger left raises the ruler value by one step per tick, as the normal panel
        // shows when it reads 402 after two ticks.
        touch(ruler, MotionEvent.ACTION_MOVE, 500 - ticks * 24);
    }

    private static void layout(View view) {
        // The width is fixed at 1000 pixels. Height is left unspecified, so the view's measured
        // height is used for layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
    }

    @Test
    public void normalPanelReportsSizeAndColours() {
        DrawNormalView normal = new DrawNormalView(activity);
        normal.setDrawSelectListener(new DrawNormalView.NormalChangeListener() {
            public void onChange() { changes[0]++; }
            public void onSizeChange() { changes[1]++; }
        });
        drag(normal, R.id.sizeruler, 2);
        assertEquals(402f, normal.getSize(), 0);
        assertEquals("402", ((TextView) normal.findViewById(R.id.tv_size)).getText().toString());
        // The same foreground colour is tapped twice, then the background once. These three taps
        // together with the drag leave the change counter at 2 and the size counter at 1.
        tap(normal, R.id.cpv_forview, "#f44336");
        tap(normal, R.id.cpv_forview, "#f44336");
        tap(normal, R.id.cpv_backview, "#ffeb3b");
        assertEquals("#f44336", normal.getForeColor());
        assertEquals("#ffeb3b", normal.getBackColor());
        assertEquals(2, changes[0]);
        assertEquals(1, changes[1]);
    }

    @Test
    public void eyePanelUpdatesTheEyesOfTheChosenTab() {
        DrawEyeView eye = new DrawEyeView(activity);
        eye.setDrawSelectListener(() -> changes[0]++);
        // Layout gives the tab strip its width. The touch positions below are derived from that
        // width.
        layout(eye);
        View tab = eye.findViewById(R.id.slideTab);
        tab.draw(new Canvas(Bitmap.createBitmap(tab.getWidth(), tab.getHeight(), Bitmap.Config.ARGB_8888)));
        // The same config object is read after the later taps, so the panel updates it in place
        // rather than replacing it.
        QrEyesConfig config = eye.getEyesConfig();

        // With the first tab selected, the inner colour reaches the end eye's point as well.
        tap(eye, R.id.cpv_inner, "#f44336");
        NumberPicker picker = eye.findViewById(R.id.np_style);
        assertEquals(8, picker.getMaxValue());
        // tab 2 of 全部, 左上, 右上, 左下: the spacing is (968 - 20) / 3
        touch(tab, MotionEvent.ACTION_DOWN, 2 * 316 + 10);
        // The worked spacing of 316 pixels puts x 642 inside the third tab, which selects the
        // top-right eye.
        touch(tab, MotionEvent.ACTION_UP, 2 * 316 + 10);
        tap(eye, R.id.cpv_outer, "#2196f3");
        // The count covers the two colour taps and the tab touch made before the picker is moved.
        assertEquals(3, changes[0]);
        // Scrolling the picker by its own width changes the style value. Only the eye on the
        // current tab takes the new format, while the left eye keeps R_BORDER_R_POINT.
        picker.scrollBy(-picker.getWidth(), 0);

        assertEquals("#f44336", config.getEndEye().point);
        assertEquals("#000000", config.getLeftEye().border);
        assertEquals("#2196f3", config.getRightEye().border);
        assertEquals(QreyesFormat.R_BORDER_R_POINT, config.getLeftEye().format);
        assertEquals(QreyesFormat.values()[picker.getValue() - 1], config.getRightEye().format);
        assertTrue(picker.getValue() > 1);

        // a parent that takes the gesture ends it with a cancel: 左下 is chosen all the same
        touch(tab, MotionEvent.ACTION_DOWN, 3 * 316 + 10);
        touch(tab, MotionEvent.ACTION_CANCEL, 3 * 316 + 10);
        // The end eye's border now holds the outer colour, which shows that the cancelled touch
        // still switched tabs.
        assertEquals("#2196f3", config.getEndEye().border);
    }

    @Test
    public void logoPanelTakesBuiltInAndPickedLogos() throws Exception {
        DrawLogoView logo = new DrawLogoView(activity);
        logo.setDrawSelectListener(new DrawLogoView.LogoChangeListener() {
            public void onAlbumClick() { changes[1]++; }
            public void onChange() { changes[0]++; }
        });
        logo.findViewById(R.id.weibo).performClick();
        // The pixel at 24, 24 of the built-in weibo logo is checked to confirm the bitmap was
        // loaded.
        assertEquals(0xffe6162d, logo.getLogo().getPixel(24, 24));
        logo.findViewById(R.id.album).performClick();
        assertEquals(1, changes[1]);

        File file = new File(activity.getCacheDir(), "picked.png");
        Bitmap picked = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A picked image posted on the bus with this code replaces the logo, so its width becomes
        // the picked bitmap's 30.
        RxBus.getInstance().post(10005, new RxEventHeadBean(Uri.fromFile(file)));
        assertEquals(30, logo.getLogo().getWidth());
        logo.unregister();
        logo.findViewById(R.id.weibo).performClick();
        // Two weibo clicks and the bus image give three change callbacks. unregister() stops only
        // the bus handling, not the click handling.
        assertEquals(3, changes[0]);

        drag(logo, R.id.srv_border, 1);
        tap(logo, R.id.cpv_panel, "#4caf50");
        // One tick on the border ruler gives a border size of 4, and the label shows the same
        // value.
        assertEquals(4, logo.getLogoConfig().getBorderSize());
        assertEquals("4", ((TextView) logo.findViewById(R.id.tv_border_size)).getText().toString());
        assertEquals("#4caf50", logo.getLogoConfig().getPanelColor());
        assertEquals(5, changes[0]);
    }

    @Test
    public void distancePanelReportsBorderStyleColourAndSizes() {
        DrawDistanceView distance = new DrawDistanceView(activity);
        distance.setDrawSelectListener(() -> changes[0]++);
        distance.findViewById(R.id.rl_dash).performClick();
        // Clicking the dashed option a second time leaves it selected rather than toggling back.
        // The dashed tick shows while the none tick is hidden.
        distance.findViewById(R.id.rl_dash).performClick();
        assertEquals(Codectx.BorderStyle.DASHED, distance.getBorderStyle());
        assertEquals(View.VISIBLE, distance.findViewById(R.id.iv_dash_select).getVisibility());
        assertEquals(View.GONE, distance.findViewById(R.id.iv_none_select).getVisibility());
        tap(distance, R.id.cpv_border, "#9c27b0");
        drag(distance, R.id.srv_margin, 3);
        drag(distance, R.id.srv_padding, 2);
        assertEquals("#9c27b0", distance.getBorderColor());
        assertEquals(3, distance.getMarginSize());
        assertEquals(2, distance.getPaddingSize());
        // Two dash clicks, one colour tap and two drags give four change callbacks in total.
        assertEquals(4, changes[0]);
    }

    @Test
    public void badgeSizesMsgViewByCount() {
        RelativeLayout parent = new RelativeLayout(activity);
        MsgView badge = new MsgView(activity);
        // A RelativeLayout parent gives the badge layout params that setBadgeCount can resize.
        parent.addView(badge, new RelativeLayout.LayoutParams(1, 1));
        int wrap = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Each row holds a count, the expected width and the expected height in pixels. Zero gives
        // an empty 10 by 10 dot. Single digits give 36 by 36. Larger counts wrap their width and
        // get 12 pixels of left padding, and counts above 99 show 99+. The final 5 checks that a
        // fixed width and zero padding come back after a wide badge.
        int[][] expected = {{0, 10, 10}, {5, 36, 36}, {50, wrap, 36}, {150, wrap, 36}, {5, 36, 36}};
        String[] texts = {"", "5", "50", "99+", "5"};
        for (int i = 0; i < expected.length; i++) {
            BadgeUtils.setBadgeCount(badge, expected[i][0]);
            assertEquals(texts[i], badge.getText().toString());
            assertEquals(expected[i][1], badge.getLayoutParams().width);
            assertEquals(expected[i][2], badge.getLayoutParams().height);
            assertEquals(expected[i][0] > 9 ? 12 : 0, badge.getPaddingLeft());
        }
    }

    @Test
    public void rulerSnapsNoLowerThanItsMinimumWithoutAListener() {
        ScaleRulerView ruler = new ScaleRulerView(activity);
        ruler.setRange(200, 1000, 200);
        touch(ruler, MotionEvent.ACTION_DOWN, 500);
        // Moving right from x 500 to 516 would lower the value, but it stays at the 200 minimum.
        // No listener is set, and the move still completes.
        touch(ruler, MotionEvent.ACTION_MOVE, 516);
        touch(ruler, MotionEvent.ACTION_UP, 516);
        assertEquals(200f, ruler.getValue(), 0);
    }

    @Test
    public void radioGroupKeepsOneButtonCheckedAsCheckedButtonsAreAdded() {
        XRadioGroup group = new XRadioGroup(activity);
        RadioButton first = new RadioButton(activity);
        RadioButton second = new RadioButton(activity);
        first.setChecked(true);
        second.setChecked(true);
        // Both buttons are checked before they are added. Adding the second one unchecks the
        // first, so only one stays checked.
        group.addView(first);
        assertEquals(first.getId(), group.getCheckedRadioButtonId());
        group.addView(second);
        assertFalse(first.isChecked());
        assertEquals(second.getId(), group.getCheckedRadioButtonId());
    }

    @Test
    public void gunCountIsEditedInTheDialog() {
        GunAdapter adapter = new GunAdapter(activity);
        adapter.addRecord("a");
        adapter.addRecord("b");
        // The repeated "a" ends up in row 0 with a count of 2.
        adapter.addRecord("a");
        adapter.setShowCount(true);
        View row = adapter.getView(0, null, new FrameLayout(activity));
        TextView count = row.findViewById(R.id.tv_count);
        assertEquals("2", count.getText().toString());
        count.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals("2", edit.getText().toString());
        edit.setText("7");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so that work posted by the dialog's positive button runs before
        // the bean is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, adapter.getBean(0).getCount());
        // Editing the count changes only the count; the content stays "a".
        assertEquals("a", adapter.getBean(0).getContent());
    }

    @Test
    public void fileIntentsCarryProviderUris() {
        // Storage is mounted so the external directory resolves and the path falls under the
        // provider's external root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String path = new File(Environment.getExternalStorageDirectory(), "qrcode/files/h.xls").getPath();
        FileAdapter adapter = new FileAdapter(activity);
        adapter.setPaths(Collections.singletonList(path));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact 1000 by 1000 measure and layout make the RecyclerView bind and lay out its row,
        // so getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        // The file path under external storage maps to a content URI on the app's provider, with
        // an "external" root segment.
        Uri expected = Uri.parse("content://com.zennemex.netty.versionProvider/external/qrcode/files/h.xls");

        row.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected, open.getData());
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.iv_share).performClick();
        // Sharing starts a wrapper intent that carries the real share intent in EXTRA_INTENT, and
        // the file URI travels as EXTRA_STREAM.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Each read removes an intent, so this null shows that only the open and share intents
        // were started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
