/*
 * Runs a full-screen touch test on a BorderTouchViewTwo and returns the outcome as the
 * "touch_statu" extra with RESULT_OK. The view's finish callback gives 0, volume down gives 1 and
 * back gives 3. A click reported by the view hides both prompt texts.
 */
package com.dravitec.android.App.ui.activity.phone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.common.base.BaseActivity;
import com.dravitec.android.App.R;
import com.dravitec.android.App.ui.widget.phone.BorderTouchViewTwo;
import com.dravitec.android.App.ui.widget.phone.OnTouchChangedListener;
import com.dravitec.android.App.ui.widget.phone.OnTouchClicListener;

@Route(path = "/app/phoneselftouch")
public class PhoneSelfOntouChActivity extends BaseActivity implements OnTouchChangedListener, OnTouchClicListener {

    private BorderTouchViewTwo mBorderView;

    private TextView mTvTop;
    private TextView mTvTopt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView; Android throws if a window feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置当前全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_phone_ontouch);

        mBorderView = findViewById(R.id.touch_border);
        mTvTop = findViewById(R.id.phone_top_text);
        mTvTopt = findViewById(R.id.phone_top_text_bottom);

        mBorderView.setOnTouchChangedListener(this);
        mBorderView.setOnTouchClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishTouch(3);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Volume down counts as a failure and returns true, so the key is consumed and the
            // volume is not changed.
            finishTouch(1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTouchFinish(View view) {
        // Only the border view's finish counts; finishTouch's later setResult with the extra
        // replaces the bare RESULT_OK set just below.
        if (view == mBorderView) {
            this.setResult(RESULT_OK);
            finishTouch(0);
        }
    }

    private void finishTouch(int status) {
        Intent intent = new Intent();
        intent.putExtra("touch_statu", status);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClicListener() {
        // Hiding both views each time is harmless; after the first click, later clicks change
        // nothing.
        mTvTop.setVisibility(View.GONE);
        mTvTopt.setVisibility(View.GONE);
    }

}
