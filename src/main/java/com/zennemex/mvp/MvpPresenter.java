package com.zennemex.mvp;

/**
 * A presenter that a view attaches itself to while it is shown.
 */
public interface MvpPresenter<V> {

    void attachView(V view);

    /**
     * BasePresenter sets its view to null here.
     */
    void detachView();
}
