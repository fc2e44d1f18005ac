/*
 * Checks both phone cameras in one visit, starting with the one the "status" extra names (1 front,
 * the default; 0 back). A front answer does not finish: it stores the front code, switches status
 * and the title to the back camera and asks CameraManager for a one-shot capture. A back answer
 * returns "front" and "back" codes with RESULT_OK. Delivered images fill the two faces of a card
 * under rlCardRoot that flips after each image or on a tap. Camera opening follows onResume, and
 * closing follows onStop, as in the single-camera screen.
 */
package com.dravitec.android.App.ui.activity.phone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.PermissionUtils;
import com.bumptech.glide.Glide;
import com.company.common.utils.SimpleTitleBarBuilder;
import com.company.common.utils.ToastUtils;
import com.dravitec.android.App.R;
import com.dravitec.android.App.base.BaseJkxClientActivity;
import com.dravitec.android.App.ui.widget.camera.CameraManager;
import com.dravitec.android.App.ui.widget.camera.CameraSurfaceView;
import com.dravitec.android.App.ui.widget.phone.widget.Rotatable;
import com.dravitec.android.App.ui.widget.phone.widget.ViewHelper;

@Route(path = "/app/phoneselfcameratwo")
public class PhoneCameraTwoActivity extends BaseJkxClientActivity implements View.OnClickListener, CameraManager.CameraCallback {

    private TextView mTvCancel;
    private TextView mTvNormal;
    private TextView mTvStatus;
    private CameraSurfaceView mCameraLayout;
    private RelativeLayout rlCardRoot;

    private ImageView imageViewBack;
    private ImageView imageViewFront;

    /**
     * Per-camera codes: 0 confirmed, 1 cancelled, and the initial 3 if that camera got no answer.
     */
    private int frontStatus = 3;
    private int backStatus = 3;
    /**
     * Camera under test, 1 front or 0 back; set to 0 after a front answer so that mOpenCamera,
     * which reads it when it runs, opens the back camera next.
     */
    private int status;
    /**
     * True until the first one-shot image; that image goes to the back face and starts the switch
     * to the other camera.
     */
    private boolean isStartView = true;
    /** Opens the camera that status names; pending runs are dropped when the screen stops. */
    private final Runnable mOpenCamera = new Runnable() {
        @Override
        public void run() {
            openCamera(status);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_camera);
        initView();
        initListener();

    }

    private void initView() {
        mTvStatus = findViewById(R.id.status_height);
        mTvCancel = findViewById(R.id.btn_cancel);
        mTvNormal = findViewById(R.id.btn_confirm);
        mCameraLayout = findViewById(R.id.camera_layout);
        rlCardRoot = findViewById(R.id.rl_card_root);
        imageViewBack = findViewById(R.id.camera_layout_imageview_back);
        imageViewFront = findViewById(R.id.camera_layout_imageview_front);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvStatus.setVisibility(View.VISIBLE);
            initStatusHeight(mTvStatus);
        }
        // Without the extra, the check starts with the front camera and goes on to the back.
        status = getIntent().getIntExtra("status", 1);

