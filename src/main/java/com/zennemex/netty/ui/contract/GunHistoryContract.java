/*
 * Pairs a presenter that saves a list of GunHistoryBean records with a view told whether the save
 * succeeded.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;
import com.zennemex.netty.bean.GunHistoryBean;

import java.util.List;

public interface GunHistoryContract {

    interface GunHistoryView {

        void onResult(boolean success);
    }

    interface GunHistoryPresenter extends MvpPresenter<GunHistoryView> {

        void saveGunHistory(List<GunHistoryBean> beanList);
    }
}
