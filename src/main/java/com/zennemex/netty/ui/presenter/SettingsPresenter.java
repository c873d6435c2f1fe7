/*
 * Binds the empty contract's view to BasePresenter and adds no behaviour of its own.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.ui.contract.EmptyContract;

public class SettingsPresenter extends BasePresenter<EmptyContract.EmptyView> implements EmptyContract.EmptyPresenter {
}
