package com.company.common.ui.widget.window;

import android.content.Context;
import android.view.KeyEvent;

import com.company.common.R;

/**
 * iOS-style alert: title, optional message, negative and positive buttons. A button click calls
 * its listener and then dismisses. With setOnKeyDown(true) the volume keys go to the key-down
 * listener instead of the system.
 */
public class IosPopupDialog extends IosBaseDialog<IosPopupDialog> {

    public interface DialogOnKeyDownListener {
        void onKeyDownListener(int keyCode, KeyEvent event);
    }

    public IosPopupDialog(Context context) {
        super(context, R.layout.common_dialog_ios_popup);
    }

    public IosPopupDialog setDialogOnKeyDownListener(DialogOnKeyDownListener listener) {
        return keyDownListener(listener == null ? null : listener::onKeyDownListener);
    }
}
