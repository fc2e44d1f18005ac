package com.dravitec.android.App.base;

import android.view.ViewGroup;
import android.widget.TextView;

import com.company.common.base.BaseActivity;

/**
 * Base of the app's screens, on the common BaseActivity (getBaseActivity).
 */
public abstract class BaseJkxClientActivity extends BaseActivity {

    /** Sizes the status-bar spacer v to the status bar's height (0 when the system gives none). */
    public void initStatusHeight(TextView v) {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        v.setLayoutParams(params);
    }
}
