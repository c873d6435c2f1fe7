/*
 * Pairs a view with no methods and a presenter that builds an MvpbFragment for given code content.
 */
package com.zennemex.netty.ui.contract;

import com.zennemex.mvp.MvpPresenter;
import com.zennemex.mvp.MvpbFragment;

public interface FragmentContract {

    interface FragmentView {
    }

    interface FragmentPresenter extends MvpPresenter<FragmentView> {

        MvpbFragment createFragment(String qrContent);
    }
}
