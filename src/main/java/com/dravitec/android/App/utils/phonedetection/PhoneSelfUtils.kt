package com.dravitec.android.App.utils.phonedetection

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.StatFs
import android.provider.Settings
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import com.dravitec.android.App.R
import com.dravitec.android.App.bean.AbNormalBean
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.utils.phonedetection.finger.FingerprintCore
import java.util.ArrayList
import java.util.Locale

/**
 * Detection helpers: the item lists, the device facts, and the checks read from the device's state.
 */
object PhoneSelfUtils {

    /**
     * The 14 items in detection order; id = position = the backend's malfunction id. The
     * self-inspection fragment reads rows 8/9 as the two cameras, goes on to 陀螺仪 after them, and
     * reads row 11 as Bluetooth.
     */
    private val ITEM_NAMES = arrayOf(
        "指南针", "麦克风和喇叭", "指纹功能", "无线Wi-fi", "按键功能", "通话功能", "触摸屏功能",
        "屏幕显示", "前置摄像头", "后置摄像头", "陀螺仪", "蓝牙", "电池", "距离传感器"
    )

    /** How long the compass check waits for a reading before answering by the sensors' presence. */
    private const val COMPASS_LISTEN_MS = 500L

    private fun items(): ArrayList<PhoneSelfBean> {
        val list = ArrayList<PhoneSelfBean>()
        ITEM_NAMES.forEachIndexed { id, name ->
            list.add(PhoneSelfBean(id, name, R.drawable.icon_item_detection, R.drawable.icon_item_detection_gray))
        }
        return list
    }

    /** A fresh list of all items, status 3; the first is the current one (itemType 1), the rest wait (2). */
    @JvmStatic
    fun phoneList(ctx: Context?): ArrayList<PhoneSelfBean> {
        val list = items()
        list.forEachIndexed { i, bean -> bean.itemType = if (i == 0) 1 else 2 }
        return list
    }

    /** The centre strip of the detection screen: every item, shown big (itemType 1). */
    @JvmStatic
    fun phoneListCenter(ctx: Context?): MutableList<PhoneSelfBean> {
        val list = items()
        list.forEach { it.itemType = 1 }
        return list
    }

    /** The top strip: every item, shown small (itemType 0). */
    @JvmStatic
    fun phoneListTop(ctx: Context?): MutableList<PhoneSelfBean> {
        val list = items()
        list.forEach { it.itemType = 0 }
        return list
    }

    /** The bottom strip: every item but the first, shown small (itemType 0). */
    @JvmStatic
    fun phoneListBtm(ctx: Context?): MutableList<PhoneSelfBean> {
        val list = phoneListTop(ctx)
        list.removeAt(0)
        return list
    }

