package com.company.common.utils;

import android.content.Context;

/**
 * Resource lookups through the application context. The Application calls init once in onCreate.
 */
public class ResUtils {

    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getColor(int colorRes) {
        return sContext.getResources().getColor(colorRes);
    }

    public static int getDimensionPixelSize(int dimenRes) {
        return sContext.getResources().getDimensionPixelSize(dimenRes);
    }
}
