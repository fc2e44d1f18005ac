/*
 * The presenter lives from onCreate to onDestroy. That span covers onCreateView and any later
 * rebuild of the fragment's view, so initView can run more than once for one presenter.
 * getBaseActivity matches the activity base's method, but getActivity returns null while the
 * fragment is not attached.
 */
package com.dravitec.android.App.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravitec.android.App.mvp.presenter.BasePresenter;

/**
 * MVP fragment base: inflates getContentView(), then hands the created view to initView(view);
 * the presenter is attached to this fragment (the view V) from onCreate to onDestroy.
 */
public abstract class BaseMvpJkxClientFragment<V, P extends BasePresenter<V>> extends Fragment {

    protected P mPresenter;

    protected abstract P createPresenter();

    protected abstract int getContentView();

    protected abstract void initView(View rootView);

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        // Same unchecked cast as the activity base: the fragment must implement V for the
        // presenter's callbacks to work.
        mPresenter.attachView((V) this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView gets the freshly inflated root each time the view is created, so view lookups
        // there always see the current layout.
        initView(view);
    }

    @Override
    public void onDestroy() {
        // After this the presenter drops answers, even those that arrive while the fragment's view
        // is already gone.
        mPresenter.detachView();
        super.onDestroy();
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }
}
