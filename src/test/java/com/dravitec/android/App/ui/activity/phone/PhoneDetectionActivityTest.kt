/*
 * Robolectric tests of the full detection run. The run steps through its items in order, asking in
 * dialogs or opening sub-screens for a result. It finally starts the results screen with the
 * abnormal and normal lists. Helpers poll by idling the main looper and sleeping briefly.
 * subScreen builds each sub-screen from its recorded intent, lets the test answer it, then feeds
 * the result back to the run. The first test sets up the devices, answers every item, continues
 * once for the skipped Wi-Fi item and checks both lists. The second checks that the exit dialog
 * holds the run until it is answered.
 */
package com.dravitec.android.App.ui.activity.phone

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.fingerprint.FingerprintManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dravitec.android.App.R
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.widget.progress.RxTextRoundProgressBar
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/** The detection run, answered item by item as a user answers it. */
@RunWith(RobolectricTestRunner::class)
class PhoneDetectionActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /** Pumps the main looper (the run's progress thread is a real thread) until [get] gives a value. */
    private fun <T> until(what: String, get: () -> T?): T {
        // Up to 3000 rounds of 10 ms looper time and 5 ms sleep, so about 30 s of looper time and
        // at least 15 s of real time. After that it fails, naming what it waited for.
        repeat(3000) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        throw AssertionError("waited in vain for $what")
    }

    /**
     * Depth-first search for the first VISIBLE TextView whose text equals the label. Hidden
     * matches are passed over.
     */
    private fun find(v: View, text: String): View? = when (v) {
        is TextView -> v.takeIf { it.visibility == View.VISIBLE && it.text.toString() == text }
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /**
     * Waits until the latest dialog is showing and contains the title. This tells one step's
     * dialog apart from earlier ones.
     */
    private fun dialog(title: String): Dialog = until(title) {
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && find(it.window!!.decorView, title) != null }
    }

    private fun Dialog.click(label: String) = find(window!!.decorView, label)!!.performClick()

    private fun key(d: Dialog, code: Int) = d.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))

    /** Waits for the sub-screen the run opens for [code], answers it and hands its result back. */
    private fun subScreen(det: Activity, code: Int, answer: (Activity) -> Unit) {
        // Polled until an entry with this request code is recorded.
        val started = until("request $code") { shadowOf(det).nextStartedActivityForResult?.takeIf { it.requestCode == code } }
        val screen = Screens.open(started.intent)
        answer(screen)
        assertTrue(screen.isFinishing)
        // The sub-screen's result is not delivered to the run on its own, so it is handed back
        // with the sub-screen's code and intent.
        shadowOf(det).callOnActivityResult(code, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun runsEveryItemAndASecondPassThenShowsTheResults() {
        for (type in intArrayOf(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_PROXIMITY)) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))
        }
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true)
        // Fingerprint hardware with one enrolled finger, so the fingerprint item can wait for a
        // touch.
        val finger = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        finger.setIsHardwareDetected(true)
        finger.setDefaultFingerprints(1)
        (app.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = false
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.USE_FINGERPRINT, Manifest.permission.BLUETOOTH)

        val det = Screens.open(Intent(app, PhoneDetectionActivity::class.java)) as PhoneDetectionActivity
        // Gives the battery item a reading of good health.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD))
        // 指南针 and 麦克风和喇叭 pass by themselves; 指纹功能: a matching finger
        dialog("触控ID")
        finger.authenticationSucceeds()
        dialog("请连接Wi-Fi").click("跳过") // Wi-Fi is off: left unchecked
        // One dialog takes both volume keys. Its text changes after the up key, so the down key
        // goes to the kept reference.
        val keys = dialog("请按下音量增大键")
        key(keys, KeyEvent.KEYCODE_VOLUME_UP)
        dialog("请按下音量减小键")
        key(keys, KeyEvent.KEYCODE_VOLUME_DOWN)
        dialog("拨打114").click("好")
        subScreen(det, 101) { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)) }
        subScreen(det, 202) { screen ->
            repeat(4) { screen.click(R.id.phone_screen_ll_bras) }
            dialog("屏幕显示是否正常").click("正常")
        }
        subScreen(det, 303) { screen ->
            // granted, the camera item is judged on its screen alone: its row stays unchecked meanwhile
            repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
            assertEquals(3, det.mDetectionAdapterCenter!!.data.first { it.name == "前置摄像头" }.status)
            // Cancel judges the front camera abnormal, which puts it in the unusual list below.
            screen.click(R.id.btn_cancel)
        }
        // 404 is the back camera and 606 the gyroscope; both are judged normal.
        subScreen(det, 404) { it.click(R.id.btn_confirm) }
        subScreen(det, 606) { it.click(R.id.btn_confirm) }
        // 蓝牙 is on and the battery is good; 距离传感器: the user finds it abnormal
        dialog("请用手遮住手机上方").click("异常")
        // Kept so an event from this sensor can be sent during the second pass.
        val proximity = sensors.getDefaultSensor(Sensor.TYPE_PROXIMITY)

        val again = dialog("是否继续")
        // Only Wi-Fi was skipped, so one item remains and is named in the dialog.
        assertTrue(find(again.window!!.decorView, "您有1项未检测，是否现在继续？") != null)
        assertTrue(find(again.window!!.decorView, "无线Wi-fi") != null)
        // The centre bar reads 13 × 7 = 91 before continuing, within 0.01.
        assertEquals(13f * 7, det.findViewById<RxTextRoundProgressBar>(R.id.phone_system_detetion_center).getmProgressShow(), 0.01f)
        again.click("继续")
        val wifi = dialog("请连接Wi-Fi")
        // a hand over the sensor during another item counts for nothing
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(floatArrayOf(0f)).setTimestamp(1).build(), proximity)
        wifi.click("跳过") // skipped twice counts as abnormal

        // The run finishes itself once it has started the results screen.
        val results = until("the results screen") {
            shadowOf(det).nextStartedActivityForResult?.intent?.takeIf { it.component?.className == PhoneAbnormalActivity::class.java.name }
        }
        assertTrue(det.isFinishing)
        val unusual = results.getParcelableArrayListExtra<PhoneSelfBean>("unusualList")!!
        val success = results.getParcelableArrayListExtra<PhoneSelfBean>("successList")!!
        // Expected in this order: Wi-Fi after its second skip, the touch screen, the front camera
        // cancelled on its own screen, and the proximity sensor judged abnormal.
        val bad = listOf("无线Wi-fi", "触摸屏功能", "前置摄像头", "距离传感器")
        assertEquals(bad, unusual.map { it.name })
        assertTrue(unusual.all { it.status == 1 })
        // Every other item from PhoneSelfUtils.phoneList must come back as normal, in that list's
        // order.
        assertEquals(PhoneSelfUtils.phoneList(app).map { it.name } - bad, success.map { it.name })
        assertTrue(success.all { it.status == 0 })
    }

    @Test
    fun backAsksBeforeLeavingAndTheRunWaitsMeanwhile() {
        for (type in intArrayOf(Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER)) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))
        }
        val det = Screens.open(Intent(app, PhoneDetectionActivity::class.java)) as PhoneDetectionActivity
        // The compass reads no field (abnormal); back comes while its ring turns, before the next item
        val magnetic = sensors.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        // An all-zero field reading is sent while the compass is being checked.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(floatArrayOf(0f, 0f, 0f)).setTimestamp(1).build(), magnetic)
        shadowOf(Looper.getMainLooper()).idle()
        // Back is pressed before the run moves on from the compass.
        det.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        val ask = dialog("确定退出吗？")
        val queue = det.mDetectionAdapter!!.data
        val strip = det.mDetectionAdapterCenter!!.data // 指南针, 麦克风和喇叭, ...
        // Waits until the queue's second entry has itemType 1, then gives a further second of
        // looper and real time.
        until("the move to the next item") { queue[1].takeIf { it.itemType == 1 } }
        repeat(100) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); Thread.sleep(10) }
        assertEquals(1, strip[0].status)
        // The second item stays at 3 while the exit dialog is open.
        assertEquals(3, strip[1].status) // the next item waits while asking
        ask.click("取消")
        assertFalse(det.isFinishing)
        // After cancelling, the waiting item goes on and gets its result of 1.
        until("the next item's result") { strip[1].takeIf { it.status == 1 } }

        det.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Confirming the exit dialog finishes the run.
        dialog("确定退出吗？").click("确定")
        assertTrue(det.isFinishing)
    }
}
