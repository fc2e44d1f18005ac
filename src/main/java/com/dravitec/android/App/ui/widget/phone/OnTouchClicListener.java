package com.dravitec.android.App.ui.widget.phone;

/**
 * Called on the first touch of a touch test view.
 */
public interface OnTouchClicListener {
    void onClicListener();
}
