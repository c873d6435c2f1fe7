/*
 * Loads, searches, deletes and exports scan history for the history-management view. Each
 * operation wraps a HistoryDao or HistoryExporter call in an Observable, and
 * RxUtils.applySchedulers sets its threading. Each subscription is added to BasePresenter's
 * disposables, and results are delivered back to the view. Export also brackets its work with
 * showProgress and hideProgress.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.service.HistoryExporter;
import com.zennemex.netty.ui.contract.HistoryManageContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class ScanHistoryPresenter extends BasePresenter<HistoryManageContract.HistoryManageView> implements
    HistoryManageContract.HistoryManagePresenter {

  private HistoryExporter historyRepository;

  public ScanHistoryPresenter() {
    historyRepository = new HistoryExporter();
  }

  @Override
  public void searchHistory(String keyword) {
    // The DAO query runs inside the Observable's subscribe, so it runs on the scheduler that
    // applySchedulers chooses.
    disposables.add(
        Observable.<List<HistoryBean>>create(emitter -> searchInBackground(keyword, emitter))
            .compose(RxUtils.applySchedulers())
            .subscribe(
                this::showSearchResults));

  }

  private static void searchInBackground(String keyword, ObservableEmitter emitter)
      throws Exception {
    // Emits the whole result list once, then completes.
    emitter.onNext(HistoryDao.getInstance().searchScanHistory(keyword));
    emitter.onComplete();
  }

  private void showSearchResults(List list) throws Exception {
    view.showHistory(list);
  }

  @Override
  public void loadAll() {
    disposables.add(
        Observable.<List<HistoryBean>>create(emitter -> fetchHistory(emitter))
            .compose(RxUtils.applySchedulers())
            .subscribe(
                this::showHistory));
  }

  private static void fetchHistory(ObservableEmitter emitter) throws Exception {
    emitter.onNext(HistoryDao.getInstance().getAllScanHistory());
    emitter.onComplete();
  }

  private void showHistory(List list) throws Exception {
    view.showHistory(list);
  }

  @Override
  public void deleteIds(List<Long> selectedIds) {
    // The ids are captured in the lambda so the view can remove exactly those rows once the DAO
    // reports success.
    disposables.add(
        Observable.<Boolean>create(emitter -> deleteInBackground(selectedIds, emitter))
            .compose(RxUtils.applySchedulers())
            .subscribe(
                deleted -> onDeleted(selectedIds, deleted)));
  }

  private static void deleteInBackground(List<Long> selectedIds, ObservableEmitter emitter)
      throws Exception {
    emitter.onNext(HistoryDao.getInstance().deleteScanHistory(selectedIds));
    emitter.onComplete();
  }

  private void onDeleted(List<Long> selectedIds, Boolean deleted) throws Exception {
    // A false result from deleteScanHistory shows a retry message, and the view keeps its rows.
    if (deleted) {
      view.onDeleted(selectedIds);
    } else {
      view.showMessage("删除失败，请重试");
    }
  }

  @Override
  public void exportHistory(List<HistoryBean> historyBeans) {
    // The guard runs before showProgress, so an empty selection never leaves a progress indicator
    // open.
    if (historyBeans == null || historyBeans.isEmpty()) {
      view.showMessage("请选择需要导出的记录");
      return;
    }
    view.showProgress("正在导出...");
    // The first argument is passed to exportToExcel unchanged; the stream emits the path of the
    // written file.
    disposables.add(historyRepository.exportToExcel(0, historyBeans)
        .compose(RxUtils.applySchedulers())
        .subscribe(this::onExported, this::onExportError));

  }

  private void onExported(String filePath) throws Exception {
    // Progress is hidden on both success and error so the indicator is always closed.
    view.hideProgress();
    view.showExportPath(filePath);
  }

  private void onExportError(Throwable throwable) throws Exception {
    view.hideProgress();
    view.showMessage("导出记录失败");
  }
}
