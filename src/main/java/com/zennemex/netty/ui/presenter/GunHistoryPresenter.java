/*
 * Saves a list of GunHistoryBean records through HistoryDao.saveScanHistory inside an Observable
 * and reports the DAO's boolean to view.onResult.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.base.net.RxUtils;
import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.bean.GunHistoryBean;
import com.zennemex.netty.database.HistoryDao;
import com.zennemex.netty.ui.contract.GunHistoryContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

public class GunHistoryPresenter extends BasePresenter<GunHistoryContract.GunHistoryView> implements GunHistoryContract.GunHistoryPresenter {

    @Override
    public void saveGunHistory(final List<GunHistoryBean> beanList) {
        disposables.add(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The DAO call runs in the Observable body, so an exception from it goes to the
                // error consumer rather than to the caller.
                boolean isSuccess = HistoryDao.getInstance().saveScanHistory(beanList);
                emitter.onNext(isSuccess);
                emitter.onComplete();
            }
        })
            .compose(RxUtils.applySchedulers())
            .subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    onGunHistorySaved(aBoolean);
                }

                private void onGunHistorySaved(Boolean isSuccess) throws Exception {
                    view.onResult(isSuccess);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // An error is flattened to false, so the view sees the same result for a
                    // thrown failure as for a false return from the DAO.
                    view.onResult(false);
                }
            }));
    }
}
