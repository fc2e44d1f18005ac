package com.dravitec.android.App.mvp.contract

/**
 * Phone self-inspection screens: the presenter calls nothing back.
 */
interface PhoneSelfContract {
    interface View
}
