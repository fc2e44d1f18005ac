/*
 * Looks up the system KeyguardManager once, at construction, and keeps it in a final field; a null
 * context leaves the field null.
 */
package com.dravitec.android.App.utils.phonedetection.finger;

import android.app.KeyguardManager;
import android.content.Context;

/** Holds the device's KeyguardManager for the fingerprint screens. */
public class KeyguardLockScreenManager {
    private final KeyguardManager mKeyguardManager;

    public KeyguardLockScreenManager(Context context) {
        mKeyguardManager = context == null ? null : (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }
}
