package com.company.common.utils;

import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts on the application context (see ResUtils.init).
 */
public class ToastUtils {

    /** Position flag for showShortToast(String, int): the middle of the screen. */
    public static final int POSITION_CENTER = 1;

    public static void showShortToast(String msg) {
        Toast.makeText(ResUtils.sContext, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param position 1 shows the toast in the middle of the screen, any other value at the default place
     */
    public static void showShortToast(String msg, int position) {
        Toast toast = Toast.makeText(ResUtils.sContext, msg, Toast.LENGTH_SHORT);
        if (position == POSITION_CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}
