/*
 * Each subclass passes its layout to the constructor, which builds the window and finds the shared
 * views. The self-typed parameter D lets every chainable setter return the concrete subclass, so a
 * chain such as setTitle(...).setPositiveButton(...) can go on with subclass methods. Subclasses
 * adapt their own public listener interfaces to the package-private keyDownListener and
 * keyBackListener. onKeyDown and onBackPressed then read those listeners together with the flags
 * set by setOnKeyDown and setOnKeyBack.
 */
package com.company.common.ui.widget.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.company.common.R;

/**
 * What the iOS-style dialogs share: title, message, buttons that call their listener and then
 * dismiss, and the key hooks. With setOnKeyDown(true) the volume keys go to the key-down listener
 * instead of the system; with setOnKeyBack(true) Back tells the key-back listener before the
 * dialog cancels as usual. Views a layout lacks stay null.
 */
public abstract class IosBaseDialog<D extends IosBaseDialog<D>> extends Dialog {

    /**
     * Package-private hook for intercepted volume presses; subclasses wrap their public listener
     * types into it with a method reference.
     */
    interface KeyDownListener {
        void onKeyDown(int keyCode, KeyEvent event);
    }

    private final TextView mTvTitle;
    private final TextView mTvMessage;
    /**
     * Package-visible, unlike the other views, so a subclass can restyle the negative button, as
     * IosPopupPhoneDialog does with its text colour.
     */
    final TextView mBtnNegative;
    private final TextView mBtnPositive;
    private final View mBtnLine;
    private boolean mOnKeyDown;
    private boolean mOnKeyBack;
    private KeyDownListener mOnKeyDownListener;
    private Runnable mOnKeyBackListener;

    IosBaseDialog(Context context, int layout) {
        super(context);
        // Android accepts a window feature request only before content is added, so this has to
        // come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);
        // A transparent window background leaves only the layout's own drawing visible around the
        // content, without the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTvTitle = findViewById(R.id.common_dialog_title);
        mTvMessage = findViewById(R.id.common_dialog_message);
        mBtnNegative = findViewById(R.id.common_dialog_negative);
        mBtnPositive = findViewById(R.id.common_dialog_positive);
        mBtnLine = findViewById(R.id.common_dialog_button_line);
    }

    @SuppressWarnings("unchecked")
    final D self() {
        // The unchecked cast holds as long as each subclass names itself as D, as IosPopupDialog,
        // IosPopupPhoneDialog and IosImagePopupDialog do.
        return (D) this;
    }

    public D setTitle(String title) {
        mTvTitle.setText(title);
        return self();
    }

    public D setMessage(String message) {
        mTvMessage.setText(message);
        // The message view is made visible when a message is set, so a layout can keep it hidden
        // until then.
        mTvMessage.setVisibility(View.VISIBLE);
        return self();
    }

    public D setDialogCancelable(boolean cancelable) {
        // One flag drives both cancel paths, Back and a touch outside the dialog.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return self();
    }

    public D setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(mBtnNegative, text, listener);
    }

    public D setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(mBtnPositive, text, listener);
    }

    public D setOnKeyDown(boolean onKeyDown) {
        mOnKeyDown = onKeyDown;
        return self();
    }

    public D setOnKeyBack(boolean onKeyBack) {
        mOnKeyBack = onKeyBack;
        return self();
    }

    D keyDownListener(KeyDownListener listener) {
        mOnKeyDownListener = listener;
        return self();
    }

    D keyBackListener(Runnable listener) {
        mOnKeyBackListener = listener;
        return self();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All three conditions must hold; otherwise every key, volume keys included, falls through
        // to Dialog's default handling.
        if (mOnKeyDown && mOnKeyDownListener != null
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mOnKeyDownListener.onKeyDown(keyCode, event);
            // Returning true consumes the press, so the system does not change the volume.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mOnKeyBack && mOnKeyBackListener != null) {
            // The listener runs before super.onBackPressed, which cancels only a cancelable
            // dialog; after setDialogCancelable(false) the listener still fires but the dialog
            // stays open.
            mOnKeyBackListener.run();
        }
        super.onBackPressed();
    }

    private D setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first and dismiss follows, so the listener still sees
                // the dialog showing.
                listener.onClick(v);
                dismiss();
            }
        });
        // the line between the buttons only when both show (the image layout has neither)
        if (mBtnLine != null) {
            // Example: after setNegativeButton alone, negative is VISIBLE and positive is not, so
            // the line is GONE; a later setPositiveButton recomputes it and shows the line.
            mBtnLine.setVisibility(mBtnNegative.getVisibility() == View.VISIBLE
                    && mBtnPositive.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        }
        return self();
    }
}
