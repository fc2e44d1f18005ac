package com.dravitec.android.App.utils.web

import android.content.Context
import android.net.Uri
import com.alibaba.android.arouter.launcher.ARouter
import com.dravitec.android.App.constant.UserPreference

object OrderUtils {

    /**
     * Opens the backend's order page of the picked model in the web screen; [context] may be null
     * (ARouter then starts it from the application).
     */
    @JvmStatic
    fun openWel(categoryId: String?, brandId: String?, deviceId: String?, context: Context?) {
        val url = Uri.parse(UserPreference.baseUrl() + "order.html").buildUpon()
            .appendQueryParameter("categoryId", categoryId ?: "")
            .appendQueryParameter("brandId", brandId ?: "")
            .appendQueryParameter("deviceId", deviceId ?: "")
            .build().toString()
        ARouter.getInstance().build("/app/web_js").withString("url", url).navigation(context)
    }
}
