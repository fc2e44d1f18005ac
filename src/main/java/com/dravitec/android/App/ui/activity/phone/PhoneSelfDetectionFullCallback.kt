/*
 * Handles the result of the fingerprint permission request. When granted, it resets the activity's
 * fingerprint core and then takes one of two paths. If PhoneSelfUtils says fingerprint is not
 * supported, it offers to open fingerprint settings. Otherwise it sets the fingerprint flags,
 * starts authentication and posts message 2 to the activity's handler. Denial reports status 3.
 */
package com.dravitec.android.App.ui.activity.phone

import android.view.View

import com.blankj.utilcode.util.PermissionUtils
import com.company.common.ui.widget.window.IosPopupPhoneDialog
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils
import com.dravitec.android.App.utils.phonedetection.finger.FingerprintUtil

/**
 * @描述: 指纹检测权限回调
 */

class PhoneSelfDetectionFullCallback(private val activity: PhoneDetectionActivity) : PermissionUtils.FullCallback {
    override fun onGranted(permissionsGranted: List<String>) {
        // mFingerprintCore must not be null here, because !! throws otherwise. The failure count
        // is reset and any earlier authentication is cancelled before either path runs.
        activity.mFingerprintCore!!.setmFailedTimes()
        activity.mFingerprintCore!!.setCancel()
        if (!PhoneSelfUtils.supportFingerprint(activity.contexts)) {
            val dialog = IosPopupPhoneDialog(activity.baseActivity)
            dialog.setDialogCancelable(true)
            dialog.setOnKeyBack(true)
            // Closing with the back key and pressing "不允许" both clear mAnimationNext and report
            // status 3.
            dialog.setDialogOnKeyBackListener(object : IosPopupPhoneDialog.DialogOnKeyBackListener {
                override fun onCancel() {
                    activity.mAnimationNext = false
                    activity.notifyAdapter("指纹功能", 3)
                }
            })
            dialog.setTitle("是否现在添加指纹")
            dialog.setMessage("触控ID不可用")
            dialog.setNegativeButton("不允许", View.OnClickListener {
                activity.mAnimationNext = false
                activity.notifyAdapter("指纹功能", 3)
            })
            dialog.setPositiveButton("好", View.OnClickListener {
                activity.mAnimationNext = false
                // Both flags are set before the settings page opens; this path reports no status.
                activity.IS_FINGER_C = true
                activity.IS_FINGER_C_HomeTx = true
                FingerprintUtil.openFingerPrintSettingPage(activity.contexts)
            })
            dialog.show()
            // Returning here means authentication never starts without fingerprint support.
            return
        }
        activity.IS_FINGER_C_Home = true
        activity.IS_FINGER_C = true
        activity.mFingerprintCore!!.startAuthenticate()
        activity.mHandler.sendEmptyMessage(2)
    }

    override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
        // Denial reports status 3 without clearing mAnimationNext, unlike the dialog paths.
        activity.notifyAdapter("指纹功能", 3)
    }
}
