/*
 * A base Fragment that creates its presenter in onCreate and attaches itself as that presenter's
 * view. It inflates the layout from getLayoutId in onCreateView and detaches the presenter in
 * onDestroy. The presenter is usable from onCreate until onDestroy.
 */
package com.zennemex.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that inflates its layout and attaches itself as the view of the presenter it creates.
 */
public abstract class MvpbFragment<V, P extends MvpPresenter<V>> extends Fragment {

    protected P presenter;

    protected abstract int getLayoutId();

    /**
     * Called once from onCreate; the result must be a P, or the cast there fails.
     */
    protected abstract MvpPresenter createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts are unchecked, so a subclass that does not implement V or create a P shows up
        // as a ClassCastException later, when the types are used.
        presenter = (P) createPresenter();
        presenter.attachView((V) this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching after super.onDestroy lets the presenter drop its view and subscriptions.
        presenter.detachView();
    }
}
