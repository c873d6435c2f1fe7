/*
 * Tests presenters against a local AppServer that is started before each test. Its URL is saved
 * under PaySaveApi.SERVER_KEY, which points the presenters' network calls at it. Each view is a
 * Calls proxy that records the method names and arguments the presenter uses. RxSyncTest runs all
 * scheduled work in place, so results are visible as soon as a presenter method returns. The cases
 * cover feedback, payment records, history export to .xls, scanning a picture, and saving a styled
 * code.
 */
package com.zennemex.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.zennemex.base.prefs.AppUtils;
import com.zennemex.fast.CameraScanner;
import com.zennemex.base.prefs.SpUtils;
import com.zennemex.billing.BillingClient;
import com.zennemex.host.AppServer;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.net.PaySaveApi;
import com.zennemex.netty.ui.contract.HistoryListContract;
import com.zennemex.netty.ui.contract.HistoryManageContract;
import com.zennemex.netty.ui.contract.ImportContract;
import com.zennemex.netty.ui.contract.LoginContract;
import com.zennemex.netty.ui.contract.QrCreateContract;
import com.zennemex.netty.ui.contract.ToolContract;
import com.zennemex.netty.ui.presenter.CreatePresenter;
import com.zennemex.netty.ui.presenter.FeedbackPresenter;
import com.zennemex.netty.ui.presenter.HistoryPresenter;
import com.zennemex.netty.ui.presenter.ScanHistoryPresenter;
import com.zennemex.netty.ui.presenter.PayPresenter;
import com.zennemex.netty.ui.presenter.ScanPresenter;
import com.zennemex.netty.util.DateFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

public class ServicesTest extends RxSyncTest {

    /**
     * JUnit builds a new test instance for each test, so every test gets its own server and empty
     * record lists.
     */
    private final AppServer server = new AppServer();
    private final Context context = AppUtils.getContext();

    @Before
    public void startServer() throws Exception {
        server.start();
        // This must be stored before any presenter makes a request; otherwise the calls would not
        // reach this server.
        SpUtils.putString2(context, PaySaveApi.SERVER_KEY, server.url());
    }

    @After
    public void stopServer() {
        // The paid flag is set through a static call, so it is cleared here so that tests after
        // the payment test start unpaid.
        BillingClient.setPaid(false);
        server.stop();
    }

    @Test
    public void feedbackFailsWhenRefusedOrDown() throws Exception {
        Calls calls = new Calls();
        FeedbackPresenter presenter = new FeedbackPresenter();
        presenter.attachView(calls.view(LoginContract.LoginView.class));
        // An empty message fails. The second attempt fails because the server is stopped. The
        // server ends with no recorded feedback from either attempt.
        presenter.sendFeedback("", "guest-7");
        assertEquals(Arrays.asList("onFeedbackFailed"), calls.names);
        server.stop();
        presenter.sendFeedback("again", "guest-7");
        assertEquals(Arrays.asList("onFeedbackFailed", "onFeedbackFailed"), calls.names);
        assertTrue(server.feedback.isEmpty());
        // The server is restarted so that stopServer() stops a running server after this test.
        server.start();
    }

    @Test
    public void vipIsRecordedOncePaid() {
        Calls calls = new Calls();
        PayPresenter presenter = new PayPresenter();
        presenter.attachView(calls.view(ToolContract.ToolView.class));
        BillingClient.setPaid(true);
        long before = System.currentTimeMillis();
        // While paid, the first load passes 100 and the view gets 1. A second load with 150 gets
        // 0. Both loads post a payment record, and the saved scan_payVip value follows the last
        // one.
        presenter.loadTool(context, 100);
        assertEquals(1, (int) calls.<Integer>arg("showTool"));
        presenter.loadTool(context, 150);
        assertEquals(0, (int) calls.<Integer>arg("showTool"));
        assertEquals(2, server.payments.size());
        JsonObject first = server.payments.get(0);
        // The request id begins with the number given to loadTool, followed by a dash.
        assertTrue(first.get("requestId").getAsString().startsWith("100-"));
        assertTrue(first.get("time").getAsLong() >= before);
        assertEquals(1, first.get("vip").getAsInt());
        assertEquals(0, server.payments.get(1).get("vip").getAsInt());
        assertEquals(0, SpUtils.getInt2(context, "scan_payVip", -1));
        assertTrue(SpUtils.getLong(context, "scan_payTime", 0) >= before);
    }

