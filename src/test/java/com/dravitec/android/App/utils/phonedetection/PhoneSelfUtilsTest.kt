package com.dravitec.android.App.utils.phonedetection

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import com.dravitec.android.App.bean.AbNormalBean
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.utils.phonedetection.finger.FingerprintCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowSensor
import java.time.Duration

/** The detection toolkit's rules on Robolectric's stand-ins for the device. */
@RunWith(RobolectricTestRunner::class)
class PhoneSelfUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensors = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private fun addSensor(type: Int) = shadowOf(sensors).addSensor(ShadowSensor.newInstance(type))

    @Test
    fun listsKeepTheirOrderAndAreFreshCopies() {
        val names = listOf("指南针", "麦克风和喇叭", "指纹功能", "无线Wi-fi", "按键功能", "通话功能", "触摸屏功能",
                "屏幕显示", "前置摄像头", "后置摄像头", "陀螺仪", "蓝牙", "电池", "距离传感器")
        val list = PhoneSelfUtils.phoneList(context)
        assertEquals(names, list.map { it.name })
        assertEquals((0..13).toList(), list.map { it.id })
        assertTrue(list.all { it.status == 3 && it.image != 0 && it.imageGray != 0 })
        list[0].status = 1
        list.removeAt(1)
        val again = PhoneSelfUtils.phoneList(context)
        assertEquals(14, again.size)
        assertEquals(3, again[0].status)
        assertEquals(names.drop(1), PhoneSelfUtils.phoneListBtm(context).map { it.name })
        assertEquals(7, PhoneSelfUtils.percentPerItem(again.size))
    }

    @Test
    fun compassAnswersByMessageBothWays() {
        val got = mutableListOf<Pair<Int, Int>>()
        val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                got.add(msg.what to msg.arg1)
            }
        }
        PhoneSelfUtils.isCompass(context, handler)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(0 to 1), got)

        got.clear()
        addSensor(Sensor.TYPE_MAGNETIC_FIELD)
        addSensor(Sensor.TYPE_ACCELEROMETER)
        PhoneSelfUtils.isCompass(context, handler)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(1 to 0), got)
    }

    @Test
    fun wifiAirplaneModeAndProximityFollowTheDevice() {
        val wifi = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.setWifiEnabled(true)
        assertTrue(PhoneSelfUtils.isWifiIsGood(context))
        wifi.setWifiEnabled(false)
        assertFalse(PhoneSelfUtils.isWifiIsGood(context))

        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        assertTrue(PhoneSelfUtils.IsAirModeOn(context))
        Settings.Global.putInt(context.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0)
        assertFalse(PhoneSelfUtils.IsAirModeOn(context))

        assertFalse(PhoneSelfUtils.HasProxSense(context))
        addSensor(Sensor.TYPE_PROXIMITY)
        assertTrue(PhoneSelfUtils.HasProxSense(context))
    }

    @Test
    fun resultRowsComeFromAbnormalNormalAndQuotedItems() {
        val all = PhoneSelfUtils.phoneList(context)
        val quote = PhoneSelfBean().also { it.id = 12; it.malfunctionName = "电池老化"; it.price = "99" }
        val rows = PhoneSelfUtils.abNormalAsse(mutableListOf(AbNormalBean(AbNormalBean.TYPE_TITLE, "old", null)),
                mutableListOf(all[12], all[11]), mutableListOf(all[0]), mutableListOf(quote))
        assertEquals(listOf(AbNormalBean.TYPE_HEADER, AbNormalBean.TYPE_ABNORMAL, AbNormalBean.TYPE_ABNORMAL,
                AbNormalBean.TYPE_TITLE, AbNormalBean.TYPE_NORMAL), rows.map { it.itemType })
        assertEquals("2个异常问题", rows[0].title)
        assertEquals("电池", rows[1].phoneSelfBean.name)
        assertEquals("电池老化", rows[1].phoneSelfBean.malfunctionName)
        assertEquals("99", rows[1].phoneSelfBean.price)
        assertEquals(null, rows[2].phoneSelfBean.malfunctionName)
        assertEquals("指南针", rows[4].phoneSelfBean.name)

        val healthy = PhoneSelfUtils.abNormalAsse(null, null, mutableListOf(all[0]), mutableListOf())
        assertEquals("您的手机非常健康", healthy[0].title)
        assertEquals(listOf(AbNormalBean.TYPE_HEADER, AbNormalBean.TYPE_TITLE, AbNormalBean.TYPE_NORMAL), healthy.map { it.itemType })
    }

    @Test
    fun fingerprintReportsSuccessFailureCountAndFiveFails() {
        val shadow = Shadow.extract<ShadowFingerprintManager>(FingerprintCore.getFingerprintManager(context))
        shadow.setIsHardwareDetected(true)
        shadow.setDefaultFingerprints(1)
        val events = mutableListOf<String>()
        val core = FingerprintCore(context)
        core.setFingerprintManager(object : FingerprintCore.IFingerprintResultListener {
            override fun onAuthenticateSuccess() { events.add("success") }
            override fun onAuthenticateFailed(helpId: Int) { events.add("failed $helpId") }
            override fun onAuthenticateError(errMsgId: Int) { events.add("error $errMsgId") }
            override fun onStartAuthenticateResult(isSuccess: Boolean) { events.add("start $isSuccess") }
            override fun onCancel() { events.add("cancel") }
            override fun onFiveFails() { events.add("five") }
        })
        assertTrue(core.isSupport && core.isHasEnrolledFingerprints && PhoneSelfUtils.supportFingerprint(context))

        core.startAuthenticate()
        assertTrue(core.isAuthenticating)
        shadow.authenticationFails()
        shadow.authenticationSucceeds()
        assertEquals(listOf("start true", "failed 1", "success"), events)
        assertFalse(core.isAuthenticating)

        events.clear()
        core.startAuthenticate()
        repeat(5) { shadow.authenticationFails() }
        assertEquals(listOf("start true", "failed 1", "failed 2", "failed 3", "failed 4", "failed 5", "five"), events)
        assertFalse(core.isAuthenticating)
    }
}
