/*
 * Turns numbered messages from the detection activity into result updates, dialogs and finishing
 * steps, running on the looper it is given. Messages 0 and 1 report the compass result once, 2
 * starts the fingerprint step, 3 asks for Bluetooth, 4 vibrates and finishes, and 5 finishes
 * everything. It keeps no state of its own: it reads and writes the activity's fields directly.
 */
package com.dravitec.android.App.ui.activity.phone

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View

import com.company.common.ui.widget.window.IosPopupPhoneDialog

/**
 * 检测页消息处理：指南针结果、指纹、蓝牙提示、振动结果及检测结束
 */
class PhoneDetectionHandler(private val activity: PhoneDetectionActivity, looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        // A null message gives a null what, so no branch matches and nothing happens; codes other
        // than 0 to 5 are ignored too.
        when (msg?.what) {
            0 -> {
                // IS_ONLY lets only the first of message 0 or 1 report; the flag is then cleared,
                // so later compass messages do nothing until the activity sets it again.
                if (activity.IS_ONLY) {
                    // Message 0 reports status 1 and message 1 reports status 0.
                    activity.notifyAdapter("指南针", 1)
                }
                activity.IS_ONLY = false
            }
            1 -> {
                if (activity.IS_ONLY) {
                    activity.notifyAdapter("指南针", 0)
                }
                activity.IS_ONLY = false
            }
            2 -> {
                activity.openFinger()
            }
            3 -> {
                val dialog = IosPopupPhoneDialog(activity.baseActivity)
                dialog.setDialogCancelable(true)
                dialog.setOnKeyBack(true)
                dialog.setTitle("请连接蓝牙")
                dialog.setDialogOnKeyBackListener(object : IosPopupPhoneDialog.DialogOnKeyBackListener {
                    override fun onCancel() {
                        dialog.dismiss()
                        // Closing with the back key and pressing skip do the same thing: clear
                        // mAnimationNext and report the Bluetooth item with status 3.
                        activity.mAnimationNext = false
                        activity.notifyAdapter("蓝牙", 3)
                    }
                })
                dialog.setNegativeButton("跳过", View.OnClickListener {
                    activity.mAnimationNext = false
                    activity.notifyAdapter("蓝牙", 3)
                })
                dialog.setPositiveButton("好", View.OnClickListener {
                    //去打开蓝牙
                    activity.IS_BLUETOOTH_C = true
                    val intent = Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS)
                    activity.startActivityForResult(intent, 505)
                })
                dialog.show()
            }
            4 -> {
                if (activity.mVibrator != null) {
                    if (activity.mNowStatus == 0) {
                        activity.mVibrator!!.vibrate(45L)
                        // The sleep blocks this handler's thread for as long as the vibration
                        // lasts (45 or 200 ms), so detFinish runs after it. For any other
                        // mNowStatus there is no vibration or wait, but detFinish still runs.
                        Thread.sleep(45L)
                    } else if (activity.mNowStatus == 1) {
                        activity.mVibrator!!.vibrate(200L)
                        Thread.sleep(200L)
                    }
                }
                activity.detFinish()
            }
            5 -> activity.detFinishAll()
        }
    }
}
