/*
 * Shows a gyroscope check screen and returns the user's verdict to the caller. initData builds a
 * renderer from the sensor service and attaches it to the GL surface view that initView found, so
 * initView must run first. Confirm, cancel and the back key each store a code in mGyrosStatus and
 * end the screen through finishAc, which returns that code with RESULT_OK. onDestroy unregisters
 * the renderer from the same SensorManager.
 */
package com.dravitec.android.App.ui.activity.phone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.common.utils.SimpleTitleBarBuilder;
import com.dravitec.android.App.R;
import com.dravitec.android.App.base.BaseJkxClientActivity;
import com.dravitec.android.App.ui.widget.phone.gyrosensor.GLSurfaceViewRenderer;

@Route(path = "/app/phonegyrossener")
public class GyroSenerActivity extends BaseJkxClientActivity
        implements View.OnClickListener {

    private TextView mTvStatus;
    private TextView mTvCancel;
    private TextView mTvNormal;
    /**
     * Code returned by finishAc: 0 after confirm, 1 after cancel, 3 after back. It starts at 3,
     * the same value the back key sets.
     */
    private int mGyrosStatus = 3;
    private GLSurfaceView glSurfaceView;
    private SensorManager mSensorManager;
    private GLSurfaceViewRenderer mRenderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gyro_sener);
        // Must come before initData, because glSurfaceView is null until initView looks it up.
        initView();
        initData();
        initListener();
    }

    private void initData() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mRenderer = new GLSurfaceViewRenderer(mSensorManager);
        glSurfaceView.setRenderer(mRenderer);
        mRenderer.start();
        glSurfaceView.onResume();
    }

    private void initView() {
        mTvStatus = findViewById(R.id.status_height);
        mTvCancel = findViewById(R.id.btn_cancel);
        mTvNormal = findViewById(R.id.btn_confirm);
        glSurfaceView = findViewById(R.id.gyrosurfaceview_layout);

        // The status-bar spacer is shown and sized only on Android 6.0 (M) and later; on older
        // versions it keeps its layout visibility.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvStatus.setVisibility(View.VISIBLE);
            initStatusHeight(mTvStatus);
        }

        SimpleTitleBarBuilder.attach(this)
                .setTitleText("检测陀螺仪")
                .setLeftClickAsBack()
                .setLeftDrawable(R.drawable.icon_close_phone);
    }

    private void initListener() {
        mTvNormal.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                mGyrosStatus = 1;
                finishAc();
                break;
            case R.id.btn_confirm:
                mGyrosStatus = 0;
                finishAc();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends code 3 and finishes, then still passes the key on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mGyrosStatus = 3;
            finishAc();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the gyroscope readings that initData started for the renderer.
        mSensorManager.unregisterListener(mRenderer);
    }

    /**
     * The result code is always RESULT_OK, so the caller can tell the outcomes apart only by the
     * "gyrosStatus" extra.
     */
    private void finishAc() {
        Intent intent = new Intent();
        intent.putExtra("gyrosStatus", mGyrosStatus);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
