/*
 * Runs a phone self-check one item at a time, keyed by item name. phoneSelfDetection starts an
 * item. Every outcome, whether it comes at once or later from a dialog, permission callback,
 * sensor event, broadcast receiver, onResume or onActivityResult, ends in notifyAdapter.
 * notifyAdapter records the status, recomputes the central progress and starts a worker thread
 * that animates the item ring. That thread posts to mRxRoundPdHandler, which updates the strips
 * and calls startNext to begin the following item. After the last item, mHandler runs detFinish to
 * group statuses and offer a second pass over undetected items, then detFinishAll opens the result
 * screen. The IS_*_C flags mark which item still awaits a result after a trip to Settings.
 */
package com.dravitec.android.App.ui.activity.phone

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.KeyEvent
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.constant.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SPUtils
import com.company.common.ui.widget.window.IosImagePopupDialog
import com.company.common.ui.widget.window.IosPopupPhoneDialog
import com.company.common.utils.LogUtils
import com.company.common.utils.ToastUtils
import com.jaeger.library.StatusBarUtil
import com.dravitec.android.App.R
import com.dravitec.android.App.base.BaseMvpJkxClientActivity
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.FinishEvent
import com.dravitec.android.App.event.FinishXEvent
import com.dravitec.android.App.mvp.contract.PhoneSelfContract
import com.dravitec.android.App.mvp.presenter.PhonePresenter
import com.dravitec.android.App.ui.adapter.PhoneDetectionAdapter
import com.dravitec.android.App.ui.adapter.PhoneSystemAdapter
import com.dravitec.android.App.ui.widget.progress.RxTextRoundProgressBar
import com.dravitec.android.App.ui.widget.recycle.CustomLayoutManager
import com.dravitec.android.App.ui.widget.recycle.ScrollSpeedLinearLayoutManger
import com.dravitec.android.App.utils.JkxStringUtils
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils
import com.dravitec.android.App.utils.phonedetection.finger.FingerDialog
import com.dravitec.android.App.utils.phonedetection.finger.FingerprintCore
import com.dravitec.android.App.utils.phonedetection.finger.KeyguardLockScreenManager

import kotlinx.android.synthetic.main.activity_detection_phone.*

import org.greenrobot.eventbus.EventBus

/**
 * Serves as the MVP view for PhonePresenter and as the proximity SensorEventListener. Item
 * statuses are 0 for items grouped as successful, 1 for unusual and 3 for not detected.
 */
@Route(path = "/app/phonedetetion")
class PhoneDetectionActivity : BaseMvpJkxClientActivity<PhoneSelfContract.View, PhonePresenter>(), PhoneSelfContract.View, SensorEventListener {
    /**距离传感器*/
    private var mSensor: Sensor? = null
    /**
     * Set in initView during onCreate. onResume and onPause dereference it with !!, so it must be
     * assigned before the first resume.
     */
    private var mSensorManager: SensorManager? = null
    /**
     * Gives tactile feedback: 45 ms pulses on fingerprint events and on success in handler case 2,
     * and 200 ms when an item is unusual.
     */
    internal var mVibrator: Vibrator? = null//震动器对象
    var IS_ONLY = true
    /**每项进度*/
    private var mProgressVol = 7
    /**最大进度*/
    private var mProgressMax = 100
    /**当前侦测的名称*/
    private var mNowName = ""
    /**为false时暂停侦测*/
    private var mDetectionRunning = true
    /**侦测项数量*/
    private var mPhoneListSize: Int = 0
    /**已完成项数*/
    private var mIndex: Int = 0
    /**后置摄像头状态*/
    private var mBackStatus = 3
    /**是否执行列表动画*/
    private var mViewAnimation = false
    /**
     * Chooses which progress-thread variant notifyAdapter runs. false picks the variant that steps
     * the ring by 1 every 6 ms, and notifyAdapter then sets the field back to true, so each caller
     * that wants that variant must clear it before reporting.
     */
    internal var mAnimationNext = true
    /**取消退出时继续侦测的项*/
    private var mNextName = ""
    /**
     * Value of the per-item ring. Each notifyAdapter call restarts it at 5, and the worker loop
     * runs until it reaches 101.
     */
    private var mRxRoundProgress: Float = 0f
    /**
     * Overall value shown in the central view. Each worker tick moves it by one twentieth of the
     * gap between mProgressBefore and mProgressNow, and handler cases 3 and 6 clamp it to
     * mProgressNow.
     */
    private var mProgressShow: Float = 0f
    /**
     * Overall value shown when the current report arrived, which setProgress reads back from the
     * central view.
     */
    private var mProgressBefore: Float = 0f
    /**
     * Overall target, the finished count times mProgressVol. For example, 4 finished items at 7
     * each give 28.
     */
    private var mProgressNow: Float = 0f
    /**
     * Holds the most recent animation thread. A new one is created for each report, and onDestroy
     * interrupts it.
     */
    private var mProgressThread: Thread? = null

    /**是否摄像头连带返回侦测*/
    private var mFrontBreakCamera = false
    /**
     * True when the item just reported is the last one in detectionList. The worker then posts 4
     * to mHandler instead of 2 to mRxRoundPdHandler.
     */
    private var mDetectionFinis: Boolean = false//是否完成所有检测
    /**
     * Set when the user opens Wi-Fi settings from the dialog or presses Home during the Wi-Fi
     * item. onResume then re-checks Wi-Fi and clears it.
     */
    private var IS_WIFI_C: Boolean = false
    private var IS_ProxSensor_C: Boolean = false
    /**
     * Flipped on every setProgress call and passed to setProgressX, so consecutive calls alternate
     * its value.
     */
    private var mOuterSences: Boolean = false
    /**触摸屏状态*/
    private var touchstatas = 3
    /**
     * Set by mHandler message 3 just before Bluetooth settings open. stateChangeReceiver and
     * onResume report only while it is true, and notifyAdapter clears it so the item is reported
     * once.
     */
    internal var IS_BLUETOOTH_C: Boolean = false
    /**
     * Gates the fingerprint result callbacks. It is set before authentication starts, and
     * notifyAdapter clears it, so callbacks arriving after the item has reported are ignored.
     */
    internal var IS_FINGER_C: Boolean = false
    /**
     * Set when the fingerprint item starts. The next onResume calls startAuthenticate once and
     * clears it.
     */
    internal var IS_FINGER_C_Home: Boolean = false
    internal var IS_FINGER_C_HomeTx: Boolean = false
    /**
     * Assigned in onCreate before initView, because initView and initFinger dereference it.
     */
    internal var contexts: PhoneDetectionActivity? = null
    /**是否二次侦测*/
    private var mSecoundDecetion: Boolean = false

    /**
     * Drives phone_detetion_recycle and is backed by detectionList. The other three adapters feed
     * the top, centre and bottom strips.
     */
    var mDetectionAdapter: PhoneDetectionAdapter? = null
    var mDetectionAdapterTop: PhoneDetectionAdapter? = null
    var mDetectionAdapterCenter: PhoneDetectionAdapter? = null
    var mDetectionAdapterBtm: PhoneDetectionAdapter? = null

