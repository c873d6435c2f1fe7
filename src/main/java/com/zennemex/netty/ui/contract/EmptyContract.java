/*
 * View and presenter pair with no methods beyond the MvpPresenter base.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

public interface EmptyContract {

    interface EmptyView {
    }

    interface EmptyPresenter extends MvpPresenter<EmptyView> {
    }
}
