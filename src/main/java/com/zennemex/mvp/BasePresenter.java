package com.zennemex.mvp;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Holds the attached view and the subscriptions started for it; they are disposed on detach.
 */
public abstract class BasePresenter<V> implements MvpPresenter<V> {

    protected V view;

    protected CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void attachView(V view) {
        // Subclasses must check view for null, since detachView clears it.
        this.view = view;
    }

    @Override
    public void detachView() {
        // clear disposes the subscriptions but keeps the container usable for a later attachView,
        // unlike dispose.
        disposables.clear();
        view = null;
    }
}
