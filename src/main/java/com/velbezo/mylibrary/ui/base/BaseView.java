/*
 * Callback surface a presenter drives to report errors, empty results, loading, timeouts,
 * completion and success. Each message comes as text, a Throwable or an int id, and the overloads
 * differ only in that form and in whether a view is passed.
 */
package com.velbezo.mylibrary.ui.base;

import android.view.View;

/**
 * Feedback a screen gives about its work. The variants with a View swap that view for a
 * reload page; closeActivity is handed on to the reload's network-off error.
 */
public interface BaseView {

    void showError(String msg, boolean closeActivity);

    void showError(Throwable t, boolean closeActivity);

    void showError(int msgId, boolean closeActivity);

    void showError(String msg, View showView, boolean closeActivity);

    void showError(Throwable t, View showView, boolean closeActivity);

    void showError(int msgId, View showView, boolean closeActivity);

    void showEmpty();

    void showEmpty(String msg);

    void showEmpty(View showView);

    void showEmpty(String msg, View showView);

    void showEmpty(int msgId, View showView);

    void showEmpty(Throwable t, View showView);

    /** Puts back the view that a reload page replaced. */
    void showRecover();

    /**
     * Takes no message, so the implementing screen chooses what to show.
     */
    void showTimeout();

    void showLoading();

    void showComplete();

    void showSuccess(String msg);

    void showSuccess(int msgId);
}
