/*
 * Checks that HistoryPresenter shows a delete-failure message through its view when asked to
 * delete a made-code id that does not exist. It uses the RxSyncTest base, so Rx work runs in
 * place.
 */
package com.zennemex.netty;

import static org.junit.Assert.assertEquals;

import com.zennemex.netty.ui.contract.HistoryListContract;
import com.zennemex.netty.ui.presenter.HistoryPresenter;

import org.junit.Test;

import java.util.Collections;

public class AppCoreTest extends RxSyncTest {

    @Test
    public void deletingMadeCodesThatAreGoneReportsAFailure() {
        Calls calls = new Calls();
        HistoryPresenter presenter = new HistoryPresenter();
        presenter.attachView(calls.view(HistoryListContract.HistoryListView.class));
        // The id 1L matches no record because each test starts with a fresh database singleton.
        // The second list is empty.
        presenter.deleteItems(Collections.singletonList(1L), Collections.<String>emptyList());
        assertEquals("删除失败，请重试", calls.arg("showMessage"));
    }
}
