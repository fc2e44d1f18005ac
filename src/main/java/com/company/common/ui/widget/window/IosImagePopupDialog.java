package com.company.common.ui.widget.window;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.common.R;

/**
 * iOS-style dialog with a title, a big image and a positive button. A button click calls its
 * listener and then dismisses. setOnKeyDown(true) sends the volume keys to the key-down listener;
 * setOnKeyBack(true) makes Back tell the key-back listener before the dialog cancels as usual.
 */
public class IosImagePopupDialog extends Dialog {

    private final TextView mTvTitle;
    private final ImageView mIvBig;
    private final TextView mBtnPositive;
    private boolean mOnKeyDown;
    private boolean mOnKeyBack;
    private DialogOnKeyDownListener mOnKeyDownListener;
    private DialogOnKeyBackListener mOnKeyBackListener;

    public interface DialogOnKeyBackListener {
        void onCancel();
    }

    public interface DialogOnKeyDownListener {
        void onKeyDownListener(int keyCode, KeyEvent event);
    }

    public IosImagePopupDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_ios_image_popup);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTvTitle = (TextView) findViewById(R.id.common_dialog_title);
        mIvBig = (ImageView) findViewById(R.id.common_dialog_big_image);
        mBtnPositive = (TextView) findViewById(R.id.common_dialog_positive);
    }

    public IosImagePopupDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public IosImagePopupDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public IosImagePopupDialog setBigView(int drawableRes) {
        mIvBig.setImageResource(drawableRes);
        mIvBig.setVisibility(View.VISIBLE);
        return this;
    }

    public IosImagePopupDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBtnPositive.setText(text);
        mBtnPositive.setVisibility(View.VISIBLE);
        mBtnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    public IosImagePopupDialog setOnKeyDown(boolean onKeyDown) {
        mOnKeyDown = onKeyDown;
        return this;
    }

    public IosImagePopupDialog setOnKeyBack(boolean onKeyBack) {
        mOnKeyBack = onKeyBack;
        return this;
    }

    public IosImagePopupDialog setDialogOnKeyDownListener(DialogOnKeyDownListener listener) {
        mOnKeyDownListener = listener;
        return this;
    }

    public IosImagePopupDialog setDialogOnKeyBackListener(DialogOnKeyBackListener listener) {
        mOnKeyBackListener = listener;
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

    @Override
    public void onBackPressed() {
        if (mOnKeyBack && mOnKeyBackListener != null) {
            mOnKeyBackListener.onCancel();
        }
        super.onBackPressed();
    }
}
