package com.dravitec.android.App.utils.homeUtils

import android.app.Activity
import android.os.Build
import java.math.BigDecimal
import java.math.RoundingMode

object HomeUtils {

    /** True when the activity's window has a display cutout (API 28+). */
    @JvmStatic
    fun hasNotchScreen(activity: Activity?): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                activity?.window?.decorView?.rootWindowInsets?.displayCutout != null

    /** a / b rounded half-up to [scale] decimals, e.g. divto(1, 3, 2) = 0.33f. */
    @JvmStatic
    fun divto(a: Int, b: Int, scale: Int): Float =
        BigDecimal(a).divide(BigDecimal(b), scale, RoundingMode.HALF_UP).toFloat()
}
