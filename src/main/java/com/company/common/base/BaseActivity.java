package com.company.common.base;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the common module's screens. It sets no content view, so subclasses may still call
 * requestWindowFeature after super.onCreate.
 */
public class BaseActivity extends FragmentActivity {

    /** The activity itself, for dialogs and helpers that need a context. */
    public FragmentActivity getBaseActivity() {
        return this;
    }
}
