/*
 * Opens the system security settings screen from any context; a null context does nothing.
 */
package com.dravitec.android.App.utils.phonedetection.finger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

public class FingerprintUtil {

    /** Opens the system security settings, where fingerprints are added and switched on. */
    public static void openFingerPrintSettingPage(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
