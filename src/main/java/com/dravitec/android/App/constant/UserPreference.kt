package com.dravitec.android.App.constant

import com.blankj.utilcode.util.SPUtils
import java.net.URI

/**
 * Preference keys and the backend addresses (all under the base URL setting).
 */
object UserPreference {
    const val SP_IS_SHOW_UPDATE = "sp_is_show_update"
    const val SP_IS_LOGIN = "sp_is_login"
    const val HELP_PHONE_SP = "sp_help_phone"
    const val HELP_PHONE = "4000-000-000"
    const val PHONE_DETECTION_DEVICENAME = "phone_detection_device_name"
    const val PHONE_DETECTION_DEVICEID = "phone_detection_device_id"

    /** Backend base URL setting (SPUtils default file); unset means [DEFAULT_BASE_URL]. */
    const val BASE_URL_SP = "sp_base_url"
    const val DEFAULT_BASE_URL = "http://localhost:8089/"

    /** The test server is the backend's "test/" path. */
    const val TEST_PATH = "test/"

    /** The backend base URL, ending with "/". */
    @JvmStatic
    fun baseUrl(): String {
        val url = SPUtils.getInstance().getString(BASE_URL_SP, DEFAULT_BASE_URL)
        return if (url.endsWith("/")) url else "$url/"
    }

    /** True when the base URL points at the test server path. */
    @JvmStatic
    fun isTestServer(): Boolean = URI(baseUrl()).path.startsWith("/$TEST_PATH")

    private fun hostUrl(): String = URI(baseUrl()).resolve("/").toString()

    val WEB_URL_ABOUT_ME_REAL: String get() = hostUrl() + "about.html"
    val WEB_URL_ABOUT_ME_TEST: String get() = hostUrl() + TEST_PATH + "about.html"
    val WEB_URL_PRIVACY_POLICY: String get() = baseUrl() + "privacy.html"
}
