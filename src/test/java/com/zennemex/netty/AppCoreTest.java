package com.zennemex.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.zennemex.netty.bean.GunHistoryBean;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.ui.contract.DeleteContract;
import com.zennemex.netty.ui.contract.EditQrContract;
import com.zennemex.netty.ui.contract.GunHistoryContract;
import com.zennemex.netty.ui.contract.HistoryListContract;
import com.zennemex.netty.ui.contract.HistoryManageContract;
import com.zennemex.netty.ui.contract.ImportContract;
import com.zennemex.netty.ui.contract.PhotoPickContract;
import com.zennemex.netty.ui.contract.QrPreviewContract;
import com.zennemex.netty.ui.presenter.CachePresenter;
import com.zennemex.netty.ui.presenter.FileListPresenter;
import com.zennemex.netty.ui.presenter.GunHistoryPresenter;
import com.zennemex.netty.ui.presenter.HistoryPresenter;
import com.zennemex.netty.ui.presenter.HistoryPresenter2;
import com.zennemex.netty.ui.presenter.ImagePresenter;
import com.zennemex.netty.ui.presenter.ScanPresenter;
import com.zennemex.netty.ui.presenter.SharePresenter;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCoreTest extends RxSyncTest {

    @Test
    public void madeCodesAreListedSearchedFoundAndDeleted() {
        Calls share = new Calls();
        SharePresenter sharePresenter = new SharePresenter();
        sharePresenter.attachView(share.view(EditQrContract.EditQrView.class));
        sharePresenter.generateQr("hello world", 200);
        sharePresenter.saveQr();
        assertEquals(true, share.arg("onSaveResult"));
        HistoryDao.getInstance().insertMake("other text", "/none.png");

        Calls calls = new Calls();
        HistoryPresenter presenter = new HistoryPresenter();
        presenter.attachView(calls.view(HistoryListContract.HistoryListView.class));
        presenter.loadHistory();
        assertEquals(2, calls.<List<HistoryBean>>arg("showHistory").size());
        presenter.searchHistory("world");
        List<HistoryBean> found = calls.arg("showHistory");
        assertEquals(1, found.size());
        HistoryBean made = found.get(0);
        File png = new File(made.getPath());
        assertTrue(png.getPath().contains("qrcode/scan/imgs") && png.exists());

        Calls preview = new Calls();
        ImagePresenter imagePresenter = new ImagePresenter();
        imagePresenter.attachView(preview.view(QrPreviewContract.QrPreviewView.class));
        imagePresenter.loadQr(made.getPath());
        assertEquals("hello world", preview.<HistoryBean>arg("showHistory").getContent());

        List<Long> ids = Collections.singletonList(made.get_id());
        presenter.deleteItems(ids, Collections.singletonList(made.getPath()));
        assertEquals(ids, calls.arg("onDeleted"));
        assertFalse(png.exists());
        presenter.loadHistory();
        List<HistoryBean> left = calls.arg("showHistory");
        assertEquals(1, left.size());
        assertEquals("other text", left.get(0).getContent());
        presenter.deleteItems(ids, Collections.<String>emptyList());
        assertEquals("删除失败，请重试", calls.arg("showMessage"));
    }

    @Test
    public void scansCountRepeatsAndGunListAddsItsCounts() {
        ScanPresenter scanPresenter = new ScanPresenter();
        scanPresenter.attachView(new Calls().view(ImportContract.ImportView.class));
        for (String text : new String[]{"code-A", "code-B", "code-A"}) {
            scanPresenter.importFile(text);
        }
        GunHistoryBean a = new GunHistoryBean("code-A", "1000");
        a.setCount(3);
        Calls gun = new Calls();
        GunHistoryPresenter gunPresenter = new GunHistoryPresenter();
        gunPresenter.attachView(gun.view(GunHistoryContract.GunHistoryView.class));
        gunPresenter.showGunHistory(Arrays.asList(a, new GunHistoryBean("code-C", "2000")));
        assertEquals(true, gun.arg("onResult"));

        Calls calls = new Calls();
        HistoryPresenter2 presenter = new HistoryPresenter2();
        presenter.attachView(calls.view(HistoryManageContract.HistoryManageView.class));
        presenter.loadAll();
        assertEquals("{code-A=5, code-B=1, code-C=1}", counts(calls.arg("showHistory")));
        presenter.searchHistory("de-A");
        List<HistoryBean> found = calls.arg("showHistory");
        assertEquals("{code-A=5}", counts(found));
        List<Long> ids = Collections.singletonList(found.get(0).get_id());
        presenter.deleteIds(ids);
        assertEquals(ids, calls.arg("onDeleted"));
        presenter.loadAll();
        assertEquals("{code-B=1, code-C=1}", counts(calls.arg("showHistory")));
    }

    private static String counts(List<HistoryBean> beans) {
        Map<String, Integer> map = new HashMap<>();
        for (HistoryBean bean : beans) {
            map.put(bean.getContent(), bean.getCount());
        }
        return new java.util.TreeMap<>(map).toString();
    }

    @Test
    public void filesAreListedAndDeletedAndTheCacheMeasuredAndCleared() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "qrcode/files");
        dir.mkdirs();
        File a = new File(dir, "a.xls");
        File b = new File(dir, "b.xls");
        for (File file : new File[]{a, b}) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[10]);
            }
        }
        Calls calls = new Calls();
        FileListPresenter files = new FileListPresenter();
        files.attachView(calls.view(PhotoPickContract.PhotoPickView.class));
        files.loadPhotos();
        assertEquals(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath()), calls.arg("showPhotos"));
        files.pickPhoto(a.getAbsolutePath());
        assertEquals(a.getAbsolutePath(), calls.args.get(calls.names.lastIndexOf("onPickResult"))[1]);
        assertFalse(a.exists());
        files.loadPhotos();
        assertEquals(Collections.singletonList(b.getAbsolutePath()), calls.arg("showPhotos"));

        Calls share = new Calls();
        SharePresenter sharePresenter = new SharePresenter();
        sharePresenter.attachView(share.view(EditQrContract.EditQrView.class));
        sharePresenter.generateQr("cached", 200);
        sharePresenter.shareQr();
        File temp = new File(share.<String>arg("onShareFile"));
        Calls cache = new Calls();
        CachePresenter cachePresenter = new CachePresenter();
        cachePresenter.attachView(cache.view(DeleteContract.DeleteView.class));
        cachePresenter.cancelDelete();
        assertTrue(temp.length() > 0);
        assertEquals(temp.length(), (long) cache.<Long>arg("onDeleted"));
        cachePresenter.deleteItem();
        assertFalse(temp.exists());
        cachePresenter.cancelDelete();
        assertEquals(0L, (long) cache.<Long>arg("onDeleted"));
    }
}
