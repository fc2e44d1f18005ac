/*
 * Keeps one shared instance that callers configure with chained setters and then start. start()
 * registers a call-state listener when needCallback is set, then dials the number directly with
 * ACTION_CALL. The listener forwards each state to the PhoneListener and uses mOffHook to spot the
 * end of the call: the first IDLE after OFFHOOK unregisters it. Settings stay on the instance
 * between uses, so a value not set again carries over from the previous caller.
 */
package com.dravitec.android.App.utils.phonedetection.telphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Places a test call and, while needCallback is set, reports the call states to its PhoneListener
 * until the call ends.
 */
public class PhoneManager {
    private static PhoneManager sInstance;

    private Context mContext;
    private boolean mNeedCallback;
    private String mPhoneNum;
    private PhoneListener mPhoneListener;
    private boolean mOffHook;

    private PhoneManager() {
    }

    /**
     * Not synchronized. Each call swaps in the given context, which start() and the state listener
     * then use.
     */
    public static PhoneManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PhoneManager();
        }
        sInstance.mContext = context;
        return sInstance;
    }

    public PhoneManager setNeedCallback(boolean needCallback) {
        mNeedCallback = needCallback;
        return this;
    }

    public PhoneManager setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
        return this;
    }

    public PhoneManager setPhoneListener(PhoneListener listener) {
        mPhoneListener = listener;
        return this;
    }

    /** Listens for the call state (when needCallback), then dials the number. */
    public void start() {
        if (mNeedCallback) {
            // Cleared so that an OFFHOOK left from an earlier call cannot make the first IDLE
            // report end the listening at once.
            mOffHook = false;
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(mStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhoneNum));
        // NEW_TASK is required when the context is not an Activity.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    private final PhoneStateListener mStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (mNeedCallback && mPhoneListener != null) {
                mPhoneListener.onCallStateChanged(state, phoneNumber);
            }
            // Trace: an IDLE before the call is ignored because mOffHook is false, OFFHOOK sets
            // the flag, and the next IDLE unregisters.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                mOffHook = true;
            } else if (state == TelephonyManager.CALL_STATE_IDLE && mOffHook) {
                // The call has ended: stop listening.
                mOffHook = false;
                ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE))
                        .listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }
    };

    public interface PhoneListener {
        void onCallStateChanged(int state, String incomingNumber);
    }
}
