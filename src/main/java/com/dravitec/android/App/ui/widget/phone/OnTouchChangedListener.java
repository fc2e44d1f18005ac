package com.dravitec.android.App.ui.widget.phone;

import android.view.View;

/**
 * Called once when every cell of a touch test view has been touched.
 */
public interface OnTouchChangedListener {
    void onTouchFinish(View view);
}
