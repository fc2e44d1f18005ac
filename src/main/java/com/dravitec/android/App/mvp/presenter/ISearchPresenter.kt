/*
 * Sends one search request per call: a null keyword goes out as an empty string, and the view gets
 * onResponseSearch(true, result), or (false, null) on failure, only while it is attached.
 */
package com.dravitec.android.App.mvp.presenter

import com.dravitec.android.App.mvp.contract.ISearchContract
import com.dravitec.android.App.mvp.model.response.BrandFBean
import java.net.URLEncoder

class ISearchPresenter : BasePresenter<ISearchContract.View>() {

    /** Models whose name or brand contains [keyWord], page [page] (20 a page). */
    fun requestPhoneSearch(keyWord: String?, page: Int) {
        get("api/phone/search?keyWord=${URLEncoder.encode(keyWord ?: "", "UTF-8")}&page=$page", BrandFBean::class.java)
            .subscribe({ view?.onResponseSearch(true, it) }, { view?.onResponseSearch(false, null) })
    }
}
