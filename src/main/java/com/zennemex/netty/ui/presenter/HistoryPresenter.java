/*
 * Backs the list of QR codes this app made. loadHistory and searchHistory read records from the
 * HistoryDao singleton and both send them to view.showHistory, so a search replaces the shown
 * list. deleteItems removes rows by id and then the matching image files, and the view drops the
 * items only on success. exportHistory hands the selected records to HistoryExporter and shows the
 * result. Each Rx call is composed with RxUtils.applySchedulers and kept in the inherited
 * disposables.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.bean.HistoryBean;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.service.HistoryExporter;
import com.zennemex.netty.ui.contract.HistoryListContract;
import com.zennemex.netty.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

/**
 * 最近作品列表
 */

public class HistoryPresenter  extends BasePresenter<HistoryListContract.HistoryListView> implements HistoryListContract.HistoryListPresenter {
    /**
     * One exporter for the presenter's lifetime; only exportHistory uses it.
     */
    private HistoryExporter repository = new HistoryExporter();
    
    /**
     * 加载所有由“本应用生成”的记录
     */
    @Override
    public void loadHistory() {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<HistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryBean>> emitter) throws Exception {
                // The DAO query runs inside the Observable body, so an exception from it reaches
                // the error consumer and becomes the 加载记录失败 message.
                List<HistoryBean> list = HistoryDao.getInstance().getAllMakeHistory();
                emitter.onNext(list);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<List<HistoryBean>>() {
                    @Override
                    public void accept(List<HistoryBean> list) throws Exception {
                        showHistory(list);
                    }
                    
                    private void showHistory(List<HistoryBean> historyList) throws Exception {
                        view.showHistory(historyList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("加载记录失败");
                    }
                }));
    }
    
    /**
     * 批量删除“本应用生成”的记录，同时删除其生成的二维码图片文件
     *
     * @param ids
     * @param fileList
     */
    @Override
    public void deleteItems(final List<Long> ids, final List<String> fileList) {
        // Database rows are removed first, then files, and the files only when rows were removed.
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // 从数据库删除查询到的数据
                boolean changed = HistoryDao.getInstance().deleteMakeHistory(ids);
                // 并且删除二维码位图
                if (changed) {
                    // The ids and fileList are separate lists, and files are deleted by path, not
                    // matched to ids, so the caller must pass the paths that belong to the deleted
                    // rows. An empty fileList skips the loop and still emits the DAO result.
                    for (String path : fileList) {
                        File file = new File(path);
                        FileUtils.deleteFileOrDir(file);
                    }
                }
                
                // The emitted value is the DAO's result alone; how the file deletions went is not
                // part of it.
                emitter.onNext(changed);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        onDeleteFinished(ids, aBoolean);
                    }
                    
                    private void onDeleteFinished(List<Long> ids, Boolean changed) throws Exception {
                        // The view removes items only when the database reported a change, as the
                        // files are.
                        if (changed) {
                            view.onDeleted(ids);
                        } else {
                            view.showMessage("删除失败，请重试");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error, from the DAO or from a file deletion, shows the same
                        // text as a false result, and onDeleted is not called.
                        view.showMessage("删除失败，请重试");
                    }
                }));
    }
    
    /**
     * 导出选中的记录
     *
     * @param historyList list of history record
     */
    @Override
    public void exportHistory(List<HistoryBean> historyList) {
        // A null or empty selection stops here with a prompt, before any loading message is shown,
        // so there is nothing to hide afterwards.
        if (historyList == null || historyList.isEmpty()) {
            view.showMessage("请选择需要导出的记录");
        } else {
            view.showLoading("正在导出...");
            // The first argument, 1, is passed to exportToExcel as is; whatever String the
            // exporter emits goes to view.showExportPath once loading is hidden.
            disposables.add(repository.exportToExcel(1, historyList)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(String filePath) throws Exception {
                            onExported(filePath);
                        }
                        
                        private void onExported(String filePath) throws Exception {
                            view.hideLoading();
                            view.showExportPath(filePath);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            onExportError(throwable);
                        }
                        
                        private void onExportError(Throwable throwable) throws Exception {
                            view.hideLoading();
                            // Any export failure hides loading and shows one fixed message; the
                            // throwable is neither logged nor shown.
                            view.showMessage("导出记录失败");
                        }
                    }));
        }
    }
    
    /**
     * 根据条件搜索“本应用生成”的历史记录
     * 
     * @param keyword 搜索关键字
     */
    @Override
    public void searchHistory(final String keyword) {
        disposables.add(Observable.create(new ObservableOnSubscribe<List<HistoryBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<HistoryBean>> emitter) throws Exception {
                // The keyword goes to the DAO unchanged; how it matches, and what an empty keyword
                // returns, is decided there.
                List<HistoryBean> list = HistoryDao.getInstance().searchMakeHistory(keyword);
                emitter.onNext(list);
                emitter.onComplete();
            }
        })
                .compose(RxUtils.applySchedulers())
                .subscribe(new Consumer<List<HistoryBean>>() {
                    @Override
                    public void accept(List<HistoryBean> list) throws Exception {
                        refreshHistory(list);
                    }
                    
                    private void refreshHistory(List<HistoryBean> historyList) throws Exception {
                        view.showHistory(historyList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        view.showMessage("加载记录失败");
                    }
                }));
    }
}
