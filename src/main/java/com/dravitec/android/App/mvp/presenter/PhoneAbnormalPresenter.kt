package com.dravitec.android.App.mvp.presenter

import com.dravitec.android.App.mvp.contract.IAbNormalContract
import com.dravitec.android.App.mvp.model.response.SmsByMalResponse
import java.net.URLEncoder

class PhoneAbnormalPresenter : BasePresenter<IAbNormalContract.View>() {

    /** Repair quotes of device [token] (the stored device id) for the comma-joined malfunction [ids]. */
    fun requestSmsMyMal(token: String, ids: String) {
        get("api/phone/quotes?deviceId=${URLEncoder.encode(token, "UTF-8")}&ids=${URLEncoder.encode(ids, "UTF-8")}",
            SmsByMalResponse::class.java)
            .subscribe({ view?.onResponseSmsMyMal(true, it) }, { view?.onResponseSmsMyMal(false, null) })
    }
}
