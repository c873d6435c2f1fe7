/*
 * Contract whose view VipActivity implements. The presenter handles a product code with a Context
 * and reports a level or a message.
 */
package com.zennemex.netty.ui.contract;

import android.content.Context;

import com.zennemex.mvp.MvpPresenter;

public interface ToolContract {

    interface ToolView {

        void showTool(int level);

        void showMessage(String message);
    }

    interface ToolPresenter extends MvpPresenter<ToolView> {

        void loadTool(Context context, int code);
    }
}
