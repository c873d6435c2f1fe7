/*
 * Adds nothing to BasePresenter; it only binds the placeholder contract's view and presenter
 * types.
 */
package com.zennemex.netty.ui.presenter;

import com.zennemex.mvp.BasePresenter;
import com.zennemex.netty.ui.contract.PlaceholderContract;

public class EmptyPresenter extends BasePresenter<PlaceholderContract.PlaceholderView>
    implements PlaceholderContract.PlaceholderPresenter {

}