    @Test
    public void historyExportsReadBackAsTheRecords() throws Exception {
        HistoryDao dao = HistoryDao.getInstance();
        dao.insertMake("made one", "/sdcard/1.png");
        dao.insertMake("made two", "/sdcard/2.png");
        dao.insertScan("scanned");
        // The same content is scanned twice so the scan export includes a repeated entry and its
        // count column.
        dao.insertScan("scanned");

        Calls make = new Calls();
        HistoryPresenter makePresenter = new HistoryPresenter();
        makePresenter.attachView(make.view(HistoryListContract.HistoryListView.class));
        // A null selection is refused with a prompt and exports nothing. That prompt is the first
        // recorded call.
        makePresenter.exportHistory(null);
        assertEquals("请选择需要导出的记录", make.arg("showMessage"));
        makePresenter.loadHistory();
        List<HistoryBean> made = make.arg("showHistory");
        makePresenter.exportHistory(made);
        // A real export brackets its work with showLoading and hideLoading, then reports the file
        // path.
        assertEquals(Arrays.asList("showMessage", "showHistory", "showLoading", "hideLoading", "showExportPath"), make.names);
        checkSheet(make.arg("showExportPath"), made, true);

        Calls scan = new Calls();
        ScanHistoryPresenter scanPresenter = new ScanHistoryPresenter();
        scanPresenter.attachView(scan.view(HistoryManageContract.HistoryManageView.class));
        scanPresenter.loadAll();
        List<HistoryBean> scans = scan.arg("showHistory");
        scanPresenter.exportHistory(scans);
        checkSheet(scan.arg("showExportPath"), scans, false);
    }

    /**
     * The expected sheet has one header row and then one row per bean, in list order. Column 0
     * holds the content, column 1 holds the image path for made codes or the count for scans, and
     * column 2 holds the time formatted as yyyy-MM-dd HH:mm:ss.
     */
    private static void checkSheet(String path, List<HistoryBean> beans, boolean made) throws Exception {
        assertTrue(path, path.contains("qrcode/files/") && path.endsWith(".xls"));
        Sheet sheet = Workbook.getWorkbook(new File(path)).getSheet(0);
        assertEquals(beans.size() + 1, sheet.getRows());
        for (int i = 0; i < beans.size(); i++) {
            HistoryBean bean = beans.get(i);
            assertEquals(bean.getContent(), sheet.getCell(0, i + 1).getContents());
            assertEquals(made ? bean.getPath() : String.valueOf(bean.getCount()), sheet.getCell(1, i + 1).getContents());
            assertEquals(DateFormatter.format(Long.parseLong(bean.getTimestamp()), "yyyy-MM-dd HH:mm:ss"),
                    sheet.getCell(2, i + 1).getContents());
        }
    }

    @Test
    public void pictureScanClosesOnAPictureWithoutACode() throws Exception {
        // The phone-state permission and a registered camera are set up so that CameraScanner.init
        // can complete in the test environment.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        CameraScanner scanner = new CameraScanner();
        scanner.init(context, null);
        Calls calls = new Calls();
        ScanPresenter presenter = new ScanPresenter();
        presenter.attachView(calls.view(ImportContract.ImportView.class));
        presenter.setScanner(scanner);
        // A blank 300 by 300 PNG contains no code for the scanner to find.
        File blank = new File(context.getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 2 with RESULT_OK hands the picked file to the presenter as if it came back
        // from a picker. The last view call must be close.
        presenter.onScanActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(blank)));
        assertEquals("close", calls.names.get(calls.names.size() - 1));
    }

    @Test
    public void styledCodeIsSavedAt200Pixels() {
        Calls calls = new Calls();
        CreatePresenter presenter = new CreatePresenter();
        presenter.attachView(calls.view(QrCreateContract.QrCreateView.class));
        // The size is set to 90, yet the saved file decodes to 200 pixels wide.
        presenter.generateQr(false, "styled text");
        presenter.setSize(90);
        presenter.saveQr();
        String message = calls.arg("showMessage");
        // The saved path is taken from the first slash in the message up to its end.
        String path = message.substring(message.indexOf('/'));
        assertTrue(path, path.contains("Qrcode/images/") && path.endsWith(".png"));
        assertEquals(200, BitmapFactory.decodeFile(path).getWidth());
    }
}
