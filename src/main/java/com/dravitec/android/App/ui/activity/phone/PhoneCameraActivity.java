/*
 * Checks one phone camera, chosen by the "status" extra (1 front, the default; 0 back), by showing
 * its preview through the shared CameraManager singleton. Each onResume posts an open 300 ms later
 * when CAMERA permission is granted, and each onStop cancels that post and closes the camera.
 * Confirm or cancel stores 0 or 1 for the camera under test and ends the screen at once through
 * finishCamera, which returns "front" and "back" codes with RESULT_OK. Images delivered to
 * onOneShotImage fill the two faces of a card under rlCardRoot, which then flips about the Y axis.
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

@Route(path = "/app/phoneselfcamera")
public class PhoneCameraActivity extends BaseJkxClientActivity implements View.OnClickListener, CameraManager.CameraCallback {

    private TextView mTvCancel;
    private TextView mTvNormal;
    private TextView mTvStatus;
    private CameraSurfaceView mCameraLayout;
    private RelativeLayout rlCardRoot;

    private ImageView imageViewBack;
    private ImageView imageViewFront;

    /**
     * Per-camera codes: 0 confirmed, 1 cancelled, and the initial 3 if that camera got no answer
     * before finishing.
     */
    private int frontStatus = 3;
    private int backStatus = 3;
    /**
     * Camera to use, 1 front or 0 back; mOpenCamera reads it when it runs, not when it is posted.
     */
    private int status;
    /**
     * True until the first one-shot image arrives, which goes to the back face; later images go to
     * the front face.
     */
    private boolean isStartView = true;
    /** Opens the camera that status names; pending runs are dropped when the screen stops. */
    private final Runnable mOpenCamera = new Runnable() {
        @Override
        public void run() {
            openCamera(status);
        }
    };
    private boolean isOnlyDection = false;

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
        // Any value other than 0 or 1 sets no title and makes openCamera open nothing, since only
        // those two values are tested.
        status = getIntent().getIntExtra("status", 1);
        isOnlyDection = getIntent().getBooleanExtra("only_decetion", false);

        if (status == 1) {
            SimpleTitleBarBuilder.attach(this)
                    .setTitleText("检测前置摄像头")
                    .setLeftClickAsBack()
                    .setLeftDrawable(R.drawable.icon_close_phone);
        } else if (status == 0) {
            SimpleTitleBarBuilder.attach(this)
                    .setTitleText("检测后置摄像头")
                    .setLeftClickAsBack()
                    .setLeftDrawable(R.drawable.icon_close_phone);
        }

    }

    private void initListener() {
        mTvNormal.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // The back face starts visible and the front hidden; cardTurnover picks its flip direction
        // from these visibilities.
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
                // Each answer stores its code for the camera under test and finishes right away,
                // so one of front and back always returns 3; e.g. confirming a front check returns
                // front=0, back=3.
                if (status == 1) {
                    frontStatus = 1;
                    status = 0;
                    if (isOnlyDection) {
                        finishCamera();
                    } else {
                        finishCamera();
                    }
                } else if (status == 0) {
                    backStatus = 1;
                    finishCamera();
                }
                break;
            case R.id.btn_confirm:
                if (status == 1) {
                    frontStatus = 0;
                    status = 0;
                    finishCamera();
                } else if (status == 0) {
                    backStatus = 0;
                    finishCamera();
                }
                break;
        }
    }

    /**
     * Closes the shared camera before returning both codes, so the next screen that uses
     * CameraManager does not find it still open.
     */
    private void finishCamera() {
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
            // The open is posted rather than run now, so the view's width and height are read 300
            // ms later.
            mCameraLayout.postDelayed(mOpenCamera,300);
        } 
    }

    /**
     * Hands the surface holder, the view's current size and 600 to the manager; any exception
     * while opening becomes a centred short toast instead of a crash.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back returns whatever codes are stored, usually 3 for both, then still passes the
            // key on to the default handling.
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
     * The camera is closed before each image is shown. The first image also queues a reopen 100 ms
     * later with the current status.
     */
    @Override
    public void onOneShotImage(Bitmap bitmap) {
        CameraManager.getInstance().closeCamera();
        if (isStartView) {
            isStartView = false;
            mCameraLayout.postDelayed(mOpenCamera, 100);
            Glide.with(this).load(bitmap).into(imageViewBack);
        } else {
            Glide.with(this).load(bitmap).into(imageViewFront);
        }
        cardTurnover();
    }

    /**
     * If the back face is visible, the front face is first turned 180 degrees so it reads
     * correctly after the card rotates to -180; otherwise the card rotates back to 0. Touch-driven
     * turning is off, and if neither face is visible nothing happens.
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
        // Scales the camera distance by screen density, e.g. 30000 at density 3.0, so the
        // perspective of the Y-axis flip looks the same on every screen density.
        float distance = 10000 * getResources().getDisplayMetrics().density;
        rlCardRoot.setCameraDistance(distance);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the camera whenever the screen is hidden, and drops an open still pending.
        // onResume opens it again.
        mCameraLayout.removeCallbacks(mOpenCamera);
        CameraManager.getInstance().closeCamera();
    }


}
