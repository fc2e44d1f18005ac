package com.dravitec.android.App.utils.phonedetection.finger;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Fingerprint authentication through the platform FingerprintManager. Results go to the
 * registered IFingerprintResultListener; five failed reads in one authentication end it.
 */
public class FingerprintCore {
    private static final int MAX_FAILED_TIMES = 5;

    private final FingerprintManager mFingerprintManager;
    private IFingerprintResultListener mListener;
    private CancellationSignal mCancellationSignal;
    private boolean mAuthenticating;
    /** Set when the app ends the authentication itself: its later callbacks are not reported. */
    private boolean mCancelled;
    private int mFailedTimes;

    public FingerprintCore(Context context) {
        mFingerprintManager = getFingerprintManager(context);
    }

    /** Registers the result listener. */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        mListener = listener;
    }

    /** The framework manager, or null below API 23 or when the device has none. */
    public static FingerprintManager getFingerprintManager(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    /** The device has fingerprint hardware. */
    public boolean isSupport() {
        return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
    }

    public boolean isHasEnrolledFingerprints() {
        return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
    }

    /** An authentication is running. */
    public boolean isAuthenticating() {
        return mAuthenticating;
    }

    public void startAuthenticate() {
        if (!isSupport() || !isHasEnrolledFingerprints()) {
            if (mListener != null) {
                mListener.onStartAuthenticateResult(false);
            }
            return;
        }
        cancelAuthenticate();
        mCancelled = false;
        mFailedTimes = 0;
        mCancellationSignal = new CancellationSignal();
        mFingerprintManager.authenticate(null, mCancellationSignal, 0, mCallback, null);
        mAuthenticating = true;
        if (mListener != null) {
            mListener.onStartAuthenticateResult(true);
        }
    }

    /** Stops the running authentication; nothing more is reported for it. */
    public void cancelAuthenticate() {
        mCancelled = true;
        mAuthenticating = false;
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    /** Marks the running authentication as ended by the app, so its later results are ignored. */
    public void setCancel() {
        mCancelled = true;
    }

    /** Resets the count of failed reads. */
    public void setmFailedTimes() {
        mFailedTimes = 0;
    }

    private final FingerprintManager.AuthenticationCallback mCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            if (mCancelled) return;
            mAuthenticating = false;
            mCancellationSignal = null;
            if (mListener != null) mListener.onAuthenticateSuccess();
        }

        @Override
        public void onAuthenticationFailed() {
            if (mCancelled) return;
            mFailedTimes++;
            if (mListener != null) mListener.onAuthenticateFailed(mFailedTimes);
            if (mFailedTimes >= MAX_FAILED_TIMES && !mCancelled) {
                cancelAuthenticate();
                if (mListener != null) mListener.onFiveFails();
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            if (mCancelled) return;
            mAuthenticating = false;
            mCancellationSignal = null;
            if (mListener == null) return;
            if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                mListener.onCancel();
            } else {
                mListener.onAuthenticateError(errMsgId);
            }
        }
    };

    public interface IFingerprintResultListener {
        void onAuthenticateSuccess();

        /** A read did not match; helpId is the number of failed reads so far. */
        void onAuthenticateFailed(int helpId);

        void onAuthenticateError(int errMsgId);

        void onStartAuthenticateResult(boolean isSuccess);

        void onCancel();

        void onFiveFails();
    }
}
