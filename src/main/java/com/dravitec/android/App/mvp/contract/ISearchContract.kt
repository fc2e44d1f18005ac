package com.dravitec.android.App.mvp.contract

import com.dravitec.android.App.mvp.model.response.BrandFBean

interface ISearchContract {
    interface View {
        /** (true, data) with the page of models found, (false, null) when the request failed. */
        fun onResponseSearch(isSuccess: Boolean, data: BrandFBean?)
    }
}
