/*
 * Shows a short toast through the application context returned by Utils.getApp().
 */
package com.dravitec.android.App.utils

import android.widget.Toast
import com.blankj.utilcode.util.Utils

object ToastUtil {
    @JvmStatic
    fun show(msg: String) {
        Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show()
    }
}