    /**设备信息*/
    var mSystemAdapter: PhoneSystemAdapter? = null
    /**指纹识别失败次数*/
    private var mFingerNumber: Int = 0
    /**
     * The worker sets this once the ring passes 80. Handler case 0 or 9 then copies mNowStatus
     * into the strip items and clears it, so each report updates the strips once.
     */
    private var mItemDectionStatuB: Boolean = false
    /**
     * Index in the centre strip of the last reported name. When a name appears more than once, the
     * last match wins.
     */
    private var mNowCenterCurrid: Int = 0
    private var mNowTopCurrid: Int = 0
    /**
     * Index in detectionList of the last reported item, set by notifyAdapter's search loop.
     */
    private var mNowCurrid: Int = 0
    /**
     * Counts notifyAdapter calls since start or since the second pass began. newAnimation uses it
     * as the bottom-strip scroll position and hides the strip once it equals that strip's size.
     */
    private var mID: Int = 0
    /**电池健康状态是否良好*/
    private var mBatteryControlStatus: Boolean = false
    /**
     * Queue of items still in play, in run order. Its head is the item reported most recently, and
     * startNext removes that head when the following item reports.
     */
    private var detectionList: ArrayList<PhoneSelfBean>? = null
    /**
     * Filled from its own phoneList call and holds every item's latest status. updateStatus writes
     * it, and setProgress and detFinish read it.
     */
    private var allDetectionList: ArrayList<PhoneSelfBean>? = null
    /**未完成list*/
    private var undetectedList: ArrayList<PhoneSelfBean>? = null
    /**
     * detFinish fills this with status-1 items and successList with status-0 items. detFinishAll
     * passes both to the result screen.
     */
    private var unusualList: ArrayList<PhoneSelfBean>? = null
    private var successList: ArrayList<PhoneSelfBean>? = null
    /**
     * Size of detectionList, refreshed in notifyAdapter and startNext. An item at index
     * detectionNumber - 1 counts as the last one.
     */
    private var detectionNumber: Int = 0
    /**
     * Status of the last report after the second-pass remap. Handler cases 0, 2 and 9 read it.
     */
    internal var mNowStatus: Int = 0//当前状态
    /**
     * Status as remapped by notifyAdapter. setProgress skips setProgressX when it is 3.
     */
    private var mAStatus = 3//当前设置的状态
    /**是否只需侦测前置摄像头*/
    private var mCameraFront: Boolean = false
    /**音量增大键已按下*/
    private var volumeUpPressed: Boolean = false
    /**距离传感器弹窗*/
    var mProxSensorDialog: IosImagePopupDialog? = null
    /**按键检测弹窗*/
    var mVolumeDialog: IosImagePopupDialog? = null
    /**指纹弹窗*/
    var mFingerDialog: FingerDialog? = null
    /**
     * Created only on API 23 and above in initFinger, so it stays null on older devices.
     */
    var mFingerprintCore: FingerprintCore? = null
    var mKeyguardLockScreenManager: KeyguardLockScreenManager? = null
    //蓝牙适配器
    private var mBluetooth: BluetoothAdapter? = null

    /**
     * Pairs with the registration in onResume, so proximity readings arrive only while the screen
     * is in the foreground.
     */
    override fun onPause() {
        super.onPause()
        mSensorManager!!.unregisterListener(this)
    }

