/*
 * Tests calling when tapped: it asks for CALL_PHONE, and once granted has PhoneManager dial a
 * fixed number and listen for call state changes. When the call goes off-hook, the user is asked
 * whether the call audio was normal, and the answer is reported to the activity for the 通话功能 item.
 * If permission is denied, no call is placed and failure status 1 is reported right away.
 */
package com.dravitec.android.App.ui.activity.phone

import android.telephony.TelephonyManager
import android.view.View

import com.blankj.utilcode.util.PermissionUtils
import com.company.common.ui.widget.window.IosPopupPhoneDialog
import com.dravitec.android.App.utils.phonedetection.telphone.PhoneManager

/**
 * @描述: 通话功能检测，拨打电话后询问通话语音是否正常
 */
class PhoneSelfDetectionClickListener (private val activity: PhoneDetectionActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        PermissionUtils.permission("android.permission.CALL_PHONE")
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    // PhoneManager comes from getInstance with the activity's context. Its builder
                    // calls set the callback flag, the number and the listener, and start() comes
                    // last once it is set up.
                    PhoneManager
                        .getInstance(activity.contexts)
                        .setNeedCallback(true)
                        .setPhoneNum("114")
                        .setPhoneListener(object : PhoneManager.PhoneListener {
                            override fun onCallStateChanged(state: Int, incomingNumber: String) {
                                // Only CALL_STATE_OFFHOOK is handled; ringing and idle are
                                // ignored. Each off-hook event opens a new dialog.
                                when (state) {
                                    TelephonyManager.CALL_STATE_OFFHOOK -> {
                                        // If the activity is finishing, no dialog is shown and
                                        // this call reports no result.
                                        if (!activity.isFinishing)
                                            IosPopupPhoneDialog(activity.baseActivity)
                                                .setTitle("通话语音是否正常").setDialogCancelable(false)
                                                .setNegativeCancelButtonColor()
                                                .setNegativeButton("异常", View.OnClickListener {
                                                    // The dialog can't be cancelled, so one of the two
                                                    // buttons must report. Both clear mAnimationNext;
                                                    // "异常" sends status 1, which is the same code the
                                                    // denial path uses.
                                                    activity.mAnimationNext = false
                                                    activity.notifyAdapter("通话功能", 1)
                                                }).setPositiveButton("正常", View.OnClickListener {
                                                    activity.mAnimationNext = false
                                                    activity.notifyAdapter("通话功能", 0)
                                                }).show()
                                    }
                                }
                            }
                        }).start()
                }

                override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                    // Denial reports status 1 but leaves mAnimationNext unchanged, unlike the
                    // dialog buttons.
                    activity.notifyAdapter("通话功能", 1)
                }
            })
            .request()
    }

}
