package com.company.common.ui.widget.window;

import android.content.Context;

import com.company.common.R;

/**
 * iOS-style alert of the phone checks: title, optional message, negative and positive buttons.
 * A button click calls its listener and then dismisses. With setOnKeyBack(true) Back first tells
 * the key-back listener, then cancels the dialog as usual.
 */
public class IosPopupPhoneDialog extends IosBaseDialog<IosPopupPhoneDialog> {

    public interface DialogOnKeyBackListener {
        void onCancel();
    }

    public IosPopupPhoneDialog(Context context) {
        super(context, R.layout.common_dialog_ios_popup);
    }

    /** Greys the negative button, marking it as the cancel choice. */
    public IosPopupPhoneDialog setNegativeCancelButtonColor() {
        mBtnNegative.setTextColor(getContext().getResources().getColor(R.color.common_dialog_cancel));
        return this;
    }

    public IosPopupPhoneDialog setDialogOnKeyBackListener(DialogOnKeyBackListener listener) {
        return keyBackListener(listener == null ? null : listener::onCancel);
    }
}