        if (status == 1) {
            SimpleTitleBarBuilder.attach(this)
                    .setTitleText("检测前置摄像头")
                    .setLeftClickAsBack();
        } else if (status == 0) {
            SimpleTitleBarBuilder.attach(this)
                    .setTitleText("检测后置摄像头")
                    .setLeftClickAsBack();
        }

    }

    private void initListener() {
        mTvNormal.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewFront.setVisibility(View.INVISIBLE);

        imageViewBack.setOnClickListener(this);
        imageViewFront.setOnClickListener(this);

        setCameraDistance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                // Only a back answer finishes. For example, confirming front and then cancelling
                // back returns front=0, back=1.
                if (status == 1) {
                    frontStatus = 1;
                    status = 0;
                    SimpleTitleBarBuilder.attach(this)
                            .setTitleText("检测后置摄像头")
                            .setLeftClickAsBack();
                    CameraManager.getInstance().getOneShotYUV();
                } else if (status == 0) {
                    backStatus = 1;
                    finishCamera();
                }
                break;
            case R.id.btn_confirm:
                if (status == 1) {
                    frontStatus = 0;
                    status = 0;
                    SimpleTitleBarBuilder.attach(this)
                            .setTitleText("检测后置摄像头")
                            .setLeftClickAsBack();
                    CameraManager.getInstance().getOneShotYUV();
                } else if (status == 0) {
                    backStatus = 0;
                    finishCamera();
                }
                break;
            // A tap on either card face flips the card.
            case R.id.camera_layout_imageview_back:
            case R.id.camera_layout_imageview_front:
                cardTurnover();
                break;
        }
    }

    /**
     * A camera that got no answer is still returned as 3.
     */
    private void finishCamera() {
        // Releases the shared camera before returning.
        CameraManager.getInstance().closeCamera();
        Intent intent = new Intent();
        intent.putExtra("front", frontStatus);
        intent.putExtra("back", backStatus);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            // Posted rather than run now, so the view's width and height are read 300 ms later;
            // onStop removes the post if the screen leaves first.
            mCameraLayout.postDelayed(mOpenCamera,300);
        } 
    }

    /**
     * Any exception while opening becomes a centred short toast instead of a crash.
     */
    void openCamera(int status) {
        try {
            if (status == 1) {
                CameraManager.getInstance().openFrontCamera(this, this, mCameraLayout.getHolder(), mCameraLayout.getWidth(), mCameraLayout.getHeight(), 600);
            } else if (status == 0) {
                CameraManager.getInstance().openBackCamera(this, this, mCameraLayout.getHolder(), mCameraLayout.getWidth(), mCameraLayout.getHeight(), 600);
            }
        } catch (Exception e) {
            ToastUtils.showShortToast("相机打开失败!", ToastUtils.POSITION_CENTER);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera whenever the screen is hidden, and drops an open still pending.
        // onResume opens it again.
        mCameraLayout.removeCallbacks(mOpenCamera);
        CameraManager.getInstance().closeCamera();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back ends at once with the codes stored so far, e.g. front=0, back=3 when leaving
            // during the back check.
            finishCamera();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreviewFrame(byte[] data) {
    }

    @Override
    public void cameraOpen() {
    }

    /**
     * Each image closes the camera first. The first image queues the reopen at 100 ms and a new
     * capture at 200 ms; the 200 ms runnable is anonymous, so onStop's removeCallbacks does not
     * cancel it. Later images go to the front face, and every image flips the card.
     */
    @Override
    public void onOneShotImage(Bitmap bitmap) {

        CameraManager.getInstance().closeCamera();
        if (isStartView) {
            isStartView = false;
            // reopen the camera for the other side, then take its shot
            mCameraLayout.postDelayed(mOpenCamera, 100);
            mCameraLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraManager.getInstance().getOneShotYUV();
                }
            }, 200);
            Glide.with(this).load(bitmap).into(imageViewBack);
        } else {
            Glide.with(this).load(bitmap).into(imageViewFront);
        }
        cardTurnover();
    }

    /**
     * If the back face is visible, the front face is first turned 180 degrees so it reads
     * correctly after the card rotates to -180; otherwise the card rotates back to 0. Touch-driven
     * turning is off.
     */
    public void cardTurnover() {
        if (imageViewBack.getVisibility() == View.VISIBLE) {
            ViewHelper.setRotationY(imageViewFront, 180);
            Rotatable rotatable = new Rotatable.Builder(rlCardRoot)
                    .sides(R.id.camera_layout_imageview_back, R.id.camera_layout_imageview_front)
                    .direction(Rotatable.ROTATE_Y)
                    .rotationCount(1.0f)
                    .build();
            rotatable.setTouchEnable(false);
            rotatable.rotate(Rotatable.ROTATE_Y, -180, 1500);
        } else if (imageViewFront.getVisibility() == View.VISIBLE) {
            Rotatable rotatable = new Rotatable.Builder(rlCardRoot)
                    .sides(R.id.camera_layout_imageview_back, R.id.camera_layout_imageview_front)
                    .direction(Rotatable.ROTATE_Y)
                    .rotationCount(1.0f)
                    .build();
            rotatable.setTouchEnable(false);
            rotatable.rotate(Rotatable.ROTATE_Y, 0, 1500);
        }
    }

    private void setCameraDistance() {
        // Scales the camera distance by density, e.g. 30000 at density 3.0, so the flip's
        // perspective matches across screens.
        float distance = 10000 * getResources().getDisplayMetrics().density;
        rlCardRoot.setCameraDistance(distance);
    }


}
