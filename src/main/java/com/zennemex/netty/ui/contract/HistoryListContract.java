/*
 * View and presenter pair for a history list. The presenter loads, searches, deletes and exports
 * HistoryBean records; the view shows lists, removed ids, messages, loading and an export path.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;
import com.zennemex.netty.bean.HistoryBean;

import java.util.List;

public interface HistoryListContract {

    interface HistoryListView {

        void showHistory(List<HistoryBean> historyList);

        void onDeleted(List<Long> ids);

        void showMessage(String message);

        void showLoading(String message);

        void hideLoading();

        void showExportPath(String message);
    }

    interface HistoryListPresenter extends MvpPresenter<HistoryListView> {

        void loadHistory();

        /**
         * Deletion takes record ids and a separate list of file paths.
         */
        void deleteItems(List<Long> ids, List<String> fileList);

        void exportHistory(List<HistoryBean> historyList);

        void searchHistory(String keyword);
    }
}
