/*
 * View and presenter pair with no methods beyond the MvpPresenter base.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;

public interface PlaceholderContract {

    interface PlaceholderView {
    }

    interface PlaceholderPresenter extends MvpPresenter<PlaceholderView> {
    }
}
