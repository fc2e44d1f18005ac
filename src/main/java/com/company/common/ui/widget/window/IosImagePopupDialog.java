package com.company.common.ui.widget.window;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.company.common.R;

/**
 * iOS-style dialog with a title, a big image and a positive button. A button click calls its
 * listener and then dismisses. setOnKeyDown(true) sends the volume keys to the key-down listener;
 * setOnKeyBack(true) makes Back tell the key-back listener before the dialog cancels as usual.
 */
public class IosImagePopupDialog extends IosBaseDialog<IosImagePopupDialog> {

    private final ImageView mIvBig;

    public interface DialogOnKeyBackListener {
        void onCancel();
    }

    public interface DialogOnKeyDownListener {
        void onKeyDownListener(int keyCode, KeyEvent event);
    }

    public IosImagePopupDialog(Context context) {
        super(context, R.layout.common_dialog_ios_image_popup);
        mIvBig = findViewById(R.id.common_dialog_big_image);
    }

    public IosImagePopupDialog setBigView(int drawableRes) {
        mIvBig.setImageResource(drawableRes);
        mIvBig.setVisibility(View.VISIBLE);
        return this;
    }

    public IosImagePopupDialog setDialogOnKeyBackListener(DialogOnKeyBackListener listener) {
        return keyBackListener(listener == null ? null : listener::onCancel);
    }

    public IosImagePopupDialog setDialogOnKeyDownListener(DialogOnKeyDownListener listener) {
        return keyDownListener(listener == null ? null : listener::onKeyDownListener);
    }
}
