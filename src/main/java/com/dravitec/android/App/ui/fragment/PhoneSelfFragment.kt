/*
 * Runs a step-by-step phone self-check over the rows of a PhoneSelfAdapter list. Each step marks
 * its row as status 2 and tests one part, directly or through a dialog, permission request,
 * settings page or routed screen, then reports a status to notifyAdapter, which starts the next
 * step or the next undetected row. Results arrive through mHandler, onActivityResult (forwarded by
 * PhoneInspectionActivity), onResume after settings pages, and a Bluetooth state receiver.
 * setProgress posts EventBus progress from the rows with status 0 or 1. After the Bluetooth step,
 * detFinish collects abnormal (1) and undetected (3) rows, offers a rerun of the undetected ones,
 * and detFinishAll shows the report.
 */
package com.dravitec.android.App.ui.fragment

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.company.common.ui.widget.window.IosPopupDialog
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientFragment
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.event.PhoneSelfEvent
import com.dravitec.android.App.mvp.contract.PhoneSelfContract
import com.dravitec.android.App.mvp.presenter.PhonePresenter
import com.dravitec.android.App.ui.activity.phone.PhoneInspectionActivity
import com.dravitec.android.App.ui.adapter.PhoneSelfAdapter
import com.dravitec.android.App.ui.widget.FullyLinearLayoutManager
import com.dravitec.android.App.ui.widget.HeaderScrollHelper
import com.dravitec.android.App.ui.widget.HeaderViewPager
import com.dravitec.android.App.ui.widget.phone.OnActivityResult
import com.dravitec.android.App.ui.widget.phone.OnStartClicListener
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils
import com.dravitec.android.App.utils.phonedetection.finger.FingerDialog
import com.dravitec.android.App.utils.phonedetection.finger.FingerprintCore
import com.dravitec.android.App.utils.phonedetection.finger.FingerprintUtil
import com.dravitec.android.App.utils.phonedetection.finger.KeyguardLockScreenManager
import com.dravitec.android.App.utils.phonedetection.telphone.PhoneManager

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_phone.*
import org.greenrobot.eventbus.EventBus

