package com.dravitec.android.App.ui.widget.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The one open camera (android.hardware.Camera): opens the front or back camera into a
 * SurfaceHolder, hands every preview frame to the callback, turns the next frame into a Bitmap
 * on request (getOneShotYUV) and closes it.
 */
public class CameraManager {

    public interface CameraCallback {
        void onPreviewFrame(byte[] data);

        void cameraOpen();

        void onOneShotImage(Bitmap bitmap);
    }

    private static CameraManager sInstance;

    private Camera mCamera;
    private CameraCallback mCallback;
    /** Degrees a frame is turned to stand upright. */
    private int mImageRotation;
    /** Longest side of a one-shot picture, in px. */
    private int mImageSize;
    private boolean mOneShot;

    public static synchronized CameraManager getInstance() {
        if (sInstance == null) sInstance = new CameraManager();
        return sInstance;
    }

    public void openFrontCamera(Activity ctx, CameraCallback cb, SurfaceHolder holder, int width, int height, int imageSize) throws IOException {
        open(Camera.CameraInfo.CAMERA_FACING_FRONT, ctx, cb, holder, width, height, imageSize);
    }

    public void openBackCamera(Activity ctx, CameraCallback cb, SurfaceHolder holder, int width, int height, int imageSize) throws IOException {
        open(Camera.CameraInfo.CAMERA_FACING_BACK, ctx, cb, holder, width, height, imageSize);
    }

    private void open(int facing, Activity ctx, CameraCallback cb, SurfaceHolder holder, int width, int height, int imageSize) throws IOException {
        closeCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras() && mCamera == null; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) mCamera = Camera.open(id);
        }
        if (mCamera == null) throw new IOException("no camera facing " + facing);
        mCallback = cb;
        mImageSize = imageSize;

        int screen = ctx.getWindowManager().getDefaultDisplay().getRotation() * 90;
        boolean front = facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        mImageRotation = front ? (info.orientation + screen) % 360 : (info.orientation - screen + 360) % 360;
        // The front preview is mirrored, so its display turn goes the other way.
        mCamera.setDisplayOrientation(front ? (360 - mImageRotation) % 360 : mImageRotation);

        // The preview size closest in area to the view.
        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(size.width * size.height - width * height) < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            mCamera.setParameters(parameters);
        }

        mCamera.setPreviewDisplay(holder);
        mCamera.setPreviewCallback((data, camera) -> {
            CameraCallback callback = mCallback;
            callback.onPreviewFrame(data);
            if (mOneShot) {
                mOneShot = false;
                callback.onOneShotImage(toBitmap(data, camera.getParameters().getPreviewSize()));
            }
        });
        mCamera.startPreview();
        cb.cameraOpen();
    }

    /** The next preview frame goes to onOneShotImage as a Bitmap. */
    public void getOneShotYUV() {
        mOneShot = true;
    }

    public void closeCamera() {
        mOneShot = false;
        if (mCamera == null) return;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /** NV21 frame → JPEG → Bitmap, turned upright and scaled to mImageSize at most. */
    private Bitmap toBitmap(byte[] data, Camera.Size size) {
        YuvImage yuv = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, size.width, size.height), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, mImageSize / (float) Math.max(bitmap.getWidth(), bitmap.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(mImageRotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
