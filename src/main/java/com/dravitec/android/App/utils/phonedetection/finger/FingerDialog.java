/*
 * Builds a dialog from the dialog_finger layout at 80% of the screen width, and callers fill it
 * through setters, most of which return the dialog so calls can be chained. Setting the message,
 * the list or a button also makes that view visible, and the list hides itself when it has no
 * rows. Each button runs its listener and then dismisses the dialog. Back goes to the key-back
 * listener only when setOnKeyBack(true) was called and a listener is set; otherwise the platform
 * handling applies.
 */
package com.dravitec.android.App.utils.phonedetection.finger;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravitec.android.App.R;
import com.dravitec.android.App.bean.PhoneSelfBean;

import java.util.List;

/**
 * The detection dialog: an optional top image, a title, a message, an optional list of item names
 * and up to two buttons. A button calls its listener, then closes the dialog.
 */
public class FingerDialog extends Dialog {
    private final ImageView mImage;
    private final TextView mTitle;
    private final TextView mMessage;
    private final LinearLayout mList;
    private final TextView mNegative;
    private final TextView mPositive;
    /**
     * Back is handled here only when this flag is true and mOnKeyBackListener is non-null; with
     * either missing, onBackPressed falls back to the platform behaviour, which honours
     * setDialogCancelable.
     */
    private boolean mOnKeyBack;
    private DialogOnKeyBackListener mOnKeyBackListener;

    public FingerDialog(Context context) {
        super(context);
        // This must run before setContentView, because the platform rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_finger);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The width is 80% of the display width, so 1080 px gives 864 px, and the height wraps the
        // content.
        window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside do not close the dialog; Back is governed separately in onBackPressed.
        setCanceledOnTouchOutside(false);
        mImage = findViewById(R.id.dialog_finger_image);
        mTitle = findViewById(R.id.dialog_finger_title);
        mMessage = findViewById(R.id.dialog_finger_message);
        mList = findViewById(R.id.dialog_finger_list);
        mNegative = findViewById(R.id.dialog_finger_negative);
        mPositive = findViewById(R.id.dialog_finger_positive);
    }

    public void setTopImage(int drawableRes) {
        mImage.setImageResource(drawableRes);
        mImage.setVisibility(View.VISIBLE);
    }

    public FingerDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public FingerDialog setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * colorRes is a color resource id resolved through the context, not a packed color value.
     */
    public void setMessageColor(int colorRes) {
        mMessage.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /** Lists the names of the given items under the message. */
    public FingerDialog setRecycle(List<PhoneSelfBean> list) {
        // Clearing first makes each call replace the rows instead of adding to them.
        mList.removeAllViews();
        if (list != null) {
            for (PhoneSelfBean bean : list) {
                TextView name = new TextView(getContext());
                name.setText(bean.getName());
                name.setTextSize(14);
                name.setTextColor(ContextCompat.getColor(getContext(), R.color.toolkit_dialog_item));
                mList.addView(name);
            }
        }
        // A null or empty list leaves no children, so the container is GONE and takes no space.
        mList.setVisibility(mList.getChildCount() > 0 ? View.VISIBLE : View.GONE);
        return this;
    }

    public FingerDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(mNegative, text, listener);
        return this;
    }

    public FingerDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(mPositive, text, listener);
        return this;
    }

    private void setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The listener may be null, and the dialog still dismisses. Calling the setter again
        // replaces the earlier click handler.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            // This runs after the listener, so the listener still sees the dialog showing.
            dismiss();
        });
    }

    public FingerDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /** When true, Back closes the dialog and calls the key-back listener. */
    public void setOnKeyBack(boolean onKeyBack) {
        mOnKeyBack = onKeyBack;
    }

    public void setDialogOnKeyBackListener(DialogOnKeyBackListener listener) {
        mOnKeyBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        // This path dismisses even when the dialog was made non-cancelable, and it reports
        // onCancel only after the dismissal.
        if (mOnKeyBack && mOnKeyBackListener != null) {
            dismiss();
            mOnKeyBackListener.onCancel();
        } else {
            super.onBackPressed();
        }
    }

    /** A short shake of the title, e.g. after a failed read. */
    public void setTitleAnimation() {
        // Shifts the title right by up to 12 dp and back; at a density of 3 that is 36 px.
        // CycleInterpolator(3) makes three swings within the 400 ms and ends where it started.
        TranslateAnimation shake = new TranslateAnimation(0, 12 * getContext().getResources().getDisplayMetrics().density, 0, 0);
        shake.setDuration(400);
        shake.setInterpolator(new CycleInterpolator(3));
        mTitle.startAnimation(shake);
    }

    public interface DialogOnKeyBackListener {
        void onCancel();
    }
}
