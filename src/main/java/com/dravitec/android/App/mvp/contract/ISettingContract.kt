/*
 * Settings screen callback for the app update check, carrying a success flag and a nullable
 * response.
 */
package com.dravitec.android.App.mvp.contract

import com.dravitec.android.App.mvp.model.response.AppVersionResponse

interface ISettingContract {
    interface View {
        fun onResponseAppUpdateData(isSuccess: Boolean, data: AppVersionResponse?)
    }
}
