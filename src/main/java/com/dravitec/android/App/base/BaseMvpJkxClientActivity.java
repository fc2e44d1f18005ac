/*
 * The activity is cast to V without a check and handed to the presenter, so a subclass that does
 * not implement its contract's view interface fails only where the presenter first uses the view.
 * showLoading and hideLoading share one progress dialog, built on first use.
 */
package com.dravitec.android.App.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dravitec.android.App.mvp.presenter.BasePresenter;

/**
 * MVP screen base: the presenter made by createPresenter() is attached to this screen (the view V)
 * from onCreate to onDestroy. Subclasses set their own content view.
 */
public abstract class BaseMvpJkxClientActivity<V, P extends BasePresenter<V>> extends BaseJkxClientActivity {

    protected P mPresenter;
    private ProgressDialog mLoadingDialog;

    protected abstract P createPresenter();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists once super.onCreate returns in the subclass, so code after that
        // call can use mPresenter.
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    @Override
    protected void onDestroy() {
        // Closing a showing dialog before destruction keeps it from outliving the activity's
        // window.
        hideLoading();
        // Dropping the view here makes the presenter ignore answers that arrive after the screen
        // is gone.
        mPresenter.detachView();
        super.onDestroy();
    }

    public void showLoading() {
        // Built once and reused; it is not cancelable, so only hideLoading, or onDestroy through
        // it, closes it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(this);
            mLoadingDialog.setMessage("加载中...");
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }
}
