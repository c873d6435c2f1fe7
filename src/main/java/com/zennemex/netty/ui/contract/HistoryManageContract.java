/*
 * Contract whose view ScanHistoryActivity implements. The presenter loads all records or searches
 * them, deletes by selected ids and exports chosen beans; results come back as lists, deleted ids,
 * messages, progress and a path.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;
import com.zennemex.netty.bean.HistoryBean;

import java.util.List;

public interface HistoryManageContract {

    interface HistoryManageView {

        void showHistory(List<HistoryBean> historyList);

        void onDeleted(List<Long> ids);

        void showMessage(String message);

        void showProgress(String message);

        void hideProgress();

        void showExportPath(String message);
    }

    interface HistoryManagePresenter extends MvpPresenter<HistoryManageView> {

        void searchHistory(String keyword);

        void loadAll();

        void deleteIds(List<Long> selectedIds);

        void exportHistory(List<HistoryBean> historyBeans);
    }
}