    /**
     * Besides registering the proximity listener, this finishes items that sent the user to
     * Settings. Each pending flag is cleared first, so the check runs once per return.
     */
    override fun onResume() {
        super.onResume()
        mSensorManager!!.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL)
        // On return from Wi-Fi settings, Wi-Fi is checked again and reported as 0 if good,
        // otherwise 1.
        if (IS_WIFI_C) {
            mAnimationNext = false
            IS_WIFI_C = false
            if (PhoneSelfUtils.isWifiIsGood(contexts)) {
                notifyAdapter("无线Wi-fi", 0)
            } else {
                notifyAdapter("无线Wi-fi", 1)
            }
        }
        // On return from Bluetooth settings: enabled reports 0, disabled reports 3, and a device
        // with no adapter reports 1.
        if (IS_BLUETOOTH_C) {
            IS_BLUETOOTH_C = false
            mAnimationNext = false
            if (mBluetooth != null) {
                if (mBluetooth!!.isEnabled) {
                    notifyAdapter("蓝牙", 0)
                } else {
                    notifyAdapter("蓝牙", 3)
                }
            } else {
                notifyAdapter("蓝牙", 1)
            }
        }
        if (IS_FINGER_C_Home) {
            IS_FINGER_C_Home = false
            mFingerprintCore!!.startAuthenticate()
        }
        // IS_FINGER_C still true here means the fingerprint item did not finish through a
        // callback. The result then comes from enrollment state: none enrolled reports 3 and
        // returns without cancelAuthenticate, supported with enrollments reports 0, and
        // unsupported reports 1. Below API 23 the flag is only cleared.
        if (IS_FINGER_C) {
            mAnimationNext = false
            IS_FINGER_C_HomeTx = false
            IS_FINGER_C = false
            if (mFingerDialog != null)
                mFingerDialog!!.dismiss()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mFingerprintCore!!.isSupport) {
                    if (!mFingerprintCore!!.isHasEnrolledFingerprints) {
                        mAnimationNext = false
                        notifyAdapter("指纹功能", 3)
                        return
                    }
                    IS_FINGER_C = true
                    if (mFingerprintCore!!.isAuthenticating) {
                        mAnimationNext = false
                        notifyAdapter("指纹功能", 0)
                    } else {
                        mAnimationNext = false
                        notifyAdapter("指纹功能", 0)
                    }
                } else {
                    mAnimationNext = false
                    notifyAdapter("指纹功能", 1)
                }
                mFingerprintCore!!.cancelAuthenticate()
            }
        }
    }

    override fun createPresenter(): PhonePresenter {
        return PhonePresenter()
    }

    /**
     * Order matters. contexts must be set before initView, and detectionList and the strip
     * adapters must exist before the first report reaches notifyAdapter, because it dereferences
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detection_phone)
        contexts = this
        initView()
        initData()
        // The centre-strip list comes from phoneListCenter, separate from the detection queue that
        // initData builds with phoneList.
        val allPhoneDetectionList = PhoneSelfUtils.phoneListCenter(this)
        initStrips(allPhoneDetectionList)
        initListener()
        initBroad()
        // A fresh run is a first pass, so status 3 is kept as not detected rather than turned into
        // 1.
        mSecoundDecetion = false
        // The compass check receives mHandler and reports back through its else branch, with the
        // status in arg1.
        phoneSelfDetection("指南针")
    }

    /**
     * The Bluetooth state receiver is registered only when the device has an adapter. The battery
     * receiver is always registered.
     */
    private fun initBroad() {
        //蓝牙广播BluetoothAdapter.getDefaultAdapter();获得设备上的蓝牙设备
        mBluetooth = BluetoothAdapter.getDefaultAdapter()
        if (mBluetooth != null) {//确定设备上有蓝牙设备
            regiestBroast()
        }
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current health
        // right after registration and mBatteryControlStatus is set before the 电池 item runs.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        registerReceiver(openBatteryReceiver, intentFilter)
    }

    /**
     * Status-bar setup, fingerprint helpers on API 23 and above, the vibrator, and the proximity
     * sensor. getDefaultSensor may return null on devices without one.
     */
    private fun initView() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkMode(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //获取到FingerprintManager  实例
            initFinger()
        }
        //获取一个震动对象
        mVibrator = contexts!!.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        //获取距离传感器对象
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        mSensor = mSensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
    }

    /**
     * Fills the device-info grid and builds the detection queue and its list adapter.
     */
    private fun initData() {
        mSystemAdapter = PhoneSystemAdapter()
        phone_system_detetion_recycle.layoutManager = GridLayoutManager(this, 3)
        phone_system_detetion_recycle.adapter = mSystemAdapter
        mSystemAdapter!!.setNewData(PhoneSelfUtils.phoneSystemList(this))
        val sp = SPUtils.getInstance()
        var mPhomeModel = sp.getString(UserPreference.PHONE_DETECTION_DEVICENAME, "")
        // A blank stored name, or the stored value 安卓手机, hides the label but still writes
        // Build.MODEL into it. Any other stored name is shown.
        if (!JkxStringUtils.isNotBlank(mPhomeModel) || mPhomeModel == "安卓手机") {
            phone_system_model_detection.visibility = View.INVISIBLE
            phone_system_model_detection.text = android.os.Build.MODEL
        } else {
            phone_system_model_detection.text = mPhomeModel
            phone_system_model_detection.visibility = View.VISIBLE
        }

        detectionList = PhoneSelfUtils.phoneList(this)
        allDetectionList = PhoneSelfUtils.phoneList(this)
        detectionNumber = detectionList!!.size
        mPhoneListSize = PhoneSelfUtils.phoneList(this).size
        // Share of the central progress that each finished item adds. setProgress multiplies it by
        // the finished count.
        mProgressVol = PhoneSelfUtils.percentPerItem(mPhoneListSize)
        mDetectionAdapter = PhoneDetectionAdapter(this, detectionList)
        val linearLayoutManager = CustomLayoutManager(this)
        // Scrolling is disabled, so the queue list moves only under code control.
        linearLayoutManager.setScrollEnabled(false)
        phone_detetion_recycle.layoutManager = linearLayoutManager
        phone_detetion_recycle.adapter = mDetectionAdapter
        mCameraFront = false
    }

    /**
     * All three strips start empty. The top and bottom strips are filled only when the centre list
     * has more than one item, and an empty or null list leaves every strip empty.
     */
    private fun initStrips(allPhoneDetectionList: MutableList<PhoneSelfBean>?) {
        mDetectionAdapterTop = PhoneDetectionAdapter(this, null)
        val manger = ScrollSpeedLinearLayoutManger(this)
        recycle_top.layoutManager = manger
        recycle_top.adapter = mDetectionAdapterTop
        mDetectionAdapterCenter = PhoneDetectionAdapter(this, null)
        val mangerCen = ScrollSpeedLinearLayoutManger(this)
        recycle_center.layoutManager = mangerCen
        recycle_center.adapter = mDetectionAdapterCenter
        mDetectionAdapterBtm = PhoneDetectionAdapter(this, null)
        val mangerBtm = ScrollSpeedLinearLayoutManger(this)
        recycle_btm.layoutManager = mangerBtm
        recycle_btm.adapter = mDetectionAdapterBtm

        if (allPhoneDetectionList != null && !allPhoneDetectionList.isEmpty()) {
            mDetectionAdapterCenter!!.setNewData(allPhoneDetectionList)
            if (allPhoneDetectionList.size > 1) {
                mDetectionAdapterTop!!.setNewData(PhoneSelfUtils.phoneListTop(this))
                mDetectionAdapterBtm!!.setNewData(PhoneSelfUtils.phoneListBtm(this))
            }
        }
    }

    private fun initListener() {
        fralay_simple_title_bar_leftx.setOnClickListener { backs() }
        fralay_simple_title_bar_leftimagex.setOnClickListener { backs() }
    }

    /**
     * 注册蓝牙的状态变化的广播
     */
    private fun regiestBroast() {
        val filter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        registerReceiver(stateChangeReceiver, filter)
    }

    /**
     * mResultListener is a property initialised when the activity is constructed, so it already
     * exists when onCreate reaches this call.
     */
    private fun initFinger() {
        mFingerprintCore = FingerprintCore(contexts)
        mFingerprintCore!!.setFingerprintManager(mResultListener)
        mKeyguardLockScreenManager = KeyguardLockScreenManager(contexts)
    }

    /**
     * Releases the receivers and stops the animation thread. Any failure here is printed rather
     * than thrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (openBatteryReceiver != null) {
                unregisterReceiver(openBatteryReceiver)
            }
            // unregisterReceiver throws if the receiver is not registered, as stateChangeReceiver is
            // once onStop has removed it, so that failure alone is caught here.
            if (BluetoothAdapter.getDefaultAdapter() != null && stateChangeReceiver != null) {
                runCatching { unregisterReceiver(stateChangeReceiver) }// 注销广播
            }
            // Interrupting the worker during Thread.sleep raises InterruptedException inside it.
            // The worker's own catch prints the exception, and the loop ends.
            mProgressThread!!.interrupt()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The Bluetooth receiver is registered only in onCreate. After a stop it stays unregistered,
     * so a later return from Settings is handled by the IS_BLUETOOTH_C check in onResume.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (BluetoothAdapter.getDefaultAdapter() != null) {
                unregisterReceiver(stateChangeReceiver)// 注销广播
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 按名称开始对应项的侦测
     *
     * @param currentName
     */
    @SuppressLint("WrongConstant")
    private fun phoneSelfDetection(currentName: String) {
        // Pending flags from the previous item are cleared first, so a late Settings return or
        // broadcast cannot report against the new item.
        IS_BLUETOOTH_C = false
        IS_WIFI_C = false
        IS_FINGER_C = false
        // Saved before the running check, so cancelling the exit dialog in backs restarts this
        // item by name.
        mNextName = currentName
        IS_FINGER_C_Home = false
        IS_FINGER_C_HomeTx = false
        // While the exit dialog is open, mDetectionRunning is false and no item is started.
        if (!mDetectionRunning) {
            return
        }
        // Each branch must end in notifyAdapter for its own name, either right away or from a
        // later callback. A name with no branch, including the empty string, starts nothing and
        // the chain stops.
        when (currentName) {
            /**指南针*/
            "指南针" -> PhoneSelfUtils.isCompass(contexts, mHandler)
            /**麦克风和喇叭*/
            "麦克风和喇叭" -> {
                val microPhoe = PhoneSelfUtils.isMicrophoneGood(contexts)
                val speaker = PhoneSelfUtils.isSpeakerGood(contexts)
                PhoneSelfUtils.CloseSpeaker(contexts)
                if (microPhoe && speaker) {
                    notifyAdapter("麦克风和喇叭", 0)
                } else {
                    notifyAdapter("麦克风和喇叭", 1)
                }
            }
            /**陀螺仪*/
            "陀螺仪" -> ARouter.getInstance().build("/app/phonegyrossener").navigation(contexts, 606)
            /**指纹功能*/
            "指纹功能" -> {
                // The attempt counter is reset and IS_FINGER_C_Home is set, so the next onResume
                // restarts authentication.
                IS_FINGER_C_Home = true
                mFingerNumber = 0
                mAnimationNext = false
                PermissionUtils.permission("android.permission.USE_FINGERPRINT")
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: List<String>) {
                                // Reports 1 when there is no core (below API 23) or no hardware
                                // support, and 3 when no fingerprint is enrolled. Otherwise
                                // IS_FINGER_C is set before authentication starts, so the
                                // callbacks are accepted.
                                val fingerprintCore = mFingerprintCore
                                if (fingerprintCore == null || !fingerprintCore.isSupport) {
                                    notifyAdapter("指纹功能", 1)
                                } else if (!fingerprintCore.isHasEnrolledFingerprints) {
                                    notifyAdapter("指纹功能", 3)
                                } else {
                                    IS_FINGER_C = true
                                    openFinger()
                                    fingerprintCore.startAuthenticate()
                                }
                            }

                            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                                notifyAdapter("指纹功能", 1)
                            }
                        })
                        .request()
            }
            /**无线Wi-fi*/
            "无线Wi-fi" -> {
                // A good connection reports 0 at once. Otherwise, back and 跳过 report 3, and 好 sets
                // IS_WIFI_C and opens Wi-Fi settings, leaving the result to onResume.
                IS_WIFI_C = false
                if (PhoneSelfUtils.isWifiIsGood(contexts)) {
                    notifyAdapter("无线Wi-fi", 0)
                } else {
                    val mCancleDialog = IosPopupPhoneDialog(baseActivity)
                    mCancleDialog.setDialogCancelable(true)
                    mCancleDialog.setTitle("请连接Wi-Fi")
                    mCancleDialog.setOnKeyBack(true)
                    mCancleDialog.setDialogOnKeyBackListener(object : IosPopupPhoneDialog.DialogOnKeyBackListener {
                        override fun onCancel() {
                            mAnimationNext = false
                            notifyAdapter("无线Wi-fi", 3)
                        }
                    })
                    mCancleDialog.setNegativeButton("跳过") {
                        mAnimationNext = false
                        notifyAdapter("无线Wi-fi", 3)
                    }
                    mCancleDialog.setPositiveButton("好") {
                        IS_WIFI_C = true
                        /**不用权限直接去设置*/
                        try {
                            val intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    mCancleDialog.show()
                }
            }
            /**按键功能*/
            "按键功能" -> {
                // The check passes only when volume up is followed by volume down. A down press
                // before any up press is ignored, 异常 reports 1 and back reports 3.
                volumeUpPressed = false
                mVolumeDialog = IosImagePopupDialog(baseActivity)
                mVolumeDialog!!.setTitle("请按下音量增大键")
                mVolumeDialog!!.setDialogCancelable(true)
                mVolumeDialog!!.setBigView(R.drawable.icon_volume_up)
                mVolumeDialog!!.setOnKeyDown(true)
                mVolumeDialog!!.setOnKeyBack(true)
                mVolumeDialog!!.setPositiveButton("异常") {
                    mAnimationNext = false
                    notifyAdapter("按键功能", 1)
                }
                mVolumeDialog!!.setDialogOnKeyBackListener(object : IosImagePopupDialog.DialogOnKeyBackListener {

                    override fun onCancel() {
                        mAnimationNext = false
                        notifyAdapter("按键功能", 3)
                    }
                })
                mVolumeDialog!!.setDialogOnKeyDownListener(object : IosImagePopupDialog.DialogOnKeyDownListener {
                    override fun onKeyDownListener(keyCode: Int, event: KeyEvent) {
                        when (keyCode) {
                            // After volume up, the same dialog is reused with new art and title
                            // and asks for volume down.
                            KeyEvent.KEYCODE_VOLUME_UP -> {
                                volumeUpPressed = true
                                mVolumeDialog!!.setBigView(R.drawable.icon_volume_down)
                                mVolumeDialog!!.setTitle("请按下音量减小键")
                                mVolumeDialog!!.show()
                            }
                            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                                //音量减小键，需先按过音量增大键
                                if (volumeUpPressed) {
                                    mAnimationNext = false
                                    mVolumeDialog!!.dismiss()
                                    notifyAdapter("按键功能", 0)
                                }
                            }
                        }
                    }
                })
                mVolumeDialog!!.show()
            }
            /**通话功能*/
            "通话功能" ->{
                // Airplane mode reports 3 without a dialog. Otherwise back and 不允许 report 3, and 好
                // starts the dialer and reports 0 at once, without waiting for the call.
                mAnimationNext = false
              if (PhoneSelfUtils.IsAirModeOn(contexts)) {
                notifyAdapter("通话功能", 3)
              } else {
                val CallDialog = IosPopupPhoneDialog(baseActivity)
                CallDialog.setDialogCancelable(true)
                CallDialog.setTitle("拨打114")
                CallDialog.setMessage("确认通话功能是否正常")
                CallDialog.setOnKeyBack(true)
                CallDialog.setDialogOnKeyBackListener(object : IosPopupPhoneDialog.DialogOnKeyBackListener {
                  override fun onCancel() {
                    notifyAdapter("通话功能", 3)
                  }
                })
                CallDialog.setNegativeButton("不允许") { notifyAdapter("通话功能", 3) }
                CallDialog.setPositiveButton("好") {
                    try {
                        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:114")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    notifyAdapter("通话功能", 0)
                }
                CallDialog.show()
              }
            }
            /** 前置摄像头*/
            "前置摄像头" -> {
                // With permission granted, the camera screen opens with status 1 under request
                // 303, and its result comes back through onActivityResult. only_decetion carries
                // mCameraFront, which is set during the second pass. Denial reports 1.
                mAnimationNext = false
                PermissionUtils.permission(PermissionConstants.CAMERA)
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: List<String>) {
                                ARouter.getInstance()
                                        .build("/app/phoneselfcamera")
                                        .withInt("status", 1)
                                        .withBoolean("only_decetion", mCameraFront)
                                        .navigation(contexts, 303)
                            }

                            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                                notifyAdapter("前置摄像头", 1)
                            }
                        }).request()
            }
            /**后置摄像头*/
            "后置摄像头" -> {
                // Same camera screen as the front check, with status 0 under request 404.
                mAnimationNext = false;
                PermissionUtils.permission(PermissionConstants.CAMERA)
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: List<String>) {
                                ARouter.getInstance()
                                        .build("/app/phoneselfcamera")
                                        .withInt("status", 0)
                                        .withBoolean("only_decetion", mCameraFront)
                                        .navigation(contexts, 404)
                            }

                            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                                mAnimationNext = false
                                notifyAdapter("后置摄像头", 1)
                            }
                        }).request()
            }
            /**触屏功能*/
            "触摸屏功能" -> {
              // Touch and screen checks run in their own activities. Their results return under
              // requests 101 and 202.
              this.startActivityForResult(Intent(this, PhoneSelfOntouChActivity::class.java), 101)
              overridePendingTransition(R.anim.activity_bottom_in, R.anim.bottom_slient)
            }
            /**屏幕显示*/
            "屏幕显示" -> {
              this.startActivityForResult(Intent(this, PhoneSelfScreenChActivity::class.java), 202)
              overridePendingTransition(R.anim.activity_bottom_in, R.anim.bottom_slient);
            }
            "电池" -> {
                // Uses the last health value stored by openBatteryReceiver. Only good health
                // reports 0, and everything else reports 1.
                if (!mBatteryControlStatus) {
                    notifyAdapter("电池", 1)
                } else {
                    notifyAdapter("电池", 0)
                }
            }
            /**测距传感器*/
            "距离传感器" -> {
                // The check passes in onSensorChanged. The flag, cleared by every answer, keeps
                // proximity readings from reporting at any other time.
                IS_ProxSensor_C = true
                // 异常 reports 1 and back reports 3. Both clear IS_ProxSensor_C so a later reading
                // cannot report the item again.
                mProxSensorDialog = IosImagePopupDialog(baseActivity)
                mProxSensorDialog!!.setTitle("请用手遮住手机上方")
                mProxSensorDialog!!.setDialogCancelable(true)
                mProxSensorDialog!!.setOnKeyDown(false)
                mProxSensorDialog!!.setBigView(R.drawable.icon_dxx)
                mProxSensorDialog!!.setOnKeyBack(true)
                mProxSensorDialog!!.setDialogOnKeyBackListener { IS_ProxSensor_C = false;mAnimationNext = false;mProxSensorDialog!!.dismiss();notifyAdapter("距离传感器", 3) }
                mProxSensorDialog!!.setPositiveButton("异常") { IS_ProxSensor_C = false;mAnimationNext = false;notifyAdapter("距离传感器", 1) }
                mProxSensorDialog!!.show()
            }
            "蓝牙" -> {
                // An enabled adapter reports 0. A disabled one posts message 3, which opens
                // Bluetooth settings and leaves the result to stateChangeReceiver or onResume. No
                // adapter, or a denied permission, reports 1.
                PermissionUtils.permission("android.permission.BLUETOOTH")
                        .callback(object : PermissionUtils.FullCallback {
                            override fun onGranted(permissionsGranted: List<String>) {
                                val mBluetooth = BluetoothAdapter.getDefaultAdapter()
                                if (mBluetooth != null) {//确定设备上有蓝牙设备
                                    if (mBluetooth.isEnabled) {
                                        notifyAdapter("蓝牙", 0)
                                    } else {
                                        mHandler.sendEmptyMessage(3)
                                    }
                                } else {
                                    notifyAdapter("蓝牙", 1)
                                }
                            }

                            override fun onDenied(permissionsDeniedForever: List<String>, permissionsDenied: List<String>) {
                                notifyAdapter("蓝牙", 1)
                            }
                        }).request()
            }
            else -> {
            }
        }
    }

    /**
     * 指纹识别UI开启
     */
     fun openFinger() {
        // Shows the fingerprint prompt. Back reports 3 and 异常 reports 1, and both call setCancel
        // before cancelAuthenticate.
        mFingerDialog = FingerDialog(baseActivity)
        mFingerDialog!!.setTopImage(R.drawable.icon_finger_detection)
        mFingerDialog!!.setTitle("触控ID")
        mFingerDialog!!.setDialogCancelable(true)
        mFingerDialog!!.setOnKeyBack(true)
        mFingerDialog!!.setDialogOnKeyBackListener(object : FingerDialog.DialogOnKeyBackListener {
            override fun onCancel() {
                mFingerprintCore!!.setCancel()
                mAnimationNext = false
                mFingerprintCore!!.cancelAuthenticate()
                notifyAdapter("指纹功能", 3)
            }
        })
        mFingerDialog!!.setMessage("检测指纹识别功能")
        mFingerDialog!!.setMessageColor(R.color.background_666666)
        mFingerDialog!!.setPositiveButton("异常") {
            mFingerprintCore!!.setCancel()
            mAnimationNext = false
            mFingerprintCore!!.cancelAuthenticate()
            notifyAdapter("指纹功能", 1)
        }
        mFingerDialog!!.show()

    }

    // 指纹识别结果回调：成功、失败、异常、取消
    var mResultListener: FingerprintCore.IFingerprintResultListener = object : FingerprintCore.IFingerprintResultListener {
        // Only counts while IS_FINGER_C is true. A success dismisses the prompt, vibrates 45 ms,
        // stops authentication and reports 0.
        override fun onAuthenticateSuccess() {
            if (IS_FINGER_C) {
                mFingerDialog!!.dismiss()
                if (mVibrator != null) {
                    mVibrator!!.vibrate(45)
                }
                mAnimationNext = false
                mFingerprintCore!!.cancelAuthenticate()
                notifyAdapter("指纹功能", 0)
            }
        }

        // Each rejected finger vibrates and animates the title. mFingerNumber is reset to 0 when
        // the item starts, so the third rejection of this run reports 1.
        override fun onAuthenticateFailed(helpId: Int) {
            if (IS_FINGER_C) {
                mFingerNumber++
                if (mVibrator != null) {
                    mVibrator!!.vibrate(45)
                }
                mFingerDialog!!.setTitleAnimation()
                if (mFingerNumber == 3) {
                    mFingerDialog!!.dismiss()
                    mFingerprintCore!!.setCancel()
                    mAnimationNext = false
                    mFingerprintCore!!.cancelAuthenticate()
                    notifyAdapter("指纹功能", 1)
                }
            }
        }

        // A sensor or system error while the item is active reports 1.
        override fun onAuthenticateError(errMsgId: Int) {
            if (IS_FINGER_C) {
                mFingerDialog!!.dismiss()
                mFingerprintCore!!.setCancel()
                mAnimationNext = false
                mFingerprintCore!!.cancelAuthenticate()
                notifyAdapter("指纹功能", 1)
            }
        }

        override fun onStartAuthenticateResult(isSuccess: Boolean) {

        }

        // Unlike the callbacks above, this one does not check IS_FINGER_C. A cancel always
        // dismisses the prompt and reports 3.
        override fun onCancel() {
            mFingerDialog!!.dismiss()
            if (mVibrator != null) {
                mVibrator!!.vibrate(45)
            }
            mAnimationNext = false
            mFingerprintCore!!.cancelAuthenticate()
            notifyAdapter("指纹功能", 3)
        }

        /**5次错误*/
        override fun onFiveFails() {
            // Reports 1 without checking IS_FINGER_C.
            mFingerDialog!!.dismiss()
            mFingerprintCore!!.setCancel()
            mAnimationNext = false
            mFingerprintCore!!.cancelAuthenticate()
            notifyAdapter("指纹功能", 1)
        }
    }

    /**
     * Writes the status to every entry with a matching name. An unknown name changes nothing.
     */
    private fun updateStatus(name: String, status: Int) {
        if (allDetectionList != null) {
            if (allDetectionList!!.size > 0) {
                val size = allDetectionList!!.size
                for (i in 0 until size) {
                    if (allDetectionList!![i].name == name) {
                        allDetectionList!![i].status = status
                    }
                }
            }
        }
    }

    /**
     * @param name 名字
     * @param i    状态
     */
     fun notifyAdapter(name: String, i: Int) {
        // Single entry point for item results. It records the status, then, while detection is
        // running, refreshes progress, finds the item's strip and queue positions, and starts the
        // animation thread, whose last message either starts the next item or ends the run.
        mID++
        IS_FINGER_C = false
        mAStatus = i;
        // On the second pass, a skipped item counts as unusual, so detFinish will not offer it
        // again.
        if (mSecoundDecetion && mAStatus == 3) {
            mAStatus = 1
        }
        IS_BLUETOOTH_C = false
        // The status is stored before the running check. While the exit dialog is open the result
        // is kept, but nothing animates or advances.
        updateStatus(name, mAStatus)
        if (!mDetectionRunning) {
            return
        }
        setProgress()
        mNowName = name
        mNowStatus = mAStatus
        mDetectionFinis = false
        detectionNumber = detectionList!!.size
        // Finds the reported item's index in the centre and top strips. Handler cases 0 and 9
        // write mNowStatus at these indexes.
        if (mDetectionAdapterCenter!!.data.size > 0) {
            for (i in 0 until mDetectionAdapterCenter!!.data.size) {
                if (name == mDetectionAdapterCenter!!.data[i].name) {
                    mNowCenterCurrid = i
                }
            }
        }
        if (mDetectionAdapterTop!!.data.size > 0) {
            for (j in 0 until mDetectionAdapterTop!!.data.size) {
                if (name == mDetectionAdapterTop!!.data[j].name) {
                    mNowTopCurrid = j
                }
            }
        }

        // Finds the reported item in detectionList. It is the last item when its index is size -
        // 1; for example, with the list [A, B], B at index 1 finishes the run. An empty or null
        // list also counts as finished.
        if (detectionList != null) {
            if (detectionList!!.size > 0) {
                for (i in 0 until detectionList!!.size) {
                    // The first report, 指南针, only sets the head's status, and its index stays 0.
                    if (name == "指南针") {
                        detectionList!![i].status = mAStatus
                        mNowCurrid = 0
                        break
                    }
                    if (name == detectionList!![i].name) {
                        mNowCurrid = i
                        if (i >= detectionNumber - 1) {
                            mDetectionFinis = true
                        }
                        break
                    }
                }
            } else {
                mDetectionFinis = true
            }
        } else {
            mDetectionFinis = true
        }

        // The variant chosen by mAnimationNext == false turns on list animation, then steps the
        // ring from 5 by 1 every 6 ms, about 96 ticks. It posts 3 while the overall value is
        // catching up, posts 9 once past 80, and flags the follow-up at 99.
        if (!mAnimationNext) {
            this.mAnimationNext = true
            mViewAnimation = false
            mRxRoundPdHandler.sendEmptyMessage(1)
            mRxRoundProgress = 5f
            // Runs off the main thread. It changes views only by posting messages to the two
            // handlers.
            mProgressThread = Thread(Runnable {
                try {
                    while (mRxRoundProgress < 101) {
                        mRxRoundProgress += mProgressMax * 0.01f
                        mProgressShow += (mProgressNow - mProgressBefore) / 20
                        if (mProgressShow < mProgressNow + 0.1) {
                            mRxRoundPdHandler.sendEmptyMessage(3)
                        }
                        if (mRxRoundProgress >= 99) {
                            mViewAnimation = true
                        }
                        if (mRxRoundProgress > 80.0f && !mItemDectionStatuB) {
                            mItemDectionStatuB = true
                            mRxRoundPdHandler.sendEmptyMessage(9)
                        }
                        Thread.sleep(6)
                    }
                    // Runs once, because it clears its own flag first. It snaps the central value,
                    // stops list animation, scrolls the strips 300 ms later, and after another 300
                    // ms ends the run or starts the next item.
                    while (mViewAnimation) {
                        mViewAnimation = false
                        mRxRoundPdHandler.sendEmptyMessage(6)
                        mRxRoundPdHandler.sendEmptyMessage(4)
                        Thread.sleep(300)
                        mRxRoundPdHandler.sendEmptyMessage(8)
                        Thread.sleep(300)
                        if (mDetectionFinis) {//全部结束
                            mHandler.sendEmptyMessage(4)
                        } else {
                            mRxRoundPdHandler.sendEmptyMessage(2)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            mProgressThread!!.start()
        } else {
            // The other variant steps the ring by 2 every 20 ms. Ticks up to 100 post 0, which
            // draws the ring and updates the strips. The 48th tick reaches 5 + 2 × 48 = 101, so it
            // flags the follow-up and turns list animation on.
            mRxRoundProgress = 5f
            mProgressThread = Thread(Runnable {
                try {
                    while (mRxRoundProgress < 101) {
                        mRxRoundProgress += mProgressMax * 0.02f
                        mProgressShow += (mProgressNow - mProgressBefore) / 20
                        if (mProgressShow < mProgressNow + 0.1) {
                            mRxRoundPdHandler.sendEmptyMessage(3)
                        }
                        if (mRxRoundProgress <= 100) {
                            if (mRxRoundProgress > 80.0f && !mItemDectionStatuB) {
                                mItemDectionStatuB = true
                            }
                            mRxRoundPdHandler.sendEmptyMessage(0)
                        } else {
                            mViewAnimation = true
                            mRxRoundPdHandler.sendEmptyMessage(1)
                        }
                        Thread.sleep(20)
                    }
                    // The order differs from the branch above: strip scroll (8) first, then list
                    // animation off (4), then finish or next.
                    while (mViewAnimation) {
                        mViewAnimation = false
                        Thread.sleep(300)
                        mRxRoundPdHandler.sendEmptyMessage(8)
                        Thread.sleep(300)
                        mRxRoundPdHandler.sendEmptyMessage(4)
                        if (mDetectionFinis) {//全部结束
                            mHandler.sendEmptyMessage(4)
                        } else {
                            mRxRoundPdHandler.sendEmptyMessage(2)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
            mProgressThread!!.start()
        }

    }

    /**动画*/
    private fun newAnimation() {
        // Moves the strips after a report. The top strip animates at index 0, scrolls for middle
        // indexes and stays put at its last index. The centre strip scrolls one past the reported
        // item. The bottom strip follows mID.
        if (mNowTopCurrid == 0) {
            PhoneSelfUtils.startUpAnimation(recycle_top)
        }
        if (mNowTopCurrid > 0 && mNowTopCurrid < mDetectionAdapterTop!!.data.size - 1) {
            recycle_top.smoothScrollToPosition(mNowTopCurrid)
        }
        recycle_center.smoothScrollToPosition(mNowCenterCurrid + 1)
        // For example, on a second pass with 3 items the bottom strip holds 2, so the second
        // report makes mID 2 and the strip is hidden and cleared.
        if (mDetectionAdapterBtm!!.data.size == mID) {
            recycle_btm.visibility = View.INVISIBLE
            mDetectionAdapterBtm!!.setNewData(null)
        } else {
            recycle_btm.visibility = View.VISIBLE
            recycle_btm.smoothScrollToPosition(mID)
        }
    }

    /**
     * 根据已完成的侦测项更新中心进度
     */
    private fun setProgress() {
        // Statuses 0 and 1 count as finished, and 3 and any other value do not. With 4 finished
        // and mProgressVol 7, the target is 28.
        val allList = allDetectionList
        mIndex = 0
        var finishedCount = 0
        for (i in 0 until allList!!.size) {
            when (allList[i].status) {
                0 -> finishedCount++
                1 -> finishedCount++
                else -> {
                }
            }
        }
        mIndex = finishedCount
        mProgressShow = phone_system_detetion_center.getmProgressShow()
        mProgressBefore = phone_system_detetion_center.getmProgressShow()
        mProgressNow = (mIndex * mProgressVol).toFloat()
        // When the target is ahead of the display, the worker thread steps toward it. Otherwise
        // the central view is set to the target at once.
        if (mProgressBefore < mProgressNow) {
            LogUtils.e(mProgressNow)
        } else {
            phone_system_detetion_center.setProgress(mProgressNow)
        }
        mOuterSences = !mOuterSences
        // Status 3 skips the setProgressX effect.
        if (mAStatus != 3) {
            phone_system_detetion_center.setProgressX(500L, mOuterSences)
        }
    }

    /**开始下一项侦测*/
    private fun startNext(name: String, statuNow: Int) {
        // Removes the previously reported item from the queue head, marks the reported item done,
        // marks its successor current, and starts that successor by name.
        var nextPhoneName = ""
        if (detectionList != null) {
            if (detectionList!!.size > 0) {
                // Nothing is removed after the first report (指南针), nor when the name is the head
                // of undetectedList, which is the first report of a second pass. In both cases the
                // reported item is itself the head.
                if (name != "指南针") {
                    if (undetectedList != null) {
                        if (undetectedList!!.size > 0) {
                            if (name == undetectedList!![0].name) {
                            } else {
                                detectionList!!.removeAt(0)
                            }
                        } else {
                            detectionList!!.removeAt(0)
                        }
                    } else {
                        detectionList!!.removeAt(0)
                    }
                }
                detectionNumber = detectionList!!.size
                // When the reported item is the last in the queue, a toast appears and no next
                // item starts; the worker's mDetectionFinis path ends the run instead.
                for (i in 0 until detectionList!!.size) {
                    val itemBean = detectionList!![i]
                    if (name == itemBean.name) {
                        itemBean.status = statuNow
                        if (i >= detectionNumber - 1) {
                            ToastUtils.showShortToast("完成")
                            return
                        } else {
                            val itemBeanNext = detectionList!![i + 1]
                            nextPhoneName = itemBeanNext.name
                            itemBean.itemType = 0
                            itemBeanNext.itemType = 1
                        }
                    }
                }
                mDetectionAdapter!!.notifyDataSetChanged()
            }
        }
        LogUtils.e(nextPhoneName)
        if (mFrontBreakCamera) {
            mAnimationNext = false
            mNextName = "后置摄像头"
            notifyAdapter("后置摄像头", mBackStatus)
            mFrontBreakCamera = false
        } else {
            // If the name was not found, nextPhoneName stays empty and phoneSelfDetection starts
            // nothing.
            phoneSelfDetection(nextPhoneName)
        }
    }

    /**
     * Runs on the main looper, so the compass callback and the worker thread can both post here.
     * Message 3 opens Bluetooth settings, 4 ends the run, 5 opens the results, and any other what
     * carries the compass status in arg1.
     */
    @SuppressLint("HandlerLeak")
    internal val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                /**蓝牙未开启，去设置中开启*/
                3 -> {
                    IS_BLUETOOTH_C = true
                    try {
                        startActivity(Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                /**全部侦测结束*/
                4 -> detFinish()
                /**跳转到结果页面*/
                5 -> detFinishAll()
                /**指南针侦测结果，arg1为状态*/
                else -> notifyAdapter("指南针", msg.arg1)
            }
        }
    }

    /**
     * 侦测结束后按状态分组，有未检测项时询问是否继续侦测，
     * 否则跳转到结果页面
     */
    internal fun detFinish() {
        // Groups every item by status: 0 to success, 1 to unusual, 3 to undetected, and any other
        // value to no group. An empty or null list does nothing, so neither the dialog nor the
        // result screen appears.
        val allList = allDetectionList
        unusualList = ArrayList<PhoneSelfBean>()
        successList = ArrayList<PhoneSelfBean>()
        undetectedList = ArrayList<PhoneSelfBean>()
        if (allList != null && allList.size > 0) {
            if (unusualList != null) {
                if (unusualList!!.size > 0) {
                    unusualList!!.clear()
                }
            }
            if (successList != null) {
                if (successList!!.size > 0) {
                    successList!!.clear()
                }
            }
            if (undetectedList != null) {
                if (undetectedList!!.size > 0) {
                    undetectedList!!.clear()
                }
            }
            for (i in allList.indices) {
                val status = allList[i].status
                when (status) {
                    0 -> {
                        successList?.add(allList[i])
                    }
                    1 -> {
                        unusualList?.add(allList[i])
                    }
                    3 -> {
                        undetectedList?.add(allList[i])
                    }

                }
            }
            // 放弃 opens the results. 继续 starts a second pass over the undetected items, which are
            // the same objects held in allDetectionList, so their new statuses land there too.
            if (undetectedList != null && undetectedList!!.size > 0) {
                val mText = "您有" + undetectedList!!.size + "项未检测，是否现在继续？"
                val undetecrtedDialog = FingerDialog(baseActivity)
                undetecrtedDialog.setTitle("是否继续")
                         .setDialogCancelable(false)
                        .setMessage(mText)
                        .setRecycle(undetectedList)
                        .setNegativeButton("放弃") { mHandler.sendEmptyMessage(5) }
                        .setPositiveButton("继续") {
                            // Turns on the remap of 3 to 1 in notifyAdapter for the rest of the
                            // run.
                            mSecoundDecetion = true
                            mCameraFront = false
                            detectionList!!.clear()
                            detectionList = ArrayList()
                            detectionList!!.addAll(undetectedList!!)
                            val sb = StringBuffer()
                            recycle_top.visibility = View.GONE
                            val allListTwoTop = ArrayList<PhoneSelfBean>()
                            val allListTwoCenter = ArrayList<PhoneSelfBean>()
                            val allListTwoBtm = ArrayList<PhoneSelfBean>()
                            if (undetectedList != null && undetectedList!!.size > 0) {
                                for (i in undetectedList!!.indices) {
                                    val allBean = undetectedList!![i]
                                    // The strips get new bean copies, so changes made through the
                                    // strip adapters do not reach allDetectionList.
                                    val allTwoBean = PhoneSelfBean()
                                    allTwoBean.numberId = allBean.numberId
                                    allTwoBean.id = allBean.id
                                    allTwoBean.image = allBean.image
                                    allTwoBean.imageGray = allBean.imageGray
                                    allTwoBean.name = allBean.name
                                    allTwoBean.status = allBean.status
                                    allTwoBean.itemType = 1
                                    allListTwoCenter.add(allTwoBean)
                                }
                                mDetectionAdapterCenter!!.data.clear()
                                mDetectionAdapterTop!!.data.clear()
                                mDetectionAdapterBtm!!.data.clear()
                                if (allListTwoCenter.size > 0) {
                                    for (i in allListTwoCenter.indices) {
                                        val allBean = allListTwoCenter[i]
                                        val allTwoBean = PhoneSelfBean()
                                        allTwoBean.numberId = allBean.numberId
                                        allTwoBean.id = allBean.id
                                        allTwoBean.image = allBean.image
                                        allTwoBean.imageGray = allBean.imageGray
                                        allTwoBean.name = allBean.name
                                        allTwoBean.status = allBean.status
                                        allTwoBean.itemType = 0
                                        allListTwoTop.add(allTwoBean)
                                        if (allListTwoCenter.size > 1) {
                                            if (i != 0) {
                                                allListTwoBtm.add(allTwoBean)
                                            }
                                        }
                                    }
                                }
                                // The centre strip gets the items with itemType 1 and the top strip
                                // their copies with itemType 0. The bottom strip gets every item
                                // but the first, and stays empty when only one item is left.
                                mDetectionAdapterCenter!!.setNewData(allListTwoCenter)
                                mDetectionAdapterTop!!.setNewData(allListTwoTop)
                                mDetectionAdapterBtm!!.setNewData(allListTwoBtm)
                                mNowCenterCurrid = 0
                                mNowTopCurrid = 0
                                mID = 0
                            }
                            // The first queue item gets itemType 1 and the rest get 2. The names
                            // are joined with commas to test for the camera items.
                            if (detectionList != null && detectionList!!.size > 0) {
                                for (j in detectionList!!.indices) {
                                    if (j == 0) {
                                        detectionList!![0].itemType = 1
                                    } else {
                                        detectionList!![j].itemType = 2
                                    }
                                    sb.append(detectionList!![j].name + ",")
                                }
                                val names = sb.toString()
                                if (JkxStringUtils.isNotBlank(names)) {
                                    // When 前置 is left but 后置 is not, mCameraFront becomes true and
                                    // is passed to the front camera screen as only_decetion.
                                    if (names.contains("前置") && !names.contains("后置")) {
                                        mCameraFront = true
                                    }
                                }
                                mDetectionAdapter!!.setNewData(detectionList)
                                // Starts the second pass at the head of the new queue.
                                phoneSelfDetection(detectionList!![0].name)
                            }
                        }
                        .show()
            } else {
                // With nothing undetected, the result screen opens straight away.
                mHandler.sendEmptyMessage(5)
            }
        }
    }

    /**
     * Posts both finish events, passes the unusual and success lists to PhoneAbnormalActivity, and
     * closes this screen.
     */
    internal fun detFinishAll() {
        EventBus.getDefault().post(FinishEvent())
        EventBus.getDefault().post(FinishXEvent())
        val intent = Intent(this, PhoneAbnormalActivity::class.java)
        intent.putParcelableArrayListExtra("unusualList", unusualList)
        intent.putParcelableArrayListExtra("successList", successList)
        startActivity(intent)
        finish()
    }


    private fun backs() {
        // Detection pauses as soon as the dialog opens. 取消 resumes by restarting mNextName from
        // its beginning. 确定 posts only FinishEvent and closes.
        mDetectionRunning = false
        val mCancleDialog = IosPopupPhoneDialog(baseActivity)
        mCancleDialog.setTitle("提示").setNegativeCancelButtonColor()
                .setDialogCancelable(false)
                .setMessage("确定退出吗？")
                .setNegativeButton("取消") { mDetectionRunning = true;phoneSelfDetection(mNextName) }
                .setPositiveButton("确定") {
                    mDetectionRunning = false
                    EventBus.getDefault().post(FinishEvent())
                    finish()
                }
        mCancleDialog.show()
    }

    /**
     * Back always goes through the exit dialog and is consumed here.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backs()
            return true
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            // For Home, the wait flag of the current item is set so that onResume reports that
            // item when the screen returns. The key still goes to the superclass.
            if (JkxStringUtils.isNotBlank(mNowName)) {
                when (mNowName) {
                    "无线Wi-fi" -> IS_WIFI_C = true
                    "蓝牙" -> IS_BLUETOOTH_C = true
                    "指纹功能" -> {
                        IS_FINGER_C_HomeTx = false
                        IS_FINGER_C = true
                    }
                    else -> {
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    //广播接收器,接收蓝牙开关状态改变的广播
    var stateChangeReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Only STATE_ON reports, and only while IS_BLUETOOTH_C is set. The other states are just
        // logged.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            when (action) {
                BluetoothAdapter.STATE_ON -> {
                    if (IS_BLUETOOTH_C) {
                        notifyAdapter("蓝牙", 0)
                    }
                }
                BluetoothAdapter.STATE_TURNING_OFF -> Log.d("tag", "STATE_TURNING_OFF 手机蓝牙正在关闭")
                BluetoothAdapter.STATE_OFF -> Log.d("tag", "STATE_OFF 手机蓝牙关闭")
                BluetoothAdapter.STATE_TURNING_ON -> Log.d("tag", "STATE_TURNING_ON 手机蓝牙正在开启")
            }

        }
    }

    /**
     * 监听用户是否按home键
     */
    var homeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Applies only to the fingerprint item. It sets IS_FINGER_C so that onResume reports the
        // item from enrollment state.
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent!!.action
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
                val reason = intent.getStringExtra("reason")
                if ("reason" == reason) {
                    if (JkxStringUtils.isNotBlank(mNowName)) {
                        when (mNowName) {
                            "指纹功能" -> {
                                IS_FINGER_C_HomeTx = true
                                IS_FINGER_C = true
                            }
                            else -> {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 监听电池健康状态
     */
    var openBatteryReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Keeps the latest battery health. Only BATTERY_HEALTH_GOOD sets true; every other value,
        // including a missing extra read as 0, sets false.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent!!.action.equals(Intent.ACTION_BATTERY_CHANGED)) {
                when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
                    BatteryManager.BATTERY_HEALTH_UNKNOWN -> {
                        //未知状态
                        mBatteryControlStatus = false
                    }
                    BatteryManager.BATTERY_HEALTH_GOOD -> {
                        //电池状态良好
                        mBatteryControlStatus = true
                    }
                    BatteryManager.BATTERY_HEALTH_OVERHEAT -> {
                        //电池过热
                        mBatteryControlStatus = false
                    }
                    BatteryManager.BATTERY_HEALTH_DEAD -> {
                        //电池死亡
                        mBatteryControlStatus = false
                    }
                    BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> {
                        //电池电压过高
                        mBatteryControlStatus = false
                    }
                    BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> {
                        //电池未知故障
                        mBatteryControlStatus = false
                    }
                    else -> {
                        //未知状态
                        mBatteryControlStatus = false
                    }
                }
            }
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled. Any other result code is ignored here.
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                //屏幕显示
                202 -> {
                    // Missing data, or a missing status extra, reports 1.
                    mAnimationNext = false
                    if (data != null) {
                        notifyAdapter("屏幕显示", data.getIntExtra("status", 1))
                    } else {
                      notifyAdapter("屏幕显示", 1)
                    }
                }
                 //前置摄像头检测
                303 -> if (data != null) {
                    // A missing front extra reports 3. The back check at 404 reports 4 when its
                    // extra is missing, a status that setProgress does not count and detFinish
                    // does not group.
                    mAnimationNext = false
                    notifyAdapter("前置摄像头", data.getIntExtra("front", 3))
                }
                //后置摄像头检测
                404 -> if (data != null) {
                    mAnimationNext = false
                    notifyAdapter("后置摄像头", data.getIntExtra("back", 4))
                }
                //触摸屏功能检测
                101 -> run {
                    // The touch result is stored in touchstatas and reported through handler
                    // message 10. Missing data reports 1 and a missing extra reports 3.
                    mAnimationNext = false
                    if (data != null) {
                        touchstatas = data.getIntExtra("touch_statu", 3)
                        mRxRoundPdHandler.sendEmptyMessage(10)
                    } else {
                      touchstatas = 1
                      mRxRoundPdHandler.sendEmptyMessage(10)
                    }
                }
                //陀螺仪检测
                606 -> if (data != null) {
                    // A missing gyroscope extra reports 3.
                    mAnimationNext = false
                    notifyAdapter("陀螺仪", data.getIntExtra("gyrosStatus", 3))
                }
                505 ->{}
                else -> {
                }
            }
        }
    }

    /**
     * Built with no looper argument during construction on the main thread, so messages posted by
     * the worker threads run there and can touch views.
     */
    @SuppressLint("HandlerLeak")
    private var mRxRoundPdHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                /**progressBar改变，渐渐地*/
                0 -> {
                    // The ring is drawn only once its value passes 20.
                    if (mRxRoundProgress > 20) {
                        findViewById<RxTextRoundProgressBar>(R.id.item_phone_progressrx).setProgress(mRxRoundProgress)
                    }
                    if (mItemDectionStatuB) {
                        mItemDectionStatuB = false
                        mDetectionAdapterCenter!!.data[mNowCenterCurrid].status = mNowStatus
                        mDetectionAdapterCenter!!.notifyDataSetChanged()
                        mDetectionAdapterTop!!.data[mNowTopCurrid].status = mNowStatus
                        mDetectionAdapterTop!!.notifyDataSetChanged()
                    }
                }
                // Messages 1 and 4 turn list animation on and off.
                1 -> mDetectionAdapter!!.setAnimation(true)
                /**震动提示后开始下一项*/
                2 -> {
                    // Case 2 pauses the main thread for the length of the vibration (45 ms after
                    // status 0, 200 ms after status 1; other statuses get none), then starts the
                    // next item.
                    if (mVibrator != null) {
                        if (mNowStatus == 0) {
                            mVibrator!!.vibrate(45)
                            Thread.sleep(45)
                        } else if (mNowStatus == 1) {
                            mVibrator!!.vibrate(200)
                            Thread.sleep(200)
                        }
                    }
                    startNext(mNowName, mNowStatus)
                }
                /**进度条Progress改变*/
                3 -> {
                    // Clamps the stepping value so the central view never passes the target.
                    if (mProgressShow > mProgressNow) {
                        mProgressShow = mProgressNow
                    }
                    phone_system_detetion_center.setProgress(mProgressShow)
                }
                4 -> mDetectionAdapter!!.setAnimation(false)
                // Shows the target itself, ending any remaining catch-up.
                6 -> {
                    if (mProgressShow > mProgressNow) {
                        mProgressShow = mProgressNow
                    }
                    phone_system_detetion_center.setProgress(mProgressNow)
                }
                /**开启所有列表的动画*/
                7 -> {
                    mDetectionAdapterTop!!.setAnimation(true)
                    mDetectionAdapterCenter!!.setAnimation(true)
                    mDetectionAdapterBtm!!.setAnimation(true)
                }
                8 -> newAnimation()
                /**更新当前项的状态*/
                9 -> if (mItemDectionStatuB) {
                    // Same strip update as in case 0, posted by the 6 ms variant once the ring
                    // passes 80.
                    mItemDectionStatuB = false
                    mDetectionAdapterCenter!!.data[mNowCenterCurrid].status = mNowStatus
                    mDetectionAdapterCenter!!.notifyDataSetChanged()
                    mDetectionAdapterTop!!.data[mNowTopCurrid].status = mNowStatus
                    mDetectionAdapterTop!!.notifyDataSetChanged()
                }
                10 -> {
                    notifyAdapter("触摸屏功能", touchstatas)
                }
                else -> {
                }
            }
        }
    }


    /**
     * A reading of exactly 0 while the proximity item waits reports 0. Clearing the flag first
     * stops further readings from reporting again.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent?) {
        val sensor = sensorEvent!!.sensor
        if (sensor.type == Sensor.TYPE_PROXIMITY){
            val value = sensorEvent.values[0]
            if (IS_ProxSensor_C && value == 0f){
                IS_ProxSensor_C = false
                mProxSensorDialog!!.dismiss()
                notifyAdapter("距离传感器", 0)
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
