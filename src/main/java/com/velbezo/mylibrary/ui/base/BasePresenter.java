/*
 * Presenter base holding its view and a CompositeDisposable; subclasses pass each subscription to
 * addSubscribe, and unSubscribe cancels them all at once.
 */
package com.velbezo.mylibrary.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter for view V. It keeps the subscriptions it starts so that they can be dropped
 * together.
 */
public class BasePresenter<V> {

    /** Set by IBaseActivity to the activity that owns the presenter. */
    protected V mView;
    /**
     * One container per presenter, shared by addSubscribe and unSubscribe.
     */
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Tracks the subscription so that unSubscribe can cancel it.
     */
    protected void addSubscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    /**
     * Disposes of every running subscription; later ones can still be added.
     */
    public void unSubscribe() {
        mCompositeDisposable.clear();
    }
}
