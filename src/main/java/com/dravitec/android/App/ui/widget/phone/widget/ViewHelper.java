package com.dravitec.android.App.ui.widget.phone.widget;

import android.view.View;

/**
 * View property helper used by the card flip.
 */
public class ViewHelper {

    public static void setRotationY(View view, float rotationY) {
        view.setRotationY(rotationY);
    }
}
