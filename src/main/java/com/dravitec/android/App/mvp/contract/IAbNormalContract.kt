package com.dravitec.android.App.mvp.contract

import com.dravitec.android.App.mvp.model.response.SmsByMalResponse

interface IAbNormalContract {
    interface View {
        /** (true, data) with the repair quotes of the abnormal items, (false, null) when the request failed. */
        fun onResponseSmsMyMal(isSuccess: Boolean, data: SmsByMalResponse?)
    }
}
