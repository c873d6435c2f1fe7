/*
 * Abstract base for QR form fragments; each subclass turns its own input fields into QR text in
 * buildQrContent.
 */
package com.zennemex.netty.ui.fragment;

import com.zennemex.mvp.MvpbFragment;
import com.zennemex.netty.ui.contract.EmptyContract;

/**
 * description： 动态添加二维码内容
 */
public abstract class BaseQrContentFragment extends
    MvpbFragment<EmptyContract.EmptyView, EmptyContract.EmptyPresenter> {

  public abstract void buildQrContent();

}
