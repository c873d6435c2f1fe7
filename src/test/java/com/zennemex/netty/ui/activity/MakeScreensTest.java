/*
 * Drives the make-side screens under Robolectric the way a user would. It covers the content forms
 * that open the generate screen, the generate screen's save, share and style buttons, the style
 * editor with its picker, made history, exported files, preview, settings, feedback and the VIP
 * page. Most checks decode the bitmap in the iv_qr view with ZXing, so a screen passes only if its
 * code really carries the expected text. Storage permissions are granted and FileProvider's root
 * cache is emptied around each test. start() lets posted work finish before any assertion, and
 * made() seeds a saved PNG with its HistoryDao make record for the history and preview tests.
 */
package com.zennemex.netty.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zennemex.base.prefs.SpUtils;
import com.zennemex.host.AppServer;
import com.zennemex.netty.R;
import com.zennemex.netty.RxSyncTest;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.net.PaySaveApi;
import com.zennemex.netty.ui.adapter.FragmentAdapter;
import com.zennemex.netty.util.QrCodeUtils;
import com.zennemex.netty.view.ScaleRulerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

/**
 * The Rx scheduler setup comes from RxSyncTest. The style editor test leaves it with reset()
 * before its drag and returns with runInPlace() before its clicks.
 */
public class MakeScreensTest extends RxSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test, since JUnit builds a new instance for each test method. Every path the
     * screens are expected to write to is checked under this root.
     */
    private final File sd = Environment.getExternalStorageDirectory();

    @Before
    public void grant() {
        // Granted before each test so the screens' storage permission checks pass at once and no
        // request interrupts the flow under test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * FileProvider keeps the roots it read in a static cache, and each test has its own storage.
     */
    @Before
    @After
    public void forgetProviderRoots() throws Exception {
        // getDeclaredField throws NoSuchFieldException if the class has no field of this name,
        // which would fail every test in setup. Clearing before and after each test means a share
        // URI is never built from a root cached for another test's storage directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper then runs whatever the screen posted meanwhile, so the caller asserts on settled
        // state.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Bitmap shown(Activity activity) {
        // Throws ClassCastException if iv_qr holds a drawable that is not a BitmapDrawable, and
        // NullPointerException if it holds none. The test that expects no code therefore reads
        // getDrawable() itself.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_qr)).getDrawable()).getBitmap();
    }

    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies the ARGB pixels row by row, with the width as stride, into the luminance source
        // ZXing reads. QRCodeReader throws if it finds no readable code, which fails the test
        // rather than returning a value.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String made(String content) throws Exception {
        // Example: made("beta") writes a 300x300 code to <sd>/qrcode/scan/imgs/beta.png, so the
        // content must be usable as a file name. mkdirs is needed because each test begins with
        // its own storage.
        File file = new File(sd, "qrcode/scan/imgs/" + content + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            QrCodeUtils.createQrCode(300, 300, content).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The record ties the content to the path, which the history list, preview and delete
        // later use to find the image.
        HistoryDao.getInstance().insertMake(content, file.getPath());
        return file.getPath();
    }

    @Test
    public void eachContentTypeOpensTheGenerateScreenOrToastsItsEmptyField() {
        // Each row holds three things: the field assignments typed on a page, the qr_content
        // expected from them, and the toast expected while the page is empty. The row index is the
        // pager page. Example: row 3 sets the EditTexts with ids phone and sms to 138 and hi, and
        // expects SMSTO:138:hi. Values can contain neither ',' nor '=', because those characters
        // split the assignments.
        String[][] cases = {{"content=hi there", "hi there", "请填写文本内容"},
                {"content=https://example.com", "https://example.com", "请填写文本内容"},
                {"content=12345", "TEL:12345", "请填写电话号码"},
                {"phone=138,sms=hi", "SMSTO:138:hi", "请输入收件人"},
                {"ssid=net,password=pw", "WIFI:T:WPA;S:net;P:pw;", "请输入wifi名称"},
                {"name=Ann,phone1=555", "BEGIN:VCARD\nVERSION:3.0\nN:;Ann;;;\nFN:Ann\nTEL;TYPE=CELL:555\nEND:VCARD", "请输入名称"}};
        for (int page = 0; page < cases.length; page++) {
            // A fresh CreateActivity is built for each page, since a successful generate finishes
            // the screen.
            CreateActivity create = start(CreateActivity.class, null);
            ViewPager pager = create.findViewById(R.id.pager);
            pager.setCurrentItem(page);
            // Idling after the page change lets the pager build that page's fragment, whose view
            // is looked up next.
            shadowOf(Looper.getMainLooper()).idle();
            View form = ((FragmentAdapter) pager.getAdapter()).getItem(page).getView();
            // The first click, with every field empty, must only toast; no screen may start yet.
            create.findViewById(R.id.btn_generate).performClick();
            assertEquals(cases[page][2], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(create).getNextStartedActivity());
            for (String field : cases[page][0].split(",")) {
                // The key is used as a resource id name, so it must match an id in the page's
                // layout. Otherwise getIdentifier returns 0 and findViewById yields null.
                String[] kv = field.split("=");
                ((EditText) form.findViewById(app.getResources().getIdentifier(kv[0], "id", app.getPackageName()))).setText(kv[1]);
            }
            create.findViewById(R.id.btn_generate).performClick();
            Intent next = shadowOf(create).getNextStartedActivity();
            // The second click must hand the built content to the generate screen and close the
            // form.
            assertEquals(QrcodeGenerateActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(cases[page][1], next.getStringExtra("qr_content"));
            assertTrue(create.isFinishing());
        }
    }

    @Test
    public void generateScreenShowsSavesSharesAndOpensTheStyleEditor() throws Exception {
        QrcodeGenerateActivity screen = start(QrcodeGenerateActivity.class, new Intent().putExtra("qr_content", "hello qr"));
        assertEquals("hello qr", decode(shown(screen)));
        screen.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.make_saved), ShadowToast.getTextOfLatestToast());
        // Assumes the record just saved is the first one the DAO returns. Its file must sit under
        // qrcode/scan/imgs and decode to the same text.
        String path = HistoryDao.getInstance().getAllMakeHistory().get(0).getPath();
        assertTrue(path, path.startsWith(new File(sd, "qrcode/scan/imgs").getPath()));
        assertEquals("hello qr", decode(BitmapFactory.decodeFile(path)));
        screen.findViewById(R.id.btn_share).performClick();
        // The started activity is a chooser, and the ACTION_SEND it wraps is found under
        // EXTRA_INTENT.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Reading the stream through the content resolver goes through FileProvider, which is
        // where the cleared root cache matters.
        assertEquals("hello qr", decode(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image))));
        screen.findViewById(R.id.btn_style).performClick();
        Intent style = shadowOf(screen).getNextStartedActivity();
        assertEquals(StyleActivity.class.getName(), style.getComponent().getClassName());
        assertEquals("hello qr", style.getStringExtra("qr_content"));

        // a text too long for any code leaves the screen up with no code shown
        String tooLong = new String(new char[3000]).replace('\0', 'x');
        // 3000 lowercase x's need byte mode, and the largest QR code holds at most 2953 bytes even
        // at the lowest error correction level. No code can be built, so the image view must stay
        // empty while the screen stays up.
        screen = start(QrcodeGenerateActivity.class, new Intent().putExtra("qr_content", tooLong));
        assertNull(((ImageView) screen.findViewById(R.id.iv_qr)).getDrawable());
    }

    /**
     * Counts pixels that are exactly Color.GREEN in the top-left side-by-side square, so blended
     * pixels near green do not count.
     */
    private static int greenIn(Bitmap b, int side) {
        int n = 0;
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                n += b.getPixel(x, y) == Color.GREEN ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void styleEditorRedrawsOnEachPanelTakesAnAlbumLogoAppliesAPickedStyleAndSaves() throws Exception {
        StyleActivity editor = start(StyleActivity.class, new Intent().putExtra("qr_content", "styled"));
        assertEquals("styled", decode(shown(editor)));
        // A drag on real threads: the code shown at the end is drawn at the ruler's last size.
        reset();
        // Nine ruler changes (410, 415 and so on up to 450) arrive 10 ms apart, so redraws can
        // overlap. The last value, not a slower earlier one, must decide the shown size.
        for (int side = 410; side <= 450; side += 5) {
            ((ScaleRulerView) editor.findViewById(R.id.sizeruler)).setRange(side, 1000, 200);
            Thread.sleep(10);
        }
        // Schedulers.single() runs its tasks one at a time in order, so an empty Completable
        // subscribed there finishes only after the work queued on that thread before it. The main
        // looper is then idled to deliver what that work posted.
        Completable.complete().subscribeOn(Schedulers.single()).blockingAwait();
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap last = shown(editor);
        assertEquals(450, last.getWidth());
        assertEquals("styled", decode(last));
        runInPlace();
        // Four controls of the editor are clicked in turn. Each click must give a bitmap different
        // from the one before, which is tracked in last.
        View[] changes = {((ViewGroup) editor.findViewById(R.id.cpv_forview)).getChildAt(6),
                ((ViewGroup) editor.findViewById(R.id.cpv_inner)).getChildAt(2),
                editor.findViewById(R.id.weixin), editor.findViewById(R.id.rl_solid)};
        for (View change : changes) {
            change.performClick();
            Bitmap now = shown(editor);
            assertFalse(now.sameAs(last));
            last = now;
        }
        ((ScaleRulerView) editor.findViewById(R.id.srv_margin)).setRange(1, 20, 0);
        // Changing the margin ruler must also redraw, and the code must still decode afterwards.
        assertFalse(shown(editor).sameAs(last));
        last = shown(editor);
        assertEquals("styled", decode(last));

        File picture = new File(sd, "green.png");
        // A 40x40 solid green PNG serves as the album picture, so its pixels can later be found by
        // exact colour.
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.findViewById(R.id.btn_camera).performClick();
        // Only the capture intent's EXTRA_OUTPUT is checked; no camera result is fed back.
        assertNotNull(shadowOf(editor).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        editor.findViewById(R.id.album).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick result is delivered by hand as the file URI of the green picture.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertFalse(shown(editor).sameAs(last));
        // Integer quarter of the width, e.g. 112 for a 450-pixel code. The top-left square of that
        // side must hold no pure green once the logo is in.
        int side = shown(editor).getWidth() / 4;
        assertEquals(0, greenIn(shown(editor), side));

        editor.findViewById(R.id.btn_style_pick).performClick();
        Intent forStyle = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Activities started for result are only recorded by the shadow, so the picker is built
        // here from the captured intent.
        StylePickActivity picker = start(StylePickActivity.class, forStyle);
        ListView styles = picker.findViewById(R.id.lv_styles);
        // Clicking position 4 must finish the picker. Its result intent is then passed back to the
        // editor, after which pure green must appear in the top-left square.
        styles.performItemClick(null, 4, 4);
        assertTrue(picker.isFinishing());
        shadowOf(editor).receiveResult(forStyle, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertTrue(greenIn(shown(editor), side) > 0);

        editor.findViewById(R.id.btn_save).performClick();
        String message = ShadowToast.getTextOfLatestToast();
        // The path is taken from the first '/' of the toast, and a toast without one throws and
        // fails the test. Example: a message of words followed by <sd>/Qrcode/images/x.png yields
        // the path from <sd> on.
        String path = message.substring(message.indexOf('/'));
        // The style editor must save under Qrcode/images, a different folder from the
        // qrcode/scan/imgs used by the generate screen, and the file must exist.
        assertTrue(path, path.startsWith(new File(sd, "Qrcode/images").getPath()) && new File(path).isFile());
        // The record is found by its path and must keep the editor's content.
        assertEquals("styled", HistoryDao.getInstance().findMakeByPath(path).getContent());
    }

    @Test
    public void madeHistorySearchesOpensExportsToFilesAndDeletesRowsWithTheirFiles() throws Exception {
        // Two records are made, alpha then beta; only beta's path is kept for later checks.
        made("alpha");
        String beta = made("beta");
        MakeHistoryActivity history = start(MakeHistoryActivity.class, null);
        ListView list = history.findViewById(R.id.lv_history);
        assertEquals(2, list.getAdapter().getCount());
        ((EditText) history.findViewById(R.id.et_search)).setText("bet");
        // Searching for bet must narrow the list to beta.
        history.findViewById(R.id.btn_search).performClick();
        assertEquals(1, list.getAdapter().getCount());
        // Clicking the only row must start a screen with beta's path as the path extra.
        list.performItemClick(null, 0, 0);
        assertEquals(beta, shadowOf(history).getNextStartedActivity().getStringExtra("path"));

        history.findViewById(R.id.btn_select).performClick();
        ((CheckBox) history.findViewById(R.id.cb_all)).setChecked(true);
        // With select mode on and all rows checked, export must write an .xls file and show its
        // path in tv_status.
        history.findViewById(R.id.btn_export).performClick();
        String xls = text(history, R.id.tv_status);
        assertTrue(xls, xls.endsWith(".xls") && new File(xls).isFile());
        // Delete acts only on the filtered, selected row: beta's row and image go, while alpha's
        // record stays, leaving one make record.
        history.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(new File(beta).exists());
        assertEquals(1, HistoryDao.getInstance().getAllMakeHistory().size());

        FileListActivity files = start(FileListActivity.class, null);
        RecyclerView rows = files.findViewById(R.id.rv_files);
        // The export is the only file the list may show.
        assertEquals(1, rows.getAdapter().getItemCount());
        // getChildAt finds the row because setup and idling have already laid out the
        // RecyclerView.
        View row = rows.getChildAt(0);
        assertEquals(xls, ((TextView) row.findViewById(R.id.tv_path)).getText().toString());
        // A row click must open the file with ACTION_VIEW.
        row.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(files).getNextStartedActivity().getAction());
        // The share icon starts a chooser whose wrapped intent is ACTION_SEND.
        row.findViewById(R.id.iv_share).performClick();
        assertEquals(Intent.ACTION_SEND, ((Intent) shadowOf(files).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The trash icon must remove both the row and the file itself.
        row.findViewById(R.id.iv_trash).performClick();
        assertEquals(0, rows.getAdapter().getItemCount());
        assertFalse(new File(xls).exists());
    }

    @Test
    public void previewShowsTheRecordAndItsSavedImageAndShares() throws Exception {
        String path = made("gamma");
        // The preview finds its record by the path extra alone.
        QrPreviewActivity preview = start(QrPreviewActivity.class, new Intent().putExtra("path", path));
        assertEquals("gamma", text(preview, R.id.tv_content));
        assertEquals("gamma", decode(shown(preview)));
        // Sharing must attach the saved image as EXTRA_STREAM inside the chooser's wrapped intent.
        preview.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the record stays readable when its image file is gone
        new File(path).delete();
        // Reopening after the image file is deleted must still show the record's content.
        preview = start(QrPreviewActivity.class, new Intent().putExtra("path", path));
        assertEquals("gamma", text(preview, R.id.tv_content));
    }

    @Test
    public void settingsShowsTheCacheSizeAndClearsIt() throws Exception {
        // A single 3000-byte file in qrcode/scan/temp gives a known cache size for the settings
        // screen to report.
        File temp = new File(sd, "qrcode/scan/temp");
        temp.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(temp, "a.png"))) {
            out.write(new byte[3000]);
        }
        SettingsActivity settings = start(SettingsActivity.class, null);
        // The expected text is built with the same formatter and the app context, so units and
        // locale match.
        assertEquals(Formatter.formatFileSize(app, 3000), text(settings, R.id.tv_cache_size));
        // Clearing must remove the temp folder itself, not only its files, and the size must then
        // read as formatFileSize of 0.
        settings.findViewById(R.id.btn_clear).performClick();
        assertFalse(temp.exists());
        assertEquals(Formatter.formatFileSize(app, 0), text(settings, R.id.tv_cache_size));
    }

    @Test
    public void feedbackIsSentToTheServer() throws Exception {
        // A local AppServer runs on a free port. It is stopped in finally, so a failing assertion
        // does not leave it running.
        AppServer server = new AppServer().start();
        try {
            // The server address must be in prefs before the screen starts, under the key
            // PaySaveApi names.
            SpUtils.putString2(app, PaySaveApi.SERVER_KEY, server.url());
            FeedbackActivity feedback = start(FeedbackActivity.class, null);
            ((EditText) feedback.findViewById(R.id.et_feedback)).setText("more colours please");
            feedback.findViewById(R.id.btn_submit).performClick();
            assertEquals(app.getString(R.string.make_feedback_sent), text(feedback, R.id.tv_result));
            // The server keeps each form whose content is not blank, and the first one must hold
            // the typed text.
            assertEquals("more colours please", server.feedback.get(0).get("content"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void vipShowsTheUnpaidMessage() {
        VipActivity vip = start(VipActivity.class, null);
        ((ViewGroup) vip.findViewById(R.id.ll_products)).getChildAt(0).performClick();
        // Tapping the first product must leave this status text and write no scan_payVip value, so
        // the -1 default comes back.
        assertEquals("未支付", text(vip, R.id.tv_status));
        assertEquals(-1, SpUtils.getInt2(app, "scan_payVip", -1));
    }
}
