/*
 * Runs a full-screen display test in which each tap on the root layout changes the background
 * colour and one step opens a dialog asking whether the screen looked normal. The negative button
 * returns 1 and the positive button 0; back returns 3 and volume down returns 1. Each outcome is
 * sent as the "status" extra with RESULT_OK.
 */
package com.dravitec.android.App.ui.activity.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.common.base.BaseActivity;
import com.company.common.ui.widget.window.IosPopupPhoneDialog;
import com.company.common.utils.LogUtils;
import com.dravitec.android.App.R;

@Route(path = "/app/phoneselflcd")
public class PhoneSelfScreenChActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Background colours in order; COLORS[0] is set only in onCreate, and the tap cycle uses
     * indexes 1 to 3.
     */
    private static final int[] COLORS = new int[]{
            R.color.white,
            R.color.detetion_screen_there,
            R.color.ff5e2c,
            R.color.detetion_screen_four
    };

    private RelativeLayout mLlPhoneB;

    private TextView mTvScreen;
    private TextView mTvFail;
    /**
     * Starts at 1 so the first tap moves off the starting white to COLORS[1].
     */
    private int mColorIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置当前全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_screen);

        mTvScreen = findViewById(R.id.phone_screen_t);
        mLlPhoneB = findViewById(R.id.phone_screen_ll_bras);
        mTvFail = findViewById(R.id.phone_screen_fail);


        mLlPhoneB.setOnClickListener(this);
        mLlPhoneB.setBackgroundColor(getResources().getColor(COLORS[0]));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.phone_screen_ll_bras) {
            // cycles through the colors, then one step that asks for the result
            int position = mColorIndex++ % (COLORS.length + 1);
            LogUtils.e("PhoneSelfScreenChActivity", "" + position);
            if (position == 0) {
                LogUtils.e("PhoneSelfScreenChActivity", "" + position);
            } else if (position == COLORS.length) {
                IosPopupPhoneDialog dialog = new IosPopupPhoneDialog(getBaseActivity());
                // Only the two buttons call setIntentResult; if the dialog goes away another way,
                // the next tap gives position 0 and the cycle restarts.
                dialog.setDialogCancelable(true);
                dialog.setTitle("屏幕显示是否正常");
                dialog.setNegativeCancelButtonColor();
                dialog.setNegativeButton("异常", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIntentResult(1);
                    }
                });
                dialog.setPositiveButton("正常", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setIntentResult(0);
                    }
                });
                dialog.show();
            } else {
                mLlPhoneB.setBackgroundColor(getResources().getColor(COLORS[position]));
                // Both texts turn white on every colour after the first, so they read against the
                // darker backgrounds.
                mTvScreen.setTextColor(getResources().getColor(R.color.white));
                mTvFail.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setIntentResult(3);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume down counts as abnormal and returns true, so the key is consumed and the
            // volume is not changed.
            setIntentResult(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The result code is always RESULT_OK, so the caller reads the outcome only from the "status"
     * extra.
     */
    private void setIntentResult(int status) {
        Intent intent = new Intent();
        intent.putExtra("status", status);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
