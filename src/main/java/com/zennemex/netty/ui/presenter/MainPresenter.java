/*
 * Ties the web-load view contract to BasePresenter and adds no behaviour of its own.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.ui.contract.WebLoadContract;

public class MainPresenter extends BasePresenter<WebLoadContract.WebLoadView> implements WebLoadContract.WebLoadPresenter {
}
