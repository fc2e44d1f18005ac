/*
 * Runs a step-by-step phone self-check over a list of named rows shown in a RecyclerView, where
 * each row ends with status 0, 1 or 3. A run starts at the compass when the host activity forwards
 * its start click. Each check reports through notifyAdapter, which stores the status and calls
 * phoneSelfDetection with the next row's name, so every result starts the following step. Checks
 * that leave this screen come back through onActivityResult (request codes 101, 202, 303, 404), or
 * through onResume flags set before opening system settings. mHandler carries compass,
 * fingerprint, Bluetooth and finish events, and the last row triggers the summary dialogs.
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
import com.company.common.utils.ToastUtils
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

import org.greenrobot.eventbus.EventBus

/**
 * <pre>
 *     desc   : 自检新version
 * </pre>
 */
class PhoneSelfNewFragment : BaseMvpJkxClientFragment<PhoneSelfContract.View, PhonePresenter>()
    , PhoneSelfContract.View, HeaderScrollHelper.ScrollableContainer, OnStartClicListener, OnActivityResult {


    /**
     * Host activity, set by the cast in onAttach, so attaching this fragment to any other activity
     * type throws there. It serves as the context for the detection utilities.
     */
    private var contexts: PhoneInspectionActivity? = null
    /**
     * Created in initFinger, which runs only on API 23 and up; its result callbacks go to
     * mResultListener.
     */
    var mFingerprintCore: FingerprintCore? = null
    var mSelfAdapter: PhoneSelfAdapter? = null
    var mKeyguardLockScreenManager: KeyguardLockScreenManager? = null
    /**
     * Used for a 45 ms pulse on each fingerprint success or failure.
     */
    private var mVibrator: Vibrator? = null
    /**
     * Kept in a field because the key listener changes its title and dismisses it while the dialog
     * is open.
     */
    var mVolumeDialog: IosPopupDialog? = null
    /**
     * Prompt opened by openFinger; mResultListener dismisses it on success or on the second failed
     * attempt.
     */
    var mFingerDialog: FingerDialog? = null

    /**
     * Set just before the user is sent to the fingerprint settings page; onResume reads it, clears
     * it and records the fingerprint result on return.
     */
    private var IS_FINGER_C = false
    /**
     * Set when the Bluetooth step finds the adapter off; only stateChangeReceiver clears it, on
     * STATE_ON.
     */
    private var IS_BLUETOOTH_C = false
    /**
     * Set when Wi-Fi fails and the settings prompt is shown; onResume rechecks Wi-Fi once, then
     * clears it.
     */
    private var IS_WIFI_C = false
    /**
     * Gates the compass result: only the first handler message 0 or 1 after a start records a
     * status, then this turns false so later compass callbacks are dropped. onClicListener sets it
     * back to true.
     */
    var IS_ONLY = true
    /**
     * Row count taken in initView; notifyAdapter compares indexes against it to find the last row.
     */
    private var detectionNumber: Int = 0
    /**
     * True once volume up has been pressed in the current key check; volume down passes the check
     * only after that.
     */
    private var volumeUpPressed = false
    /**
     * Filled by its own phoneList call in initView; notifyAdapter walks it to find the row after
     * the one just reported.
     */
    private var detectionList: ArrayList<PhoneSelfBean>? = null
    /**
     * Rows with status 1, collected by detFinish and listed by detFinishAll.
     */
    private var unusualList: ArrayList<PhoneSelfBean>? = null
    /**
     * Rows with status 3, collected by detFinish and offered in the "continue?" dialog.
     */
    private var undetectedList: ArrayList<PhoneSelfBean>? = null
    /**
     * Failed fingerprint attempts in this run; reaching 2 ends the fingerprint check with status
     * 1. onClicListener resets it.
     */
    private var mFingerNumber: Int = 0
    /**
     * Count of rows with status 0 or 1, recomputed by setProgress.
     */
    private var mIndex: Int = 0
    /**
     * Progress points per finished row: 5 finished rows post 5 * 8 = 40.
     */
    private var mProgressVol = 8
    /**
     * Row count, compared by setProgress to decide when to post the 100 event.
     */
    private var mPhoneListSize: Int = 0

    override fun getContentView(): Int {
        return R.layout.fragment_phone
    }

    /**
     * Hands the recycler to HeaderScrollHelper; it reads the fragment's view, so it works only
     * once the view exists.
     */
    override fun getScrollableView(): View {
        return view!!.findViewById<RecyclerView>(R.id.phoneSelfRecycle)
    }

    fun newInstance(scrollableLayouts: HeaderViewPager): PhoneSelfNewFragment {
        return PhoneSelfNewFragment()
    }

    /**
     * Registers this fragment with the host activity as its start-click and activity-result
     * listener, so the activity's start button and forwarded results reach onClicListener and
     * OnActivityResult.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        contexts = context as PhoneInspectionActivity
        contexts!!.setStartClickListener(this)
        contexts!!.setmOnActivityResult(this)
    }

    /**
     * Creates and fills the adapter and sets the row counts. It must run before initListener and
     * before any check, since those dereference mSelfAdapter with !!.
     */
    fun initView() {
        mSelfAdapter = PhoneSelfAdapter()
        view!!.findViewById<RecyclerView>(R.id.phoneSelfRecycle).apply {
            layoutManager = FullyLinearLayoutManager(contexts)
        }
        view!!.findViewById<RecyclerView>(R.id.phoneSelfRecycle).adapter = mSelfAdapter
        mSelfAdapter!!.setNewData(PhoneSelfUtils.phoneList(contexts))
        // The row order used by notifyAdapter comes from this list, while the rows on screen come
        // from the adapter's data set just above.
        detectionList = PhoneSelfUtils.phoneList(contexts)
        detectionNumber = detectionList!!.size
        mPhoneListSize = detectionNumber

        // Stored for the fingerprint listener, which checks it for null before vibrating.
        mVibrator = contexts!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    /**
     * Picks up results of steps that sent the user to system settings. Each notifyAdapter call
     * here also starts the next step of the run.
     */
    override fun onResume() {
        super.onResume()
        if (IS_WIFI_C) {
            IS_WIFI_C = false
            // Wi-Fi is checked again on return: connected gives status 0, otherwise 1, and the run
            // goes on either way.
            if (PhoneSelfUtils.isWifiIsGood(contexts))
                notifyAdapter("无线Wi-fi", 0)
            else
                notifyAdapter("无线Wi-fi", 1)
        }

        // Checked on every resume; regiestBroast's own flag keeps the receiver registered only
        // once.
        val mAdapter = BluetoothAdapter.getDefaultAdapter()
        if (mAdapter != null)
            regiestBroast()

        // IS_BLUETOOTH_C stays set until stateChangeReceiver sees Bluetooth on and goes on with the
        // run; on return the row only shows the adapter's state.
        if (IS_BLUETOOTH_C) {
            if (mAdapter != null) {
                // The Bluetooth row is read at fixed position 11 of the adapter data.
                val phoneSelfBean = mSelfAdapter!!.getItem(11)
                if (mAdapter.isEnabled)
                    phoneSelfBean.status = 0
                else
                    phoneSelfBean.status = 3
                mSelfAdapter!!.setData(11, phoneSelfBean)
            }
        }

        // On return from fingerprint settings: no enrolled finger gives 3, an enrolled finger
        // gives 0 whether or not authentication is running, and no fingerprint support gives 1.
        if (IS_FINGER_C) {
            IS_FINGER_C = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (mFingerprintCore!!.isSupport) {
                    if (!mFingerprintCore!!.isHasEnrolledFingerprints) {
                        notifyAdapter("指纹功能", 3)
                        return
                    }
                    if (mFingerprintCore!!.isAuthenticating) {
                        notifyAdapter("指纹功能", 0)
                    } else {
                        notifyAdapter("指纹功能", 0)
                    }
                } else {
                    notifyAdapter("指纹功能", 1)
                }
        }
    }

    /**
     * Resets the compass gate and both counters and starts at the compass; every later step
     * follows through notifyAdapter.
     */
    override fun onClicListener() { //开始检测
        IS_ONLY = true
        mIndex = 0
        mFingerNumber = 0
        phoneSelfDetection("指南针")
    }

    // Registered once, on the first resume, until onDestroy.
    private var mReceiverRegistered = false

    /**
     * The mReceiverRegistered flag stops repeated resumes from registering stateChangeReceiver
     * twice.
     */
    private fun regiestBroast() {
        if (mReceiverRegistered) return
        mReceiverRegistered = true
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        activity!!.registerReceiver(stateChangeReceiver, filter)
    }

    /**
     * Called from initView(rootView) only on API 23 and up; the result listener is attached here,
     * before any authentication can start.
     */
    private fun initFinger() {
        mFingerprintCore = FingerprintCore(contexts)
        mFingerprintCore!!.setFingerprintManager(mResultListener)
        mKeyguardLockScreenManager = KeyguardLockScreenManager(contexts)
    }

    /**
     * Unregisters under the same adapter-exists condition that onResume uses before registering.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (BluetoothAdapter.getDefaultAdapter() != null)
            activity!!.unregisterReceiver(stateChangeReceiver)
    }

    /**
     * Order matters: initView creates mSelfAdapter, which initListener then uses, and the
     * fingerprint objects are only created on API 23 and up.
     */
    override fun initView(rootView: View?) {
        initView()
        initListener()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            initFinger()
    }

    override fun createPresenter(): PhonePresenter {
        return PhonePresenter()
    }

    fun initListener() {
        // Row taps are given an empty handler, so tapping a row starts nothing.
        mSelfAdapter!!.setOnItemClickListener { _, _, _ ->
        }
    }


    /**
     * Runs one check by row name. Every branch ends, directly or through a permission callback,
     * dialog button, activity result or handler message, in notifyAdapter for the same name, which
     * chains on. setProgress runs first, so progress is posted at each step.
     */
    private fun phoneSelfDetection(currentName: String) {
        Log.e("PhoneSelfNewFragment", currentName)
        setProgress()

        when (currentName) {
            "指南针" -> {
                // The compass result arrives later on mHandler as message 0 or 1.
                PhoneSelfUtils.isCompass(activity, mHandler)
            }
            "陀螺仪" -> {
                // Gyroscope and battery are marked passed without any probe.
                notifyAdapter("陀螺仪", 0)
            }
            "电池" -> {
                notifyAdapter("电池", 0)
            }
            "前置摄像头" -> {
                // With camera permission, the camera screen opens with status 1 under request 303,
                // and its result is handled in onActivityResult. Without permission, the row is
                // marked 1.
                PermissionUtils.permission(PermissionConstants.CAMERA).callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        ARouter.getInstance().build("/app/phoneselfcamera").withInt("status", 1)
                            .navigation(activity, 303)//摄像头检测
                    }

                    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                        notifyAdapter("前置摄像头", 1)
                    }
                }).request()
            }
            "后置摄像头" -> {
                // Same flow for the back camera, with status 0 under request 404.
                PermissionUtils.permission(PermissionConstants.CAMERA).callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        ARouter.getInstance().build("/app/phoneselfcamera").withInt("status", 0)
                            .navigation(activity, 404)//摄像头检测
                    }

                    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                        notifyAdapter("后置摄像头", 1)
                    }
                }).request()
            }
            "蓝牙" -> {
                // Adapter on gives 0. Adapter off sets IS_BLUETOOTH_C and posts message 3 to show
                // the settings prompt. No adapter, or a denied permission, gives 1.
                PermissionUtils.permission("android.permission.BLUETOOTH").callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        val defaultAdapter = BluetoothAdapter.getDefaultAdapter()
                        if (defaultAdapter != null) {
                            if (defaultAdapter.isEnabled)
                                notifyAdapter("蓝牙", 0)
                            else {
                                IS_BLUETOOTH_C = true
                                mHandler.sendEmptyMessage(3)
                            }
                        } else
                            notifyAdapter("蓝牙", 1)
                    }

                    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                        notifyAdapter("蓝牙", 1)
                    }
                }).request()
            }
            "麦克风和喇叭" -> {
                // Both probes run before the speaker is closed, and the row passes only if both
                // succeed.
                val ismac = PhoneSelfUtils.isMicrophoneGood(activity)
                val issp = PhoneSelfUtils.isSpeakerGood(activity)
                PhoneSelfUtils.CloseSpeaker(activity)
                if (ismac && issp)
                    notifyAdapter("麦克风和喇叭", 0)
                else
                    notifyAdapter("麦克风和喇叭", 1)
            }
            "无线Wi-fi" -> {
                // When Wi-Fi is not good, the non-cancellable dialog's only button opens Wi-Fi
                // settings; the result is recorded in onResume from IS_WIFI_C.
                if (PhoneSelfUtils.isWifiIsGood(activity))
                    notifyAdapter("无线Wi-fi", 0)
                else {
                    IS_WIFI_C = true
                    IosPopupDialog(baseActivity).setDialogCancelable(false)
                        .setTitle("请连接WIFI")
                        .setPositiveButton("确认") {
                            val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                            startActivity(intent)
                        }.show()
                }
            }
            "通话功能" -> {
                // Declining gives 3. Allowing asks for CALL_PHONE and dials 114 through
                // PhoneManager; only CALL_STATE_OFFHOOK is acted on, with a dialog that records 0
                // if the voice is heard and 1 if not. A denied permission gives 1.
                IosPopupDialog(baseActivity).setDialogCancelable(false)
                    .setTitle("拨打114")
                    .setMessage("确认通话功能是否正常")
                    .setNegativeButton("不允许") {
                        notifyAdapter("通话功能", 3)
                    }.setPositiveButton("允许") {
                        PermissionUtils.permission("android.permission.CALL_PHONE").callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: MutableList<String>) { //授权
                                PhoneManager.getInstance(contexts)
                                    .setNeedCallback(true)
                                    .setPhoneNum("114")
                                    .setPhoneListener(object : PhoneManager.PhoneListener {
                                        override fun onCallStateChanged(type: Int, number: String?) {
                                            when (type) {
                                                TelephonyManager.CALL_STATE_OFFHOOK -> {
                                                    IosPopupDialog(baseActivity).setTitle("能否听到通话语音").setDialogCancelable(false)
                                                        .setNegativeButton("听不到") {
                                                            notifyAdapter("通话功能", 1)
                                                        }.setPositiveButton("听得到") {
                                                            notifyAdapter("通话功能", 0)
                                                        }.show()
                                                }
                                            }
                                        }
                                    })
                                    .start()
                            }

                            override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) { //禁止
                                notifyAdapter("通话功能", 1)
                            }
                        }).request()
                    }.show()
            }
            "按键功能" -> {
                // Volume up, then volume down, passes the check. Volume down before any volume up
                // is ignored, and the negative button marks the row 1.
                volumeUpPressed = false
                mVolumeDialog = IosPopupDialog(baseActivity)
                mVolumeDialog!!.setTitle("请按下音量增大键")
                mVolumeDialog!!.setOnKeyDown(true)
                mVolumeDialog!!.setNegativeButton("异常") {
                    notifyAdapter("按键功能", 1)
                }
                mVolumeDialog!!.setDialogOnKeyDownListener(object : IosPopupDialog.DialogOnKeyDownListener {
                    override fun onKeyDownListener(keyCode: Int, event: KeyEvent) {
                        when (keyCode) {
                            KeyEvent.KEYCODE_VOLUME_UP -> {
                                volumeUpPressed = true
                                mVolumeDialog!!.setTitle("请按下音量减小键")
                                mVolumeDialog!!.show()
                            }
                            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                                if (volumeUpPressed) {
                                    mVolumeDialog!!.dismiss()
                                    notifyAdapter("按键功能", 0)
                                }
                            }
                        }
                    }
                })
                mVolumeDialog!!.show()
            }
            "指纹功能" -> {
                // Supported with no enrolled finger, or enrolled but not authenticating, shows a
                // prompt: skipping gives 3, while going to settings sets IS_FINGER_C for onResume.
                // Enrolled and authenticating, or not supported at all, posts message 2 to open
                // the fingerprint dialog. A denied permission gives 3.
                PermissionUtils.permission("android.permission.USE_FINGERPRINT").callback(object : PermissionUtils.FullCallback {
                    override fun onGranted(permissionsGranted: MutableList<String>) {
                        if (mFingerprintCore!!.isSupport) {
                            if (!mFingerprintCore!!.isHasEnrolledFingerprints) { //设备没有录入过指纹
                                IosPopupDialog(baseActivity).setDialogCancelable(false)
                                    .setTitle("触控ID不可用").setMessage("是否现在添加指纹")
                                    .setNegativeButton("跳过") { //未录入指纹点击跳过
                                        notifyAdapter("指纹功能", 3)
                                    }
                                    .setPositiveButton("添加") {
                                        IS_FINGER_C = true
                                        FingerprintUtil.openFingerPrintSettingPage(contexts)
                                    }.show()
                            } else {//检查指纹是否开启
                                if (mFingerprintCore!!.isAuthenticating) {
                                    mHandler.sendEmptyMessage(2)
                                } else {
                                    IosPopupDialog(baseActivity)
                                        .setDialogCancelable(false)
                                        .setTitle("触控ID未开启")
                                        .setMessage("是否现在开启指纹识别")
                                        .setNegativeButton("取消") {
                                            notifyAdapter("指纹功能", 3)
                                        }
                                        .setPositiveButton("开启") {
                                            IS_FINGER_C = true
                                            FingerprintUtil.openFingerPrintSettingPage(contexts)
                                        }
                                        .show()
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(2)
                        }
                    }

                    override fun onDenied(permissionsDeniedForever: MutableList<String>, permissionsDenied: MutableList<String>) {
                        notifyAdapter("指纹功能", 3)
                    }
                }).request()
            }
            "触摸屏功能" -> {
                // Touch and display checks open their own screens under requests 101 and 202, and
                // their results come back in onActivityResult.
                ARouter.getInstance().build("/app/phoneselftouch").navigation(activity, 101)//触摸屏检测
            }
            "屏幕显示" -> {
                ARouter.getInstance().build("/app/phoneselflcd").navigation(activity, 202)//屏幕显示检测
            }
            "距离传感器" -> {
                // Having a proximity sensor gives 0; having none gives 1.
                notifyAdapter(
                    "距离传感器", if (PhoneSelfUtils.HasProxSense(context)) 0 else 1
                )
            }
        }
    }


    /**
     * The outcome comes from mResultListener, and cancelling records 3 and moves on.
     */
    fun openFinger() {
        mFingerDialog = FingerDialog(baseActivity)
        mFingerDialog!!.setTopImage(R.drawable.icon_fingerprint_normal)
        mFingerDialog!!.setTitle("“示例应用”的触控ID")
        mFingerDialog!!.setMessage("检测指纹识别功能")
        mFingerDialog!!.setNegativeButton("取消") {
            notifyAdapter("指纹功能", 3)
        }
        mFingerDialog!!.show()
    }


    /**
     * @param status=0(正常)
     * @param status=1(异常)
     * @param status=3(未检测)
     */
    fun notifyAdapter(nameCureent: String, status: Int) {
        // Writes the status into the matching entry of detectionList and of the adapter's data. It
        // takes the following entry in detectionList as the next step. A name that is in neither
        // list, or a null or empty detectionList, leaves currentName empty, so the chain stops.
        // With duplicate names, the last match decides the next step.
        var currentName = ""
        if (detectionList != null && detectionList!!.size > 0) {
            detectionList!!.forEachIndexed { index, phoneSelfBean ->
                if (nameCureent == phoneSelfBean.name) {
                    phoneSelfBean.status = status
                    // detectionNumber is the list size taken in initView. With 15 items, the item
                    // at index 14 has no successor, so it shows the completion toast and sends
                    // message 4 for the summary instead of naming a next step.
                    if (index < detectionNumber - 1) {
                        val phoneSelfBeans = detectionList!!.get(index + 1)
                        currentName = phoneSelfBeans.name
                    } else {
                        ToastUtils.showShortToast("完成")
                        mHandler.sendEmptyMessage(4)
                    }
                }
            }

            // The adapter's own rows are updated too, so the list on screen shows the new status.
            val oldData = mSelfAdapter!!.data
            oldData.forEachIndexed { index, phoneSelfBean ->
                if (nameCureent == phoneSelfBean.name) {
                    phoneSelfBean.status = status
                }
            }

            mSelfAdapter!!.notifyDataSetChanged()
        }
        // The next step's name is chained here, so each result starts the following check. After
        // the last item currentName stays empty, no branch matches, and the chain stops with the
        // progress update and the summary.
        phoneSelfDetection(currentName)
    }

    /**
     * Results forwarded by the host activity are routed into onActivityResult, so both entry
     * points share one handler.
     */
    override fun OnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only RESULT_OK is handled; any other result records nothing and the chain waits. In the
     * extras, 4 stands for a missing value.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                404 -> {
                    if (data != null)
                        // A missing "back" extra passes 4 through as the status.
                        notifyAdapter("后置摄像头", data.getIntExtra("back", 4))
                }
                // Front missing and back present gives the front row 3; front present and back
                // missing records front. In every other case, for example front=0 and back=1, rows
                // 8 and 9 get 0 and 1 directly, with 4 mapped to 3. Only the adapter rows change,
                // and the run jumps to the gyroscope.
                303 -> {
                    if (data != null) {
                        val front = data.getIntExtra("front", 4)
                        val back = data.getIntExtra("back", 4)
                        if (front == 4 && back != 4)
                            notifyAdapter("前置摄像头", if (front == 4) 3 else front)
                        else if (front != 4 && back == 4)
                            notifyAdapter("前置摄像头", front)
                        else {
                            val frontStatus = if (front == 4) 3 else front
                            val backStatus = if (back == 4) 3 else back

                            val phoneSelfBean = mSelfAdapter!!.getItem(8)
                            phoneSelfBean.status = frontStatus
                            val phoneSelfBean2 = mSelfAdapter!!.getItem(9)//两次合并为1次，摄像头两次合并
                            phoneSelfBean2.status = backStatus
                            mSelfAdapter!!.notifyDataSetChanged()
                            phoneSelfDetection("陀螺仪")
                        }
                    }
                }
                101 -> {
                    if (data != null)
                        // A missing "touch_statu" extra gives 3; no intent at all gives 1.
                        notifyAdapter("触摸屏功能", data.getIntExtra("touch_statu", 3))
                    else
                        notifyAdapter("触摸屏功能", 1)
                }
                202 -> {
                    if (data == null)
                        // No intent gives 1; a missing "status" extra also defaults to 1.
                        notifyAdapter("屏幕显示", 1)
                    else
                        notifyAdapter("屏幕显示", data.getIntExtra("status", 1))
                }
            }
        }
        // Progress is recomputed after every result, including ones that were not RESULT_OK.
        setProgress()
    }


    /**
     * Bound to the main looper, so messages from other threads are handled on the main thread. 0
     * and 1 carry the compass result, 2 opens the fingerprint dialog, 3 shows the Bluetooth
     * prompt, 4 starts the first summary and 5 the final summary.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                // Compass message 0 records status 1, while message 1 below records status 0.
                0 -> {
                    if (IS_ONLY)
                        notifyAdapter("指南针", 1)
                    IS_ONLY = false
                }
                1 -> {
                    if (IS_ONLY)
                        notifyAdapter("指南针", 0)
                    IS_ONLY = false
                }
                2 -> { //指纹功能
                    openFinger()
                }
                3 -> { //蓝牙功能
                    IosPopupDialog(baseActivity)
                        .setDialogCancelable(false)
                        .setTitle("请连接蓝牙")
                        .setPositiveButton("确认") {
                            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
                            // Request 505 matches no branch in onActivityResult; the Bluetooth
                            // result is picked up by stateChangeReceiver and onResume instead.
                            startActivityForResult(intent, 505)
                        }.show()
                }
                4 -> {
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

    /**
     * Counts rows with status 0 or 1 and posts count * mProgressVol when at least one row is
     * finished. It also posts 100f once the count equals mPhoneListSize - 1; with 15 rows, that
     * happens at 14 finished.
     */
    fun setProgress() {
        val oldData = mSelfAdapter!!.data
        var index = 0//计算成功或者异常的个数

        oldData.forEachIndexed { i, phoneSelfBean ->
            when (phoneSelfBean.status) {
                1, 0 -> {
                    index += 1
                }
            }
        }
        mIndex = index
        if (mIndex > 0)
            EventBus.getDefault().post(PhoneSelfEvent(mIndex * mProgressVol))
        if (mIndex == mPhoneListSize - 1)
            EventBus.getDefault().post(PhoneSelfEvent(100f))
    }


    /**
     * Splits the adapter's rows into failed (1) and unchecked (3); empty data returns without any
     * dialog. If any row is unchecked, a dialog lists those rows and giving up posts message 5;
     * with none unchecked, message 5 is posted at once.
     */
    fun detFinish() { //第一次完成需要展示有故障的和未检测的
        val data = mSelfAdapter!!.data//主数据
        unusualList = ArrayList()
        undetectedList = ArrayList()
        if (data == null || data.size <= 0)
            return
        if (unusualList != null && unusualList!!.size > 0)
            unusualList!!.clear()
        if (undetectedList != null && undetectedList!!.size > 0)
            undetectedList!!.clear()

        data.forEachIndexed { index, phoneSelfBean ->
            when (phoneSelfBean.status) {
                1 -> unusualList?.add(phoneSelfBean) //異常
                3 -> undetectedList?.add(phoneSelfBean) //未检测
            }
        }
        if (undetectedList != null && undetectedList!!.size > 0) {


            val message = "您有" + undetectedList!!.size + "项未检测，是否现在继续？"
            FingerDialog(baseActivity).setTitle("是否继续").setMessage(message)
                .setRecycle(undetectedList)
                .setNegativeButton("放弃") {
                    mHandler.sendEmptyMessage(5)
                }.setPositiveButton("继续") {
                }.show()

            return
        }
        mHandler.sendEmptyMessage(5)
    }

    /**
     * Reads unusualList as left by detFinish: a non-empty list shows its size and rows in a
     * non-cancellable dialog, while an empty or null list shows the healthy message instead.
     */
    fun detFinishAll() {
        var fingerDialog = FingerDialog(baseActivity)
        fingerDialog.setTitle("检测完成")
        if (unusualList != null) {
            if (unusualList!!.size > 0) {
                fingerDialog.setMessage("检测到您的手机有" + unusualList!!.size + "个异常问题").setRecycle(unusualList).setDialogCancelable(false)
                    .setPositiveButton("我知道了") {//有問題
                    }
            } else {
                fingerDialog.setMessage("您的手机非常健康，没有故障\n识别到手机内存容量较小，建议升级内存")
                    .setNegativeButton("取消") {
                    }
                    .setPositiveButton("立即升级") {
                    }
            }
        } else {
            fingerDialog.setMessage("您的手机非常健康，没有故障\n识别到手机内存容量较小，建议升级内存")
                .setNegativeButton("取消") {
                }
                .setPositiveButton("立即升级") {
                }
        }
        fingerDialog.show()
    }

    /**
     * Success dismisses the dialog, vibrates and records 0. Each failure vibrates and counts, and
     * the count reaching exactly 2 dismisses the dialog and records 1, so later failures change
     * nothing. Every other callback is ignored.
     */
    var mResultListener: FingerprintCore.IFingerprintResultListener =
        object : FingerprintCore.IFingerprintResultListener {
            override fun onStartAuthenticateResult(isSuccess: Boolean) {}
            override fun onAuthenticateSuccess() {
                mFingerDialog!!.dismiss()
                if (mVibrator != null)
                    mVibrator!!.vibrate(45)
                notifyAdapter("指纹功能", 0)
            }

            override fun onAuthenticateFailed(helpId: Int) {
                mFingerNumber += 1
                if (mVibrator != null)
                    mVibrator!!.vibrate(45)
                if (mFingerNumber == 2) {
                    mFingerDialog!!.dismiss()
                    notifyAdapter("指纹功能", 1)
                }//直接失败
            }

            override fun onAuthenticateError(errMsgId: Int) {}
            override fun onFiveFails() {}
            override fun onCancel() {}
        }

    /**
     * Listens for Bluetooth adapter state broadcasts; setProgress runs for every state received,
     * not only STATE_ON.
     */
    var stateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)
            when (blueState) {
                // Turning Bluetooth on through the settings screen during the run's Bluetooth
                // step marks the Bluetooth row as passed and goes on with the run. At any other
                // time it changes nothing.
                BluetoothAdapter.STATE_ON -> if (IS_BLUETOOTH_C) {
                    IS_BLUETOOTH_C = false
                    // 有指纹硬件时蓝牙在第11项，否则在第10项
                    val posititon = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0以上
                        if (FingerprintCore.getFingerprintManager(contexts)!!.isHardwareDetected()) 11 else 10
                    } else 10
                    val phoneSelfBean: PhoneSelfBean =
                        mSelfAdapter!!.getItem(posititon)
                    phoneSelfBean.status = 0
                    mSelfAdapter!!.notifyDataSetChanged()
                    // The row is also updated by name here, and this call continues the run with
                    // the step after Bluetooth.
                    notifyAdapter("蓝牙", 0)
                }
            }
            setProgress()
        }
    }


}
