/*
 * Binds BasePresenter to the PhoneSelfContract view, adding no members.
 */
package com.dravitec.android.App.mvp.presenter

import com.dravitec.android.App.mvp.contract.PhoneSelfContract

class PhonePresenter : BasePresenter<PhoneSelfContract.View>()