    /** The device facts of the 3-column grid, read from this device. */
    @JvmStatic
    fun phoneSystemList(ctx: Context?): MutableList<PhoneSystemBean> {
        val context = ctx!!
        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        val inches = Math.hypot(metrics.widthPixels / metrics.xdpi.toDouble(), metrics.heightPixels / metrics.ydpi.toDouble())
        val memory = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memory)
        val stat = StatFs(Environment.getDataDirectory().path)
        return mutableListOf(
            PhoneSystemBean("品牌", Build.BRAND),
            PhoneSystemBean("型号", Build.MODEL),
            PhoneSystemBean("系统版本", "Android " + Build.VERSION.RELEASE),
            PhoneSystemBean("屏幕尺寸", String.format(Locale.US, "%.1f英寸", inches)),
            PhoneSystemBean("分辨率", "${metrics.widthPixels}x${metrics.heightPixels}"),
            PhoneSystemBean("处理器", "${Runtime.getRuntime().availableProcessors()}核"),
            PhoneSystemBean("运行内存", gb(memory.totalMem)),
            PhoneSystemBean("存储空间", gb(stat.totalBytes)),
            PhoneSystemBean("可用空间", gb(stat.availableBytes))
        )
    }

    private fun gb(bytes: Long): String = String.format(Locale.US, "%.1fGB", bytes / 1073741824.0)

    /** The progress step per item, e.g. 14 items give 7. */
    @JvmStatic
    fun percentPerItem(n: Int): Int = (100.0 / n).toInt()

    @JvmStatic
    fun addList(list: MutableList<PhoneSelfBean>?, bean: PhoneSelfBean) {
        list?.add(bean)
    }

    /**
     * Builds the result rows into [all]: the header, one row per abnormal item (with the repair quote
     * of the same id from [rest] copied onto it, when there is one), then the normal items under a title.
     */
    @JvmStatic
    fun abNormalAsse(
        all: MutableList<AbNormalBean>?, unusual: MutableList<PhoneSelfBean>?,
        success: MutableList<PhoneSelfBean>?, rest: MutableList<PhoneSelfBean>?
    ): MutableList<AbNormalBean> {
        val rows = all ?: ArrayList()
        rows.clear()
        val abnormal = unusual ?: mutableListOf<PhoneSelfBean>()
        rows.add(AbNormalBean(AbNormalBean.TYPE_HEADER, if (abnormal.isEmpty()) "您的手机非常健康" else "${abnormal.size}个异常问题", null))
        for (item in abnormal) {
            rest?.firstOrNull { it.id == item.id }?.let { quote ->
                item.malfunctionName = quote.malfunctionName
                item.method = quote.method
                item.period = quote.period
                item.warrantyPeriod = quote.warrantyPeriod
                item.urlToOrder = quote.urlToOrder
                item.price = quote.price
                item.officialPrice = quote.officialPrice
                item.promotionInfo = quote.promotionInfo
            }
            rows.add(AbNormalBean(AbNormalBean.TYPE_ABNORMAL, item.name, item))
        }
        if (!success.isNullOrEmpty()) {
            rows.add(AbNormalBean(AbNormalBean.TYPE_TITLE, "检测正常", null))
            success.forEach { rows.add(AbNormalBean(AbNormalBean.TYPE_NORMAL, it.name, it)) }
        }
        return rows
    }

    /**
     * Compass check: needs a magnetic field sensor and an accelerometer. Listens briefly for a field
     * reading; answers on [handler] with what=1, arg1=0 when the compass works and what=0, arg1=1
     * when not. Without a reading in time the sensors' presence decides.
     */
    @JvmStatic
    fun isCompass(ctx: Context?, handler: Handler) {
        val sm = ctx!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val magnetic = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        if (magnetic == null || sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            handler.obtainMessage(0, 1, 0).sendToTarget()
            return
        }
        val listener = object : SensorEventListener {
            var answered = false
            fun answer(good: Boolean) {
                if (answered) return
                answered = true
                sm.unregisterListener(this)
                if (good) handler.obtainMessage(1, 0, 0).sendToTarget() else handler.obtainMessage(0, 1, 0).sendToTarget()
            }

            override fun onSensorChanged(event: SensorEvent?) {
                answer(event!!.values.any { it != 0f })
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        val answerOn = Handler(handler.looper)
        sm.registerListener(listener, magnetic, SensorManager.SENSOR_DELAY_UI, answerOn)
        answerOn.postDelayed({ listener.answer(true) }, COMPASS_LISTEN_MS)
    }

    /** A microphone is present and not muted. */
    @JvmStatic
    fun isMicrophoneGood(ctx: Context?): Boolean {
        val am = ctx!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE) && !am.isMicrophoneMute
    }

    /** The device has audio output and its speakerphone can be switched on (CloseSpeaker switches it off). */
    @JvmStatic
    fun isSpeakerGood(ctx: Context?): Boolean {
        if (!ctx!!.packageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT)) return false
        val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        am.isSpeakerphoneOn = true
        return am.isSpeakerphoneOn
    }

    @JvmStatic
    fun CloseSpeaker(ctx: Context?) {
        (ctx!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn = false
    }

    /** Wi-Fi is switched on. */
    @JvmStatic
    fun isWifiIsGood(ctx: Context?): Boolean {
        val wm = ctx!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wm != null && wm.isWifiEnabled
    }

    @JvmStatic
    fun IsAirModeOn(ctx: Context?): Boolean =
        Settings.Global.getInt(ctx!!.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0

    /** The device has a proximity sensor. */
    @JvmStatic
    fun HasProxSense(ctx: Context?): Boolean =
        (ctx!!.getSystemService(Context.SENSOR_SERVICE) as SensorManager).getDefaultSensor(Sensor.TYPE_PROXIMITY) != null

    /** The device has fingerprint hardware. */
    @JvmStatic
    fun supportFingerprint(ctx: Context?): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FingerprintCore.getFingerprintManager(ctx)?.isHardwareDetected == true

    /** The strip slides up into place while fading in. */
    @JvmStatic
    fun startUpAnimation(view: RecyclerView) {
        val set = AnimationSet(true)
        set.addAnimation(TranslateAnimation(0f, 0f, view.height / 2f, 0f))
        set.addAnimation(AlphaAnimation(0f, 1f))
        set.duration = 300
        view.startAnimation(set)
    }
}
