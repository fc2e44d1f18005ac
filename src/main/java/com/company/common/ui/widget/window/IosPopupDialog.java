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
 * iOS-style alert: title, optional message, negative and positive buttons. A button click calls
 * its listener and then dismisses. With setOnKeyDown(true) the volume keys go to the key-down
 * listener instead of the system.
 */
public class IosPopupDialog extends Dialog {

    private final TextView mTvTitle;
    private final TextView mTvMessage;
    private final TextView mBtnNegative;
    private final TextView mBtnPositive;
    private final View mBtnLine;
    private boolean mOnKeyDown;
    private DialogOnKeyDownListener mOnKeyDownListener;

    public interface DialogOnKeyDownListener {
        void onKeyDownListener(int keyCode, KeyEvent event);
    }

    public IosPopupDialog(Context context) {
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

    public IosPopupDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public IosPopupDialog setMessage(String message) {
        mTvMessage.setText(message);
        mTvMessage.setVisibility(View.VISIBLE);
        return this;
    }

    public IosPopupDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public IosPopupDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mBtnNegative, text, listener);
        return this;
    }

    public IosPopupDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mBtnPositive, text, listener);
        return this;
    }

    public IosPopupDialog setOnKeyDown(boolean onKeyDown) {
        mOnKeyDown = onKeyDown;
        return this;
    }

    public IosPopupDialog setDialogOnKeyDownListener(DialogOnKeyDownListener listener) {
        mOnKeyDownListener = listener;
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mOnKeyDown && mOnKeyDownListener != null
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            mOnKeyDownListener.onKeyDownListener(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
