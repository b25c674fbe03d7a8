/*
 * Base activity implementing the shared view callbacks for error, empty, timeout and success
 * states as toast-style dialogs, posting each to the main thread through mRootMainHandler when
 * called from another thread. Variants that take a View also swap that view out of its parent for
 * an inflated empty or error page whose reload button puts it back, and showRecover can undo the
 * swap later. The swap is recorded in shared fields (shown view, parent, child index, exception
 * page), so showRecover acts on the most recent swap. Cancelling a dialog unsubscribes the
 * presenter.
 */
package com.velbezo.mylibrary.ui.root;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.velbezo.mylibrary.ui.base.BasePresenter;
import com.velbezo.mylibrary.ui.base.IBaseActivity;
import com.velbezo.mylibrary.ui.listener.OnPreventRepeatedClickListener;
import com.velbezo.mylibrary.ui.utillib.NetUtils;
import com.velbezo.mylibrary.ui.utillib.ThreadUtil;
import com.velbezo.mylibrary.ui.utillib.ViewUtils;
import com.velbezo.ymlibrary.R;

public abstract class RootActivity<T extends BasePresenter> extends IBaseActivity<T> implements DialogInterface.OnCancelListener {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread calls
     * the show methods.
     */
    public Handler mRootMainHandler = new Handler(Looper.getMainLooper());
    private View mLoadExceptionPage;
    private View mShowView;
    /**
     * Position the shown view held in its parent before it was replaced; the exception page is
     * inserted at that same index.
     */
    private int mIndexOfChild;
    private ViewGroup mParentView;

    @Override
    public void showError(final String msg, boolean closeActivity) {
        // A null or empty message falls back to the generic operation-failed string.
        String errorMsg = msg;
        if (isEmpty(msg)) {
            errorMsg = getStringById(R.string.operate_fail_please_again);
        }
        final String finalErrorMsg = errorMsg;
        // showComplete runs on the calling thread before the dialog; in this class it does
        // nothing, and subclasses may override it.
        showComplete();
        if (ThreadUtil.isMainThread()) {
            showWarmingToastDialog(finalErrorMsg);
        } else {
            mRootMainHandler.post(new Runnable() {
                public void run() {
                    showWarmingToastDialog(finalErrorMsg);
                }
            });
        }
    }

    @Override
    public void showError(Throwable t, boolean closeActivity) {
        // A null Throwable or one without a message is passed on as null, so the default failure
        // text is used.
        showError((t != null && !isEmpty(t.getMessage())) ? t.getMessage() : null, closeActivity);
    }

    @Override
    public void showError(int msgId, boolean closeActivity) {
        showError(getStringById(msgId), closeActivity);
    }

