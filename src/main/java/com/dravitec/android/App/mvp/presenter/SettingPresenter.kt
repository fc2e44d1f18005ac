/*
 * Binds BasePresenter to the ISettingContract view, adding no members.
 */
package com.dravitec.android.App.mvp.presenter

import com.dravitec.android.App.mvp.contract.ISettingContract

class SettingPresenter : BasePresenter<ISettingContract.View>()
