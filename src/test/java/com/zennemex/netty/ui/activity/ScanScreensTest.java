/*
 * Walks the scan side: the main menu's buttons, decoding a picture picked from the album, decoding
 * camera preview frames, the permission request, the gun screen's repeat counting, and the scan
 * history's search, export and delete. Camera tests register a camera in setUp and build NV21
 * frames holding a QR code with frame(). They then use camera() to fire the surface callbacks,
 * start BarcodeDecoder and reach the screen's Camera, so frames can be pushed through its preview
 * callback. A single scan is checked with assertEndsOnResult, which looks at both the result
 * screen and the saved history.
 */
package com.zennemex.netty.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zennemex.fast.BarcodeDecoder;
import com.zennemex.netty.R;
import com.zennemex.netty.RxSyncTest;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.database.HistoryDao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The scan-side screens as a user drives them; background work runs in place (RxSyncTest). */
public class ScanScreensTest extends RxSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Registers camera 0 with default info before each test, so the screens have a camera to
        // open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    /**
     * No intent is given and the main looper is not idled here, so only what setup() itself runs
     * has happened.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * READ_PHONE_STATE is granted together with CAMERA; with no grants, the scan screen requests
     * both.
     */
    private void grantCamera() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    private static BitMatrix qr(String text, int width, int height) throws Exception {
        // The writer scales the code, with its quiet zone, to fill the given width and height, so
        // the matrix has exactly those dimensions.
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
    }

    /** An NV21 frame (640x480, the shadow camera's preview size) showing a QR code. */
    private static byte[] frame(String text) throws Exception {
        BitMatrix m = qr(text, 640, 480);
        // NV21 is a full-size luminance plane followed by half as many interleaved chroma bytes:
        // 640*480 = 307200 plus 153600 gives 460800.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Only the luminance plane is filled, with black modules as 0 and white as 255; the chroma
        // bytes stay 0.
        for (int i = 0; i < 640 * 480; i++) {
            // i % 640 is the column and i / 640 the row; e.g. i = 641 is pixel (1, 1).
            nv21[i] = (byte) (m.get(i % 640, i / 640) ? 0 : 255);
        }
        return nv21;
    }

    /** Creates the screen's surface and opens decoding the way CameraScanner does behind the licence. */
    private static ShadowCamera camera(Activity screen) {
        SurfaceView view = screen.findViewById(R.id.surface_view);
        // The shadow's fake holder only records callbacks, so surfaceCreated is called on each of
        // them by hand.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
        // startScan must succeed before any frame is pushed.
        assertTrue(BarcodeDecoder.getInstance(screen).startScan());
        // Follows the private fields scanner, cameraManager and camera by reflection; renaming any
        // of them makes getField fail.
        Object manager = ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "scanner"), "cameraManager");
        return shadowOf((Camera) ReflectionHelpers.getField(manager, "camera"));
    }

    /** The scan screen opened the result screen for the text, and the scan was saved. */
    private void assertEndsOnResult(Activity scan, String text) {
        // The started intent is reused to build the ResultActivity, whose content field must show
        // the text.
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next).setup().get();
        assertEquals(text, ((EditText) result.findViewById(R.id.content)).getText().toString());
        // The scan must have saved exactly one history row, with count 1.
        List<HistoryBean> rows = HistoryDao.getInstance().getAllScanHistory();
        assertEquals(1, rows.size());
        assertEquals(text, rows.get(0).getContent());
        assertEquals(1, rows.get(0).getCount());
    }

    @Test
    public void mainOpensEachScreen() {
        MainActivity main = open(MainActivity.class);
        int[] buttons = {R.id.btn_scan, R.id.btn_gun, R.id.btn_scan_history, R.id.btn_create, R.id.btn_make_history,
                R.id.btn_files, R.id.btn_settings, R.id.btn_feedback, R.id.btn_vip};
        Class<?>[] screens = {ScanActivity.class, GunActivity.class, ScanHistoryActivity.class, CreateActivity.class,
                MakeHistoryActivity.class, FileListActivity.class, SettingsActivity.class, FeedbackActivity.class, VipActivity.class};
        // buttons and screens pair by index, so both arrays must keep the same length and order.
        // Each click's started activity is checked by class name.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A document without a file path falls back to the media picker, which hands back the PNG. */
    @Test
    public void pickedPictureEndsOnResultScreen() throws Exception {
        // Only phone state is granted; the album path is expected to work without the camera.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BitMatrix m = qr("picked text", 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // Draws each module as a black or white pixel; m.get takes the column first, then the row.
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The PNG is written to the app cache folder and later handed back as a file URI.
        File png = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ScanActivity scan = open(ScanActivity.class);
        scan.findViewById(R.id.btn_album).performClick();
        Intent picker = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // The document picker's result is a content URI. The screen must then start ACTION_PICK,
        // whose result carries the PNG.
        shadowOf(scan).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/picture/1")));
        Intent media = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, media.getAction());
        shadowOf(scan).receiveResult(media, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEndsOnResult(scan, "picked text");
    }

    @Test
    public void cameraFrameBehindLicenceEndsOnResultScreen() throws Exception {
        grantCamera();
        ScanActivity scan = open(ScanActivity.class);
        assertEquals("请检查相机或设备权限是否授予", ShadowToast.getTextOfLatestToast());
        ShadowCamera camera = camera(scan);
        camera.invokePreviewCallback(frame("camera text"));
        camera.invokePreviewCallback(frame("camera text"));
        assertEndsOnResult(scan, "camera text");
    }

    @Test
    public void scanScreenAsksForCameraAndPhoneState() {
        ScanActivity scan = open(ScanActivity.class);
        // The request must list CAMERA first and READ_PHONE_STATE second; the order is part of
        // what is checked.
        String[] asked = shadowOf(scan).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[1]);
        assertEquals("请检查相机权限是否授予", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gunCountsRepeatsAndSavesIntoScanHistory() throws Exception {
        grantCamera();
        GunActivity gun = open(GunActivity.class);
        ShadowCamera camera = camera(gun);
        // Two identical frames must merge into a single list row.
        camera.invokePreviewCallback(frame("gun code"));
        camera.invokePreviewCallback(frame("gun code"));
        ListView list = gun.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        gun.findViewById(R.id.sw_count).performClick();
        // getView builds the first row afresh from the adapter, so its count can be read after
        // clicking sw_count without waiting for layout.
        TextView count = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_count);
        assertEquals("2", count.getText().toString());
        gun.findViewById(R.id.btn_save).performClick();
        assertEquals(gun.getString(R.string.scan_saved), ShadowToast.getTextOfLatestToast());
        // Saving must write one history row holding the repeat count 2, not two rows.
        List<HistoryBean> rows = HistoryDao.getInstance().getAllScanHistory();
        assertEquals(1, rows.size());
        assertEquals("gun code", rows.get(0).getContent());
        assertEquals(2, rows.get(0).getCount());
    }

    @Test
    public void scanHistorySearchesDeletesAndExports() {
        // Inserted as alpha then beta; the list must show beta at position 0.
        HistoryDao.getInstance().insertScan("alpha");
        HistoryDao.getInstance().insertScan("beta");
        ScanHistoryActivity history = open(ScanHistoryActivity.class);
        ListView list = history.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The row click must open a screen with beta under ResultActivity.QR_CONTENT.
        shadowOf(list).performItemClick(0);
        assertEquals("beta", shadowOf(history).getNextStartedActivity().getStringExtra(ResultActivity.QR_CONTENT));

        ((EditText) history.findViewById(R.id.et_search)).setText("alp");
        // Searching for alp must narrow the list to alpha.
        history.findViewById(R.id.btn_search).performClick();
        assertEquals(1, list.getAdapter().getCount());

        history.findViewById(R.id.btn_select).performClick();
        // Export with nothing selected must only toast. After cb_all is clicked, the toast must be
        // the path of the written .xls file.
        history.findViewById(R.id.btn_export).performClick();
        assertEquals("请选择需要导出的记录", ShadowToast.getTextOfLatestToast());
        history.findViewById(R.id.cb_all).performClick();
        history.findViewById(R.id.btn_export).performClick();
        String path = ShadowToast.getTextOfLatestToast();
        assertTrue(path, path.endsWith(".xls") && new File(path).isFile());

        // Delete removes only the filtered, selected alpha row, leaving beta as the only stored
        // row.
        history.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        List<HistoryBean> rows = HistoryDao.getInstance().getAllScanHistory();
        assertEquals(1, rows.size());
        assertEquals("beta", rows.get(0).getContent());
    }
}