    @Override
    public void showError(final String msg, final View showView, final boolean closeActivity) {
        String errorMsg = msg;
        if (isEmpty(msg)) {
            errorMsg = getStringById(R.string.operate_fail_please_again);
        }
        final String finalErrorMsg = errorMsg;
        showComplete();
        if (ThreadUtil.isMainThread()) {
            showWarmingToastDialog(finalErrorMsg);
            // Type 17 selects the error page; any value other than 16 leads to the same page.
            loadExceptionHandle(showView, 17, closeActivity);
        } else {
            mRootMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showWarmingToastDialog(finalErrorMsg);
                    loadExceptionHandle(showView, 17, closeActivity);
                }
            });
        }
    }

    @Override
    public void showError(Throwable t, View showView, boolean closeActivity) {
        showError((t != null && !isEmpty(t.getMessage())) ? t.getMessage() : null, showView, closeActivity);
    }

    @Override
    public void showError(int msg, View showView, boolean closeActivity) {
        showError(getStringById(msg), showView, closeActivity);
    }

    @Override
    public void showEmpty() {
        showEmpty("");
    }

    @Override
    public void showEmpty(final String msg) {
        showComplete();
        // showEmpty() passes an empty string, which falls through to the data-empty text here.
        String errorMsg = msg;
        if (isEmpty(msg)) {
            errorMsg = getStringById(R.string.data_empty);
        }
        if (ThreadUtil.isMainThread()) {
            showWarmingToastDialog(errorMsg);
        } else {
            final String finalErrorMsg = errorMsg;
            mRootMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showWarmingToastDialog(finalErrorMsg);
                }

            });
        }
    }

    @Override
    public void showEmpty(final View showView) {
        showComplete();
        if (ThreadUtil.isMainThread()) {
            showWarmingToastDialog(R.string.data_empty);
            // Type 16 selects the empty page, and closeActivity is passed as false.
            loadExceptionHandle(showView, 16, false);
        } else {
            mRootMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showWarmingToastDialog(R.string.data_empty);
                    loadExceptionHandle(showView, 16, false);
                }
            });
        }
    }

    @Override
    public void showEmpty(final String msg, final View showView) {
        showComplete();
        String errorMsg = msg;
        if (isEmpty(msg)) {
            errorMsg = getStringById(R.string.data_empty);
        }
        if (ThreadUtil.isMainThread()) {
            showWarmingToastDialog(errorMsg);
            loadExceptionHandle(showView, 16, false);
        } else {
            final String finalErrorMsg = errorMsg;
            mRootMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    showWarmingToastDialog(finalErrorMsg);
                    loadExceptionHandle(showView, 16, false);
                }
            });
        }
    }

    @Override
    public void showEmpty(int msg, View showView) {
        showEmpty(getStringById(msg), showView);
    }

    @Override
    public void showEmpty(Throwable t, View showView) {
        String msg = null;
        if (t != null && !isEmpty(t.getMessage())) {
            msg = t.getMessage();
        }
        showEmpty(msg, showView);
    }

    /**
     * <p>展示加载异常的页面</p>
     *
     * @param showView  显示的拥有ID的View
     * @param type      展示异常的类型（16 为空页面，其他为错误页面）
     * @param closeActivity 重新加载时网络断开提示所传递的标志
     */
    public void loadExceptionHandle(final View showView, int type, final boolean closeActivity) {
        // A null view leaves the layout untouched, while the toast shown by the caller still
        // appears.
        if (showView == null) {//参数置空
            return;
        }
        mShowView = showView;
        mParentView = (ViewGroup) showView.getParent();
        // A view without a parent cannot be replaced, so nothing is swapped, though mShowView
        // already points at this view.
        if (mParentView != null) {//有父控件
            final Button btnReload;
            if (type == 16) {
                // A new page is inflated on every call, without a parent, so it can be added at
                // the shown view's position.
                mLoadExceptionPage = LayoutInflater.from(RootActivity.this).inflate(R.layout.load_empty_page, null, false);
                btnReload = mLoadExceptionPage.findViewById(R.id.btn_load_empty_reload);
            } else {
                mLoadExceptionPage = LayoutInflater.from(RootActivity.this).inflate(R.layout.load_error_page, null, false);
                btnReload = mLoadExceptionPage.findViewById(R.id.btn_load_error_reload);
            }
            if (!ViewUtils.isParentViewContainTagView(mParentView, mLoadExceptionPage)) {//父控件没有加载页面
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mLoadExceptionPage.setLayoutParams(params);
                // Example: if showView is the third child, index 2 is saved, showView is removed,
                // and the page takes index 2, keeping the siblings' order.
                mIndexOfChild = mParentView.indexOfChild(showView);
                mParentView.removeView(showView);
                mParentView.addView(mLoadExceptionPage, mIndexOfChild);
                // A later call for another view overwrites the fields, so this page's button keeps
                // its own page and index.
                final View page = mLoadExceptionPage;
                final int indexOfChild = mIndexOfChild;
                btnReload.setOnClickListener(new OnPreventRepeatedClickListener() {
                    public void onPreventRepeatedClick(View view) {
                        // A network state of -1 is treated as no connection; the page then stays
                        // in place and a network-off error is shown with the given closeActivity.
                        if (NetUtils.getNetWorkState(getContext()) != -1) {//网络连接正常
                            ViewGroup parent = (ViewGroup) page.getParent();
                            parent.removeView(page);
                            // A WebView tagged with a URL string is restored by reloading its web
                            // content instead of calling reload.
                            Object object = showView.getTag(R.id.tag_webview_url);
                            if (showView instanceof WebView && object != null && object instanceof String) {
                                WebView web = (WebView) showView;
                                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT);
                                // URLs containing /api step back one history entry and reload; any
                                // other URL is loaded afresh.
                                if (((String) object).contains("/api")) {//直接刷新就行
                                    web.goBack();
                                    web.reload();
                                } else {
                                    web.loadUrl((String) object);
                                }
                                // The WebView is re-added with match-parent size at the saved
                                // index; other views keep their existing layout params.
                                web.setLayoutParams(params);
                                parent.addView(web, indexOfChild);
                            } else {
                                parent.addView(showView, indexOfChild);
                                // reload does nothing in this class; subclasses override it to act
                                // on the restored view.
                                reload(view);
                            }
                        } else {
                            showError(R.string.network_off, closeActivity);
                        }
                    }
                });
            }
        }
    }

    /**
     * <p>展示基础的布局控件</p>
     */
    @Override
    public void showRecover() {
        // If no parent was recorded, it is taken from the page's current parent.
        if (mParentView == null && mLoadExceptionPage != null) {
            mParentView = (ViewGroup) mLoadExceptionPage.getParent();
        }
        if (mParentView != null && mLoadExceptionPage != null && mShowView != null) {//有父控件且展示过加载异常页面
            // Restores only when the shown view is absent from the parent and the page is present,
            // so repeated calls change nothing.
            if (!ViewUtils.isParentViewContainTagView(mParentView, mShowView) && ViewUtils.isParentViewContainTagView(mParentView, mLoadExceptionPage)) {//父容器没有展示的View但是有加载异常View
                int indexOfChild = mParentView.indexOfChild(mLoadExceptionPage);
                mParentView.removeView(mLoadExceptionPage);
                // -1 means the page was not a direct child; the view is then appended at the end.
                if (indexOfChild != -1) {
                    mParentView.addView(mShowView, indexOfChild);
                } else {
                    mParentView.addView(mShowView);
                }
            }
        }
    }

    @Override
    public void showTimeout() {
        showComplete();
        // Timeouts always use the fixed timeout string, with no caller-supplied message.
        if (ThreadUtil.isMainThread()) {
            showWarmingToastDialog(R.string.operate_timeout);
        } else {
            mRootMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    showWarmingToastDialog(R.string.operate_timeout);
                }
            });
        }
    }


    /**
     * <p>重新加载页面</p>
     */
    protected void reload(View view) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showComplete() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only acts when a presenter exists, calling its unSubscribe when a dialog using this
        // listener is cancelled.
        if (mPresenter != null) {
            mPresenter.unSubscribe();
        }
    }

    @Override
    public void showSuccess(final String msg) {
        // Success messages skip showComplete and are shown as given, with no default text for an
        // empty message.
        if (ThreadUtil.isMainThread()) {
            showSuccessToastDialog(msg);
        } else {
            mRootMainHandler.post(new Runnable() {

                @Override
                public void run() {
                    showSuccessToastDialog(msg);
                }
            });
        }
    }

    @Override
    public void showSuccess(int msgId) {
        // Resolves the string resource and then follows the same main-thread path as the String
        // variant.
        showSuccess(getStringById(msgId));
    }

}
