/*
 * Drives the phone self-inspection screen under Robolectric on a host whose sensors, permissions
 * and radios each test sets up. The first test walks one whole run started from the main list.
 * Each check either fails on its own or raises a dialog or sub-screen. The helpers answer each
 * one, then idle the main looper so the run moves on. The Bluetooth step needs a trip to settings,
 * a pause and resume, and a state broadcast before the run goes on. The other tests check that the
 * Bluetooth receiver is registered once and acts only during a run, and that the older item list
 * reruns unchecked items.
 */
package com.dravitec.android.App.ui.activity.phone

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Canvas
import android.hardware.fingerprint.FingerprintManager
import android.os.Looper
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.telephony.TelephonyManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.DeviceUtils
import com.dravitec.android.App.R
import com.dravitec.android.App.event.PhoneSelfEvent
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.activity.MainActivity
import com.dravitec.android.App.ui.fragment.PhoneSelfFragment
import com.dravitec.android.App.ui.fragment.PhoneSelfNewFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager

/**
 * The self-inspection from the main list. This host has no compass, no microphone, fingerprint
 * hardware without a fingerprint, Wi-Fi on and Bluetooth off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2000dp")
class PhoneInspectionActivityTest {
    /**
     * Shared by every helper. After each click or result the main looper is idled so the run's
     * posted steps execute before the next assertion.
     */
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * Asserts that the latest dialog is showing and carries the expected title in view titleId,
     * then returns it. A newer dialog replaces it as "latest", so call this right after the step
     * that shows it.
     */
    private fun dialog(titleId: Int, title: String): Dialog {
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(title, dialog.findViewById<TextView>(titleId).text.toString())
        return dialog
    }

    /**
     * Clicks button on the checked dialog and idles the looper, so the run reacts to the answer
     * and raises whatever comes next.
     */
    private fun answer(titleId: Int, title: String, button: Int): Dialog {
        val dialog = dialog(titleId, title)
        dialog.findViewById<View>(button).performClick()
        looper.idle()
        return dialog
    }

    /** The sub-screen [self] opened through ARouter for a result, answered with [result]. */
    private fun subScreen(self: Activity, screen: Class<*>, result: Intent): Intent {
        // Returns the started intent so a caller can read the extras the run put on it, as the
        // camera steps do below.
        val started = Screens.nextStarted(self)
        assertEquals(screen.name, started.component!!.className)
        shadowOf(self).receiveResult(started, Activity.RESULT_OK, result)
        looper.idle()
        return started
    }

    @Test
    fun aTapOnTheCircleRunsTheChecksInOrderAndSumsThemUp() {
        // Camera, Bluetooth, call and fingerprint permissions are granted and fingerprint hardware
        // is reported present, matching the host the class comment describes.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH,
                Manifest.permission.CALL_PHONE, Manifest.permission.USE_FINGERPRINT)
        Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java)).setIsHardwareDetected(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Position 1 of the main list opens the inspection screen. The activity is built from the
        // intent that click started, so its extras carry over.
        list.performItemClick(list.getChildAt(1), 1, 1)
        val opened = Screens.nextStarted(main)
        assertEquals(PhoneInspectionActivity::class.java.name, opened.component!!.className)
        val screen = Robolectric.buildActivity(PhoneInspectionActivity::class.java, opened).setup()
        val self = screen.get()
        // Progress registers on the default EventBus only after setup and is unregistered at the
        // end, so it records just this run's events.
        val progress = Progress().also { EventBus.getDefault().register(it) }
        assertEquals(DeviceUtils.getModel(), self.findViewById<TextView>(R.id.phone_system_model).text.toString())
        assertEquals(9, self.findViewById<RecyclerView>(R.id.phone_system_recycle).adapter!!.itemCount)

        self.findViewById<View>(R.id.circle_progress_bar).performClick()
        looper.idle() // 指南针 and 麦克风和喇叭 fail here, then the fingerprint question
        // Skipping the fingerprint question leaves that item unchecked, which the summary reports
        // further down.
        answer(R.id.common_dialog_title, "触控ID不可用", R.id.common_dialog_negative) // 跳过
        // Wi-Fi is on; the keys: volume up, then volume down
        dialog(R.id.common_dialog_title, "请按下音量增大键").dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        // Each key dialog's title is checked before its key is sent, so volume down reaches only
        // the second dialog, after volume up has been taken.
        dialog(R.id.common_dialog_title, "请按下音量减小键").dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        looper.idle()
        answer(R.id.common_dialog_title, "拨打114", R.id.common_dialog_positive) // 允许: it calls 114
        // Allowing the call starts an ACTION_CALL intent. Setting the call state to off-hook then
        // lets the run ask whether the voice was heard.
        assertEquals(Intent.ACTION_CALL, Screens.nextStarted(self).action)
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK)
        answer(R.id.common_dialog_title, "能否听到通话语音", R.id.common_dialog_positive) // 听得到
        // The touch screen answers touch_statu 0 and the display screen answers status 1; the
        // final rows show these as 触摸屏功能 正常 and 屏幕显示 异常.
        subScreen(self, PhoneSelfOntouChActivity::class.java, Intent().putExtra("touch_statu", 0))
        subScreen(self, PhoneSelfScreenChActivity::class.java, Intent().putExtra("status", 1))
        // The camera screen opens twice. Its launch intent's status extra is 1 for the front
        // camera and 0 for the back one, and each answers 0 under its own key.
        assertEquals(1, subScreen(self, PhoneCameraActivity::class.java, Intent().putExtra("front", 0)).getIntExtra("status", -1))
        assertEquals(0, subScreen(self, PhoneCameraActivity::class.java, Intent().putExtra("back", 0)).getIntExtra("status", -1))
        // 陀螺仪 passes; Bluetooth is off: 确认 opens its settings, where the user turns it on
        answer(R.id.common_dialog_title, "请连接蓝牙", R.id.common_dialog_positive)
        // Confirming the Bluetooth prompt opens the system Bluetooth settings rather than the run
        // enabling the adapter itself.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, Screens.nextStarted(self).action)
        BluetoothAdapter.getDefaultAdapter().enable()
        // Resuming with the adapter already on updates the Bluetooth row before any broadcast.
        // Rows are name/status pairs, so item 11 (蓝牙) sits at texts 22 and 23.
        screen.pause().resume() // back before the adapter reports it: the row shows it on
        looper.idle()
        assertEquals(listOf("蓝牙", "正常"), rows(self).subList(22, 24))
        // Only the STATE_ON broadcast moves the run past Bluetooth.
        self.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        looper.idle() // then the run goes on to 电池 and 距离传感器 (no sensor here)

        // The summary dialog lists what is still unchecked, here a single item.
        val rest = dialog(R.id.dialog_finger_title, "是否继续")
        assertEquals("您有1项未检测，是否现在继续？", rest.findViewById<TextView>(R.id.dialog_finger_message).text.toString())
        assertEquals(listOf("指纹功能"), Screens.texts(rest.findViewById(R.id.dialog_finger_list)))
        // Giving up leaves 指纹功能 unchecked and leads to the result dialog. That dialog counts the
        // four 异常 rows: 指南针, 麦克风和喇叭, 屏幕显示 and 距离传感器.
        answer(R.id.dialog_finger_title, "是否继续", R.id.dialog_finger_negative) // 放弃
        val done = dialog(R.id.dialog_finger_title, "检测完成")
        assertEquals("检测到您的手机有4个异常问题", done.findViewById<TextView>(R.id.dialog_finger_message).text.toString())
        assertEquals(listOf("指南针", "麦克风和喇叭", "屏幕显示", "距离传感器"), Screens.texts(done.findViewById(R.id.dialog_finger_list)))

        // chunked(2) joins each name to its status, covering all 14 items in list order.
        assertEquals("指南针 异常, 麦克风和喇叭 异常, 指纹功能 未检测, 无线Wi-fi 正常, 按键功能 正常, 通话功能 正常, 触摸屏功能 正常, " +
                "屏幕显示 异常, 前置摄像头 正常, 后置摄像头 正常, 陀螺仪 正常, 蓝牙 正常, 电池 正常, 距离传感器 异常",
                rows(self).chunked(2).joinToString { it.joinToString(" ") })
        // The last progress event reports 100 even though one item stays unchecked.
        assertEquals(100f, progress.seen.last()) // 13 of the 14 items done
        // Drawing the circle onto a shadowed canvas exposes its first text draw, the percentage
        // label.
        val canvas = Canvas()
        self.findViewById<View>(R.id.circle_progress_bar).draw(canvas)
        assertEquals("100%", shadowOf(canvas).getDrawnTextEvent(0).text)
        EventBus.getDefault().unregister(progress)
    }

    /**
     * Texts of the item list in order; each item gives its name, then its status.
     */
    private fun rows(self: Activity) = Screens.texts(self.findViewById(R.id.phoneSelfRecycle))

    /**
     * EventBus subscriber that keeps every posted progress value in arrival order.
     */
    class Progress {
        val seen = mutableListOf<Float>()
        @Subscribe fun on(event: PhoneSelfEvent) { seen += event.mProgressVol }
    }

    @Test
    fun bluetoothTurnedOnOutsideARunChangesNothing() {
        // Built without an intent and never clicked, so no run is active. The two pause/resume
        // cycles show whether the receiver is added again on each resume.
        val screen = Robolectric.buildActivity(PhoneInspectionActivity::class.java).setup()
        screen.pause().resume().pause().resume()
        val self = screen.get()
        val list = self.supportFragmentManager.fragments.filterIsInstance<PhoneSelfNewFragment>().single()
        val app = RuntimeEnvironment.getApplication()
        // Exactly one registration of the fragment's stateChangeReceiver remains after two
        // resumes.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.broadcastReceiver === list.stateChangeReceiver })
        BluetoothAdapter.getDefaultAdapter().enable()
        self.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        looper.idle()
        // Outside a run the broadcast raises no dialog and sets no row to 正常 or 异常.
        assertNull(ShadowDialog.getLatestDialog())
        assertTrue(rows(self).none { it == "正常" || it == "异常" })
    }

    /** The older item list, hosted by this screen as its onAttach expects: no fingerprint hardware, Bluetooth off. */
    @Test
    fun theOlderListStartsAtTheCompassAndRerunsWhatIsLeft() {
        val app = RuntimeEnvironment.getApplication()
        // Only the Bluetooth permission is granted, and no fingerprint hardware is set up.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH)
        val screen = Robolectric.buildActivity(PhoneInspectionActivity::class.java).setup()
        val self = screen.get()
        val list = PhoneSelfFragment()
        // commitNow swaps the older list fragment in synchronously, so it is attached before the
        // circle is clicked.
        self.supportFragmentManager.beginTransaction().replace(R.id.phoneframelayout, list).commitNow()
        self.findViewById<View>(R.id.circle_progress_bar).performClick()
        looper.idle()
        val items = list.mSelfAdapter!!.data
        // Status 1 on the first row means the compass check failed, and the run has moved on to
        // the call dialog.
        assertEquals(1, items[0].status) // the run begins at the compass (none here)
        dialog(R.id.common_dialog_title, "拨打114")

        // a summary with rows 3 and 11 unchecked: 继续 reruns them
        items.forEach { it.status = 0 }
        // Every row is set normal except rows 3 and 11, which are marked unchecked (3). Message 4
        // on the fragment's handler then raises the summary.
        items[3].status = 3
        items[11].status = 3
        list.mHandler.sendEmptyMessage(4)
        looper.idle()
        // Continuing reruns the unchecked rows, starting with the first one left.
        answer(R.id.dialog_finger_title, "是否继续", R.id.dialog_finger_positive)
        // Declining the call keeps that row unchecked, so it comes back in the next summary.
        answer(R.id.common_dialog_title, "拨打114", R.id.common_dialog_negative) // 不允许
        answer(R.id.common_dialog_title, "请连接蓝牙", R.id.common_dialog_positive)
        // The adapter is turned on through its shadow, and a resume refreshes the Bluetooth row.
        // The receiver must still be registered once after that resume.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        screen.pause().resume()
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.broadcastReceiver === list.stateChangeReceiver })
        assertEquals(0, items[10].status) // the Bluetooth row when there is no fingerprint row
        self.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        looper.idle()
        // The broadcast ends this rerun. The next summary leads to the call dialog again, since
        // that row is still unchecked.
        answer(R.id.dialog_finger_title, "是否继续", R.id.dialog_finger_positive) // again from the first row left
        dialog(R.id.common_dialog_title, "拨打114")
    }
}
