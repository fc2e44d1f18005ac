package com.company.common.ui.widget.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.company.common.R;

/**
 * iOS-style alert of the phone checks: title, optional message, negative and positive buttons.
 * A button click calls its listener and then dismisses. With setOnKeyBack(true) Back first tells
 * the key-back listener, then cancels the dialog as usual.
 */
public class IosPopupPhoneDialog extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final TextView mBtnNegative;
    private final TextView mBtnPositive;
    private final View mBtnLine;
    private boolean mOnKeyBack;
    private DialogOnKeyBackListener mOnKeyBackListener;

    public interface DialogOnKeyBackListener {
        void onCancel();
    }

    public IosPopupPhoneDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_ios_popup);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTvTitle = (TextView) findViewById(R.id.common_dialog_title);
        mTvMessage = (TextView) findViewById(R.id.common_dialog_message);
        mBtnNegative = (TextView) findViewById(R.id.common_dialog_negative);
        mBtnPositive = (TextView) findViewById(R.id.common_dialog_positive);
        mBtnLine = findViewById(R.id.common_dialog_button_line);
    }

    public IosPopupPhoneDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public IosPopupPhoneDialog setMessage(String message) {
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public IosPopupPhoneDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    /** Greys the negative button, marking it as the cancel choice. */
    public IosPopupPhoneDialog setNegativeCancelButtonColor() {
        mBtnNegative.setTextColor(getContext().getResources().getColor(R.color.common_dialog_cancel));
        return this;
    }

    public IosPopupPhoneDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mBtnNegative, text, listener);
        return this;
    }

    public IosPopupPhoneDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mBtnPositive, text, listener);
        return this;
    }

    public IosPopupPhoneDialog setOnKeyBack(boolean onKeyBack) {
        mOnKeyBack = onKeyBack;
        return this;
    }

    public IosPopupPhoneDialog setDialogOnKeyBackListener(DialogOnKeyBackListener listener) {
        mOnKeyBackListener = listener;
        return this;
    }

    @Override
    public void onBackPressed() {
        if (mOnKeyBack && mOnKeyBackListener != null) {
            mOnKeyBackListener.onCancel();
        }
        super.onBackPressed();
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        // the line between the buttons only when both show
        mBtnLine.setVisibility(mBtnNegative.getVisibility() == View.VISIBLE
                && mBtnPositive.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
    }
}
