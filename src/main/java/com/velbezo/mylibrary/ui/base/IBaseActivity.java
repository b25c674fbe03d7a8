/*
 * Pairs each screen with a presenter found by reflection from its generic type argument. onCreate
 * runs in a fixed order: layout, then the progress dialog with the loading text, then the toast
 * dialog, then the presenter with its view set, and last the hooks initInject and initView. Both
 * hooks can therefore already use the layout, the dialogs and mPresenter. Subclasses supply the
 * layout id, the hooks, the click handler and the BaseView methods.
 */
package com.velbezo.mylibrary.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velbezo.mylibrary.ui.dialog.CustomToastDialog;
import com.velbezo.mylibrary.ui.utillib.StringUtil;
import com.velbezo.ymlibrary.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the screens with a presenter. onCreate sets the layout, makes the progress dialog,
 * creates the presenter of the type argument T with this screen as its view, then calls
 * initInject and initView.
 */
public abstract class IBaseActivity<T extends BasePresenter> extends AppCompatActivity implements View.OnClickListener, BaseView {

    protected T mPresenter;
    protected ProgressDialog mProgressDialog;
    private CustomToastDialog mToastDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getStringById(R.string.loading));
        mToastDialog = new CustomToastDialog(this);
        mPresenter = createPresenter();
        if (mPresenter != null) {
            // Unchecked assignment through the raw BasePresenter type: if the presenter's V is a
            // type this screen does not implement, the failure shows only later, as a
            // ClassCastException where the presenter uses mView.
            mPresenter.mView = this;
        }
        initInject();
        initView();
    }

    /**
     * A new instance of the class given as T where the subclass names it, otherwise null.
     */
    @SuppressWarnings("unchecked")
    private T createPresenter() {
        // Reads only the direct superclass. HomeActivity extends IBaseActivity<HomePresenter>
        // yields HomePresenter, but a subclass of HomeActivity sees a plain Class here and gets
        // null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type presenterType = ((ParameterizedType) type).getActualTypeArguments()[0];
            // A type variable or a parameterized type argument is not a Class, so it also gives
            // null.
            if (presenterType instanceof Class) {
                try {
                    // The presenter needs an accessible no-argument constructor; otherwise the
                    // reflective failure is rethrown as a RuntimeException out of onCreate.
                    return (T) ((Class<?>) presenterType).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initInject();

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public String getStringById(int resId) {
        return getResources().getString(resId);
    }

    public boolean isEmpty(String text) {
        return StringUtil.empty(text);
    }

    public void showWarmingToastDialog(String msg) {
        mToastDialog.showWarm(msg);
    }

    public void showWarmingToastDialog(int msgId) {
        showWarmingToastDialog(getStringById(msgId));
    }

    public void showSuccessToastDialog(String msg) {
        mToastDialog.showSuccess(msg);
    }
}
