package com.dravitec.android.App.utils

object JkxStringUtils {
    /** True when [s] has a non-whitespace character. */
    @JvmStatic
    fun isNotBlank(s: String?): Boolean = !s.isNullOrBlank()
}