class PhoneSelfFragment : BaseMvpJkxClientFragment<PhoneSelfContract.View, PhonePresenter>(), PhoneSelfContract.View,
    HeaderScrollHelper.ScrollableContainer, OnStartClicListener,
    OnActivityResult {

    /**
     * Looks up the list through the fragment's view, so this works only after the view exists;
     * before that, view!! throws.
     */
    override fun getScrollableView(): View {
        return view!!.findViewById<RecyclerView>(R.id.phoneSelfRecycle)
    }

    /**
     * Fixed in initView from the adapter's row count; setProgress posts 100 once the finished
     * count reaches this value minus one.
     */
    private var mPhoneListSize: Int = 0

    /**
     * Set in onAttach by casting the host, so any other host activity makes the cast throw before
     * a check can start.
     */
    private var contexts: PhoneInspectionActivity? = null

    /**
     * Set when the Wi-Fi prompt is shown, so that onResume knows to re-check row 1 when the user
     * returns from the Wi-Fi settings page.
     */
    private var IS_WIFI_C = false
    private var IS_BLUETOOTH_C = false

    /**
     * Set just before the fingerprint settings page opens; onResume clears it and re-checks row
     * 10.
     */
    internal var IS_FINGER_C = false


    // what: 0/1 result of item 0, 2 fingerprint dialog, 3 Bluetooth prompt, 4 summary, 5 final report
    val mHandler = object : Handler(Looper.getMainLooper()) {
        // The handler runs on the main looper, so dialogs and adapter updates requested from
        // background callbacks such as the compass check happen on the UI thread.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                0 -> {
                    // IS_ONLY lets only the first compass message advance the run: message 0
                    // stores status 1 on row 0 and message 1 stores status 0, then the flag is
                    // cleared and later compass messages change nothing until onClicListener sets
                    // it again.
                    if (IS_ONLY) {
                        notifyAdapter(0, 1, 1)
                    }
                    IS_ONLY = false
                }
                1 -> {
                    if (IS_ONLY) {
                        notifyAdapter(0, 0, 1)

                    }
                    IS_ONLY = false
                }
                // Shows the fingerprint dialog for row 10 while FingerprintCore authenticates; the
                // outcome comes back through mResultListener.
                2 -> openFinger(10)
                3 -> {
                    // Request code 505 has no case in onActivityResult, so the return from
                    // Bluetooth settings is handled only by onResume and stateChangeReceiver.
                    IosPopupDialog(baseActivity).setDialogCancelable(false).setTitle("请连接蓝牙")
                        .setPositiveButton(
                            "确认"
                        ) { startActivityForResult(Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 505) }.show()
                }
                4 -> {
                    // Progress is recomputed before the summary so the Bluetooth row's result is
                    // already counted.
                    setProgress()
                    detFinish()
                }
                5 -> {
                    setProgress()
                    detFinishAll()
                }
            }
        }
    }

    // Re-checks items whose settings page was opened during detection
    override fun onResume() {
        super.onResume()
        // Each flag is set just before the user is sent to a settings page. The Wi-Fi and
        // fingerprint flags are cleared first and the row is re-checked once on return; the
        // Bluetooth flag stays set until stateChangeReceiver sees Bluetooth on.
        if (IS_WIFI_C) {
            IS_WIFI_C = false
            // Row 1 gets 0 if Wi-Fi is now good and 1 if not; either way the run continues with
            // step 2.
            if (PhoneSelfUtils.isWifiIsGood(contexts)) {
                notifyAdapter(1, 0, 2)
            } else {
                notifyAdapter(1, 1, 2)
            }
        }
        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
        if (defaultAdapter != null) {
            // regiestBroast ignores repeat calls, so the receiver is registered on the first
            // resume that finds an adapter and stays registered across later resumes.
            regiestBroast()
        }
        if (IS_BLUETOOTH_C) {
            if (defaultAdapter != null) {
                // Bluetooth status set here is 0 when the adapter is enabled and 3 when it is not.
                // setData refreshes only this row and does not advance the chain. The row is 10
                // without fingerprint hardware, as in the Bluetooth step.
                val row = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && FingerprintCore.getFingerprintManager(contexts)!!.isHardwareDetected) 11 else 10
                val phoneData = mSelfAdapter!!.getItem(row)
                if (defaultAdapter.isEnabled) {
                    phoneData.status = 0
                } else {
                    phoneData.status = 3
                }
                mSelfAdapter!!.setData(row, phoneData)
            }
        }
        if (IS_FINGER_C) {
            IS_FINGER_C = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // mFingerprintCore exists only when initFinger ran, which happens under the same
                // SDK check as the line above.
                if (mFingerprintCore!!.isSupport) {
                    if (!mFingerprintCore!!.isHasEnrolledFingerprints) {
                        // No enrolled fingerprint gives status 3 (undetected); a supported device
                        // with fingerprints gives 0 and an unsupported one gives 1, and every
                        // branch continues with step 11.
                        notifyAdapter(10, 3, 11)
                        return
                    }
                    if (mFingerprintCore!!.isAuthenticating) {
                        notifyAdapter(10, 0, 11)
                    } else {
                        notifyAdapter(10, 0, 11)
                    }
                } else {
                    notifyAdapter(10, 1, 11)
                }
            }
        }
    }

    /**
     * Called by the host's start button. It resets everything a full run depends on: the compass
     * gate, the full-run mode, the progress index and the fingerprint failure count, then starts
     * at row 0.
     */
    override fun onClicListener() {
        IS_ONLY = true
        ALL_OR_ONLY = true
        mIndex = 0
        mFingerNumber = 0
        phoneSelfDetection(0)
    }

    // Registered once, on the first resume, until onDestroy.
    private var mReceiverRegistered = false

    /**
     * Registers on the activity, not the fragment, so onDestroy must unregister from the same
     * activity.
     */
    private fun regiestBroast() {
        if (mReceiverRegistered) return
        mReceiverRegistered = true
        val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        activity!!.registerReceiver(stateChangeReceiver, intentFilter)
    }

    private fun initFinger() {
        // The result listener is attached here, so fingerprint success or failure reaches
        // notifyAdapter through mResultListener.
        mFingerprintCore = FingerprintCore(contexts)
        mFingerprintCore!!.setFingerprintManager(mResultListener)
        mKeyguardLockScreenManager = KeyguardLockScreenManager(contexts)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Unregisters under the same adapter-present condition under which onResume registered the
        // receiver.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            activity!!.unregisterReceiver(stateChangeReceiver)
        }
    }

    /**
     * The adapter must be created before initListener and before any step runs, since every later
     * method reaches it through mSelfAdapter!!.
     */
    override fun initView(rootView: View?) {
        initView()
        initListener()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initFinger()
        }
    }

    override fun createPresenter(): PhonePresenter {
        return PhonePresenter()
    }


    /**
     * Returns a new, unconfigured fragment; scrollableLayouts is not stored.
     */
    fun newInstance(scrollableLayouts: HeaderViewPager): PhoneSelfFragment {
        return PhoneSelfFragment()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registering this fragment as both listeners lets the host forward its start-button
        // clicks and the results of screens started from it.
        contexts = context as PhoneInspectionActivity
        contexts!!.setStartClickListener(this)
        contexts!!.setmOnActivityResult(this)
    }


    fun initView() {
        // Row positions in this list double as step ids, so phoneSelfDetection(n) marks and tests
        // row n, except that the Bluetooth step may use row 10.
        mSelfAdapter = PhoneSelfAdapter()
        phoneSelfRecycle.layoutManager = FullyLinearLayoutManager(contexts)
        phoneSelfRecycle.adapter = mSelfAdapter!!
        mSelfAdapter!!.setNewData(PhoneSelfUtils.phoneList(contexts))
        mPhoneListSize = mSelfAdapter!!.data.size
        // Used by mResultListener for a 45 ms buzz on each fingerprint attempt.
        mVibrator = contexts!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }


    fun initListener() {
        // The click handler is empty, so tapping a row starts nothing; checks run only through the
        // start button or the rerun of undetected rows.
        mSelfAdapter!!.setOnItemClickListener { adapter, view, position ->
        }
    }


    /**
     * Percentage points per finished row: with 5 rows at status 0 or 1, setProgress posts 5 × 8 =
     * 40.
     */
    private var mProgressVol = 8


    /**
     * Marks the step's row as in progress (status 2), then runs the test for that step; each
     * branch ends either synchronously in notifyAdapter or in a callback that later calls it, and
     * that call starts the next step.
     */
    private fun phoneSelfDetection(currentId: Int) {
        Log.e("PhoneSelfFragment", "" + currentId)
        setProgress()
        if (currentId == 11) {
            // Step 11 is the Bluetooth check; it uses row 11 when fingerprint hardware is detected
            // and row 10 otherwise, the same choice made in the step itself, in onResume and in
            // the receiver.
            var row = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val mFingerManager = FingerprintCore.getFingerprintManager(contexts)!!
                if (mFingerManager.isHardwareDetected) {
                    11
                } else {
                    10
                }

            } else
                10
            var phoneData = mSelfAdapter!!.getItem(row)
            phoneData.status = 2
            mSelfAdapter!!.setData(row, phoneData)
        }
        else {
            var phoneData = mSelfAdapter!!.getItem(currentId)
            phoneData.status = 2
            mSelfAdapter!!.setData(currentId, phoneData)
        }
        when (currentId) {
            0 -> {
                // The compass result arrives later as handler message 0 or 1, not as a return
                // value.
                PhoneSelfUtils.isCompass(activity, mHandler)
            }
            1 -> {
                // When Wi-Fi is not good, the run pauses on the prompt and resumes only through
                // onResume once the user comes back from the settings page.
                if (PhoneSelfUtils.isWifiIsGood(activity)) {
                    notifyAdapter(currentId, 0, currentId + 1)
                } else {
                    IS_WIFI_C = true
                    IosPopupDialog(baseActivity).setDialogCancelable(false).setTitle("请连接WIFI")
                        .setPositiveButton(
                            "确认"
                        ) { startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }.show()
                }

            }
            2 -> {
                // Both checks run before the speaker is closed, and the row passes only if both
                // are true.
                var Microphone = PhoneSelfUtils.isMicrophoneGood(activity)
                var Speaker = PhoneSelfUtils.isSpeakerGood(activity)
                PhoneSelfUtils.CloseSpeaker(activity)
                if (Microphone && Speaker) {
                    notifyAdapter(currentId, 0, currentId + 1)
                } else {
                    notifyAdapter(currentId, 1, currentId + 1)
                }
            }
            3 -> {
                // Declining gives status 3 and moves on. Accepting asks for CALL_PHONE; once it is
                // granted, PhoneManager places the call, and only the off-hook state opens the
                // question whose buttons store 0 or 1. A denied permission gives status 1.
                IosPopupDialog(baseActivity).setDialogCancelable(false).setTitle("拨打114")
                    .setMessage("确认通话功能是否正常").setNegativeButton(
                        "不允许"
                    ) { notifyAdapter(currentId, 3, currentId + 1) }.setPositiveButton("允许") {
                        PermissionUtils.permission("android.permission.CALL_PHONE")
                            .callback(object : PermissionUtils.FullCallback {
                                override fun onGranted(permissionsGranted: List<String>) {
                                    PhoneManager.getInstance(contexts).setNeedCallback(true).setPhoneNum("114")
                                        .setPhoneListener(object : PhoneManager.PhoneListener {
                                            override fun onCallStateChanged(phoneState: Int, str: String?) {
                                                when (phoneState) {
                                                    TelephonyManager.CALL_STATE_OFFHOOK -> IosPopupDialog(baseActivity)
                                                        .setTitle("能否听到通话语音")
                                                        .setDialogCancelable(false).setNegativeButton(
                                                            "听不到"
                                                        ) { notifyAdapter(currentId, 1, currentId + 1) }
                                                        .setPositiveButton("听得到") {
                                                            notifyAdapter(
                                                                currentId,
                                                                0,
                                                                currentId + 1
                                                            )
                                                        }.show()
                                                    else -> {

                                                    }
                                                }
                                            }
                                        })
                                        .start()

                                }

                                override fun onDenied(
                                    permissionsDeniedForever: List<String>,
                                    permissionsDenied: List<String>
                                ) {
                                    notifyAdapter(currentId, 1, currentId + 1)
                                }
                            }).request()
                    }.show()
            }
            4 -> {
                // The row passes or fails on PhoneSelfUtils.HasProxSense alone, and the run
                // continues with step 5.
                if (PhoneSelfUtils.HasProxSense(context)) {
                    notifyAdapter(currentId, 0, currentId + 1)
                } else {
                    notifyAdapter(currentId, 1, currentId + 1)
                }
            }
            5 -> {
                // Touch and screen checks run in routed screens started with request codes 101 and
                // 202; their results come back through onActivityResult.
                ARouter.getInstance().build("/app/phoneselftouch")
                    .navigation(activity, 101)
            }
            6 -> {
                ARouter.getInstance().build("/app/phoneselflcd")
                    .navigation(activity, 202)
            }
            // Volume keys reach this dialog through its key listener. Volume down counts only
            // after volume up has set volumeUpPressed, so pressing down first does nothing. The
            // negative button marks the row abnormal.
            7 -> {
                // Cleared so that only a volume-up pressed in this dialog can unlock volume-down.
                volumeUpPressed = false
                mVolumeDialog = IosPopupDialog(baseActivity)
                mVolumeDialog!!.setTitle("请按下音量增大键")
                mVolumeDialog!!.setOnKeyDown(true)
                mVolumeDialog!!.setNegativeButton("异常") { notifyAdapter(currentId, 1, currentId + 1) }
                mVolumeDialog!!.setDialogOnKeyDownListener(object : IosPopupDialog.DialogOnKeyDownListener {
                    override fun onKeyDownListener(keyCode: Int, event: KeyEvent?) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_VOLUME_UP -> {
                                volumeUpPressed = true
                                mVolumeDialog!!.setTitle("请按下音量减小键")
                                mVolumeDialog!!.show()
                            }
                            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                                if (volumeUpPressed) {
                                    mVolumeDialog!!.dismiss()
                                    notifyAdapter(currentId, 0, currentId + 1)
                                }
                            }
                        }

                    }

                })
                mVolumeDialog!!.show()

            }
            8 -> {

                // Front and back camera checks use the same routed screen with status extra 1
                // (code 303) or 0 (code 404); a denied camera permission marks the row 1 and moves
                // on.
                PermissionUtils.permission(PermissionConstants.CAMERA).callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        ARouter.getInstance().build("/app/phoneselfcamera").withInt("status", 1)
                            .navigation(activity, 303)
                    }

                    override fun onDenied(
                        permissionsDeniedForever: MutableList<String>,
                        permissionsDenied: MutableList<String>
                    ) {
                        notifyAdapter(currentId, 1, currentId + 1)
                    }

                }).request()
            }
            9 -> {
                PermissionUtils.permission(PermissionConstants.CAMERA).callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        ARouter.getInstance().build("/app/phoneselfcamera").withInt("status", 0)
                            .navigation(activity, 404)
                    }

                    override fun onDenied(
                        permissionsDeniedForever: MutableList<String>,
                        permissionsDenied: MutableList<String>
                    ) {
                        notifyAdapter(currentId, 1, currentId + 1)

                    }

                }).request()
            }
            10 -> {
                // Without fingerprint hardware, or below Android M, the step goes on to Bluetooth
                // (full run) or to the next undetected row, leaving row 10's status as it is.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var mFingerManager = FingerprintCore.getFingerprintManager(contexts)!!
                    if (!mFingerManager.isHardwareDetected) {
                        if (!ALL_OR_ONLY) {
                            onlyDect()
                        } else {
                            phoneSelfDetection(11)
                        }
                        return
                    }
                    // Once the permission is granted, an enrolled fingerprint with
                    // isAuthenticating true, or an unsupported core, opens the fingerprint dialog
                    // through message 2. The other cases offer the settings page (setting
                    // IS_FINGER_C) or a skip that stores status 3; a denied permission also stores
                    // 3.
                    PermissionUtils.permission("android.permission.USE_FINGERPRINT")
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: List<String>) {
                                if (mFingerprintCore!!.isSupport) {
                                    if (mFingerprintCore!!.isHasEnrolledFingerprints) {
                                        if (mFingerprintCore!!.isAuthenticating) {
                                            mHandler.sendEmptyMessage(2)
                                        } else {

                                            IosPopupDialog(baseActivity).setDialogCancelable(false).setTitle("触控ID未开启")
                                                .setMessage("是否现在开启指纹识别")
                                                .setNegativeButton(
                                                    "取消"
                                                ) { notifyAdapter(currentId, 3, currentId + 1) }
                                                .setPositiveButton("开启") {
                                                    IS_FINGER_C = true
                                                    FingerprintUtil.openFingerPrintSettingPage(contexts)
                                                }.show()

                                        }
                                    } else {
                                        IosPopupDialog(baseActivity).setDialogCancelable(false).setTitle("触控ID不可用")
                                            .setMessage("是否现在添加指纹")
                                            .setNegativeButton(
                                                "跳过"
                                            ) { notifyAdapter(currentId, 3, currentId + 1) }
                                            .setPositiveButton("添加") {
                                                IS_FINGER_C = true
                                                FingerprintUtil.openFingerPrintSettingPage(contexts)
                                            }.show()

                                    }
                                } else {
                                    mHandler.sendEmptyMessage(2)
                                }
                            }

                            override fun onDenied(
                                permissionsDeniedForever: List<String>,
                                permissionsDenied: List<String>
                            ) {
                                notifyAdapter(currentId, 3, currentId + 1)
                            }
                        }).request()

                } else {
                    if (!ALL_OR_ONLY) {
                        onlyDect()
                    } else
                        phoneSelfDetection(11)
                    return
                }
            }
            // Same row choice as at the top of this method, so the status shown and the status
            // read by detFinish land on the same row.
            11 -> {
                var row = 11
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    var mFingerManager = FingerprintCore.getFingerprintManager(contexts)!!
                    if (!mFingerManager.isHardwareDetected) {
                        row = 10
                    }
                } else
                    row = 10
                // Enabled Bluetooth gives status 0 and goes to the summary (message 4); disabled
                // sets IS_BLUETOOTH_C and shows the prompt (message 3). No adapter or a denied
                // permission stores status 1 with setData and posts no message.
                PermissionUtils.permission("android.permission.BLUETOOTH")
                    .callback(object : PermissionUtils.FullCallback {
                        override fun onGranted(permissionsGranted: List<String>) {
                            val adapter = BluetoothAdapter.getDefaultAdapter()
                            if (null != adapter) {
                                if (adapter.isEnabled) {
                                    mSelfAdapter!!.getItem(row).status = 0
                                    mSelfAdapter!!.setData(row, mSelfAdapter!!.getItem(row))
                                    mHandler.sendEmptyMessage(4)
                                } else {
                                    IS_BLUETOOTH_C = true
                                    mHandler.sendEmptyMessage(3)
                                }
                            } else {
                                mSelfAdapter!!.getItem(row).status = 1
                                mSelfAdapter!!.setData(row, mSelfAdapter!!.getItem(row))
                            }
                        }

                        override fun onDenied(
                            permissionsDeniedForever: List<String>,
                            permissionsDenied: List<String>
                        ) {
                            mSelfAdapter!!.getItem(row).status = 1
                            mSelfAdapter!!.setData(row, mSelfAdapter!!.getItem(row))
                        }
                    }).request()
            }
        }
    }


    /**
     * currentId picks the row; cancelling stores status 3 on it and always continues with step 11.
     */
    internal fun openFinger(currentId: Int) {
        mFingerDialog = FingerDialog(baseActivity)
        mFingerDialog!!.setTopImage(R.drawable.icon_fingerprint_normal)
        mFingerDialog!!.setTitle("“示例应用”的触控ID")
        mFingerDialog!!.setMessage("检测指纹识别功能")
        mFingerDialog!!.setNegativeButton("取消") { notifyAdapter(currentId, 3, 11) }
        mFingerDialog!!.show()
    }

    /**
     * All results pass through here: it stores the status, redraws the whole list and then
     * advances. In a full run it starts step currentId; in rerun mode it ignores currentId and
     * lets onlyDect choose the next undetected row.
     */
    internal fun notifyAdapter(position: Int, status: Int, currentId: Int) {
        mSelfAdapter!!.getItem(position).status = status
        mSelfAdapter!!.notifyDataSetChanged()
        if (!ALL_OR_ONLY) {
            onlyDect()
        } else {
            phoneSelfDetection(currentId)
        }
    }

    var mSelfAdapter: PhoneSelfAdapter? = null

    /**
     * Forwards results that the host activity receives for screens started with the activity, such
     * as the ARouter navigations above.
     */
    override fun OnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled; any other result leaves the row at status 2, starts no next
        // step and only recomputes progress.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                101 -> {
                    if (null != data) {
                        // Missing extras fall back to 3 for touch and 1 for the screen; a null
                        // Intent gives status 1.
                        notifyAdapter(5, data.getIntExtra("touch_statu", 3), 6)
                    } else
                        notifyAdapter(5, 1, 6)
                }
                202 -> {
                    if (null != data) {
                        notifyAdapter(6, data.getIntExtra("status", 1), 7)
                    } else
                        notifyAdapter(6, 1, 7)
                }
                303 -> {
                    if (null != data) {
                        // The default 4 means the extra is absent. Front absent and back present
                        // stores 3 on row 8 and runs step 9; front present and back absent stores
                        // front on row 8 and runs step 9. Otherwise both rows are set, an absent
                        // side becoming 3, and the run skips to step 10: front 0 with back 1 gives
                        // row 8 = 0, row 9 = 1, then step 10.
                        var cameraFront = data.getIntExtra("front", 4)
                        var cameraBack = data.getIntExtra("back", 4)
                        if (cameraFront == 4 && cameraBack != 4) {
                            notifyAdapter(8, if (cameraFront == 4) 3 else cameraFront, 9)
                        } else if (cameraFront != 4 && cameraBack == 4) {
                            notifyAdapter(8, cameraFront, 9)
                        } else {
                            if (cameraFront == 4) {
                                cameraFront = 3
                            }
                            if (cameraBack == 4) {
                                cameraBack = 3
                            }
                            mSelfAdapter!!.getItem(8).status = cameraFront
                            mSelfAdapter!!.getItem(9).status = cameraBack
                            mSelfAdapter!!.notifyDataSetChanged()
                            if (!ALL_OR_ONLY) {
                                onlyDect()
                            } else
                                phoneSelfDetection(10)
                        }
                    }
                }
                404 -> {
                    if (null != data) {
                        // The back result is stored as sent, defaulting to 4 when the extra is
                        // missing; a null Intent changes nothing.
                        notifyAdapter(9, data.getIntExtra("back", 4), 10)
                    }
                }
            }
        }
        // Runs for every result, including cancelled ones, so the progress bar stays in step with
        // the list.
        setProgress()
    }

    internal fun setProgress() {
        // Only statuses 0 and 1 count as finished; 2 (running) and 3 (undetected) do not. With 12
        // rows and 11 finished, it posts 88 and then 100.
        var countOK = 0
        val list = mSelfAdapter!!.data
        for (info in list) {
            when (info.status) {
                0 -> countOK += 1
                1 -> countOK += 1
            }
        }
        mIndex = countOK
        if (mIndex > 0)
            EventBus.getDefault().post(PhoneSelfEvent(mIndex * mProgressVol))
        if (mIndex == mPhoneListSize - 1) {
            EventBus.getDefault().post(PhoneSelfEvent(100F))
        }
    }

    var mFingerDialog: FingerDialog? = null

    /**
     * Counts failed fingerprint attempts in the current run; onClicListener resets it.
     */
    private var mFingerNumber: Int = 0

    var mFingerprintCore: FingerprintCore? = null

    private var mVibrator: Vibrator? = null

    var mKeyguardLockScreenManager: KeyguardLockScreenManager? = null


    /**
     * Success dismisses the dialog, buzzes and stores status 0 on row 10. Each failure buzzes, and
     * the second failure dismisses the dialog and stores status 1; both outcomes continue with
     * step 11.
     */
    var mResultListener: FingerprintCore.IFingerprintResultListener = object :
        FingerprintCore.IFingerprintResultListener {
        override fun onCancel() {
            TODO("not implemented")
        }

        override fun onAuthenticateSuccess() {
            mFingerDialog!!.dismiss()
            if (null != mVibrator)
                mVibrator!!.vibrate(45L)
            notifyAdapter(10, 0, 11)
        }

        override fun onAuthenticateError(errMsgId: Int) {

        }

        override fun onStartAuthenticateResult(isSuccess: Boolean) {

        }

        override fun onAuthenticateFailed(helpId: Int) {
            mFingerNumber += 1
            if (null != mVibrator)
                mVibrator!!.vibrate(45L)
            if (mFingerNumber == 2) {
                mFingerDialog!!.dismiss()
                notifyAdapter(10, 1, 11)
            }
        }

        override fun onFiveFails() {

        }

    }


    /**
     * Kept in a field so the key listener can change its title and dismiss it.
     */
    var mVolumeDialog: IosPopupDialog? = null

    /**
     * Position in undetectedList for the rerun; detFinish resets it to 0.
     */
    private var onlyCurrid: Int = 0


    /**
     * Gate for the compass result in mHandler; see messages 0 and 1.
     */
    var IS_ONLY = true
    /**
     * True during a full run, where each result starts the next step id. onlyDect sets it to
     * false, after which results go through onlyDect instead.
     */
    private var ALL_OR_ONLY = true
    /**
     * Holds the finished-row count from the last setProgress call.
     */
    private var mIndex = 0


    /**
     * Rebuilds both lists from the current statuses. With any status-3 rows, a dialog lists them:
     * giving up posts message 5 for the final report, and continuing starts onlyDect on them. With
     * none, the report follows at once. An empty adapter list does neither.
     */
    private fun detFinish() {
        var list = mSelfAdapter!!.data

        unusualList = ArrayList()
        undetectedList = ArrayList()
        onlyCurrid = 0
        if (null != list && list.size > 0) {
            unusualList?.run { clear() }
            undetectedList?.run { clear() }
            val count = list.size
            for (i in 0 until count) {
                val info = list[i]
                when (info.status) {
                    1 -> unusualList?.run { add(info) }
                    3 -> undetectedList?.run { add(info) }
                }
            }
            if (undetectedList != null && undetectedList!!.size > 0) {
                val content: String = "您有" + undetectedList!!.size + "项未检测，是否现在继续？"
                FingerDialog(baseActivity).setTitle("是否继续").setMessage(content).setRecycle(undetectedList)
                    .setNegativeButton("放弃") {
                        mHandler.sendEmptyMessage(5)
                    }
                    .setPositiveButton("继续") { onlyDect() }.show()
            } else {
                mHandler.sendEmptyMessage(5)
            }
        }
    }

    /**
     * Filled only by detFinish; onlyDect reads undetectedList with !!, so it must run after
     * detFinish.
     */
    private var unusualList: ArrayList<PhoneSelfBean>? = null
    private var undetectedList: ArrayList<PhoneSelfBean>? = null
    /**
     * Set by volume-up in the step 7 dialog and checked before volume-down counts.
     */
    private var volumeUpPressed = false

    /**
     * Lists the abnormal rows when there are any and shows the other message when there are none;
     * the button handlers here run no code.
     */
    private fun detFinishAll() {
        val dialog = FingerDialog(baseActivity)
        dialog.setTitle("检测完成")
        if (unusualList != null && unusualList!!.size > 0) {
            dialog.setMessage("检测到您的手机有" + unusualList!!.size + "个异常问题")
            dialog.setRecycle(unusualList)
            dialog.setDialogCancelable(false)
            dialog.setPositiveButton("我知道了") { }
        } else {
            dialog.setMessage("您的手机非常健康，没有故障\n识别到手机内存容量较小，建议升级内存")
            dialog.setNegativeButton("取消") { }
            dialog.setPositiveButton("立即升级") { }

        }
        dialog.show()
    }

    /**
     * Only STATE_ON while the run waits for Bluetooth (IS_BLUETOOTH_C) is acted on: the Bluetooth
     * row, at the same shifted position as the detection step, is marked normal and the summary
     * runs. Every other state change just recomputes the progress.
     */
    var stateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Int.MIN_VALUE is the fallback for a missing state extra and matches no case, so such
            // a broadcast only recomputes progress.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                BluetoothAdapter.STATE_ON -> if (IS_BLUETOOTH_C) {
                    IS_BLUETOOTH_C = false
                    var row = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val mFingerManager =
                            FingerprintCore.getFingerprintManager(contexts)!!
                        if (mFingerManager.isHardwareDetected) {
                            11
                        } else {
                            10
                        }

                    } else
                        10
                    mSelfAdapter!!.getItem(row).status = 0
                    mSelfAdapter!!.notifyDataSetChanged()
                    // Message 4 runs setProgress and then the detFinish summary, as when Bluetooth
                    // was already on during the step.
                    mHandler.sendEmptyMessage(4)
                }
            }
            setProgress()
        }
    }

    /**
     * Runs undetected rows one by one, using each bean's id as the step id, and posts the summary
     * once the index reaches the list size. With 2 undetected rows, calls run the first item, then
     * the second, and the third call finds onlyCurrid == 2 and posts message 4, which rebuilds the
     * lists in detFinish.
     */
    private fun onlyDect() {
        ALL_OR_ONLY = false
        if (onlyCurrid <= undetectedList!!.size - 1) {
            phoneSelfDetection(undetectedList!![onlyCurrid].id)
        }
        if (onlyCurrid == undetectedList!!.size) {
            mHandler.sendEmptyMessage(4)
        }
        onlyCurrid++
    }

    override fun getContentView(): Int {
        // Layout that must contain phoneSelfRecycle, which initView and getScrollableView use.
        return R.layout.fragment_phone
    }
}
