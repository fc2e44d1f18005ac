package com.dravitec.android.App.sp

import com.blankj.utilcode.util.SPUtils
import com.dravitec.android.App.constant.UserPreference

/**
 * The app's preferences (utilcode SPUtils, default file).
 */
class JkxSP private constructor() {

    val sp: SPUtils
        get() = SPUtils.getInstance()

    /** False when the backend setting points at the test server. */
    val isRealOs: Boolean
        get() = !UserPreference.isTestServer()

    fun clearLoginInfo() {
        sp.remove(UserPreference.SP_IS_LOGIN)
    }

    companion object {
        private val INSTANCE = JkxSP()

        @JvmStatic
        fun getInstance(): JkxSP = INSTANCE
    }
}
