/*
 * Robolectric tests of the detection results screen. It is opened by an intent carrying the
 * abnormal items as unusualList and the normal ones as successList. When a device id is stored,
 * the screen asks the local HTTP backend for repair quotes and shows them under each abnormal
 * item. Without a device id, without a network, or with the backend stopped, it shows the intent's
 * items alone. The title and background colour follow the abnormal count: red with a count, green
 * with none. The tall screen qualifier gives the RecyclerView room to lay out every row, so all
 * their texts can be read.
 */
package com.dravitec.android.App.ui.activity.phone

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendStub
import com.blankj.utilcode.util.SPUtils
import com.dravitec.android.App.R
import com.dravitec.android.App.bean.PhoneSelfBean
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.FinishXEvent
import com.dravitec.android.App.testing.Screens
import com.sun.net.httpserver.HttpServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The results screen, opened with the two lists as the detection run opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class PhoneAbnormalActivityTest {
    private lateinit var server: HttpServer

    @Before
    fun startBackend() {
        SPUtils.getInstance().remove(UserPreference.PHONE_DETECTION_DEVICEID) // SPUtils outlives a test
        server = BackendStub.start(0)
        SPUtils.getInstance().put(UserPreference.BASE_URL_SP, "http://127.0.0.1:${server.address.port}/")
    }

    @After
    fun stopBackend() {
        BackendStub.stop(server)
        // Removed both before and after each test, so no test starts with a device id unless it
        // stores one.
        SPUtils.getInstance().remove(UserPreference.PHONE_DETECTION_DEVICEID)
    }

    /**
     * Builds a bean with the given id, name and status, plus the two detection icons. The lists
     * below use 1 for abnormal and 0 for normal.
     */
    private fun item(id: Int, name: String, status: Int) =
            PhoneSelfBean(id, name, R.drawable.icon_item_detection, R.drawable.icon_item_detection_gray).also { it.status = status }

    /**
     * Two abnormal items produce the "2个异常问题" title. The one normal item produces "1项检测正常".
     */
    private val abnormal = listOf(item(0, "指南针", 1), item(7, "屏幕显示", 1))
    private val normal = listOf(item(10, "陀螺仪", 0))

    private fun open(unusual: List<PhoneSelfBean>): PhoneAbnormalActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PhoneAbnormalActivity::class.java)
        intent.putParcelableArrayListExtra("unusualList", ArrayList(unusual))
        intent.putParcelableArrayListExtra("successList", ArrayList(normal))
        return Screens.open(intent) as PhoneAbnormalActivity
    }

    /** The shown rows' texts, once the list has rows (the backend answers on an io thread). */
    private fun rows(screen: PhoneAbnormalActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.abnormal_recycle)
        val end = System.currentTimeMillis() + 10_000
        // Waits on the adapter's item count rather than on views, because the rows fill in after
        // the backend reply reaches the main thread.
        while (list.adapter!!.itemCount == 0) {
            assertTrue("no rows", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // One more idle lets the RecyclerView lay out views for items that have just arrived.
        shadowOf(Looper.getMainLooper()).idle()
        return shown(list)
    }

    /**
     * Unlike Screens.texts, this skips any view that is not VISIBLE, together with all its
     * children. Hidden fields in a row therefore do not appear.
     */
    private fun shown(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The cast assumes the background is a plain ColorDrawable and fails otherwise.
     */
    private fun colour(screen: PhoneAbnormalActivity) = (screen.findViewById<View>(R.id.abnormal_bg).background as ColorDrawable).color
    private fun title(screen: PhoneAbnormalActivity) = screen.findViewById<TextView>(R.id.tv_simple_title_bar_title_abnormal).text.toString()

    @Test
    fun abnormalItemsAreListedWithTheirRepairQuotes() {
        SPUtils.getInstance().put(UserPreference.PHONE_DETECTION_DEVICEID, "1001")
        val screen = open(abnormal)
        assertEquals("2个异常问题", title(screen))
        assertEquals(screen.getColor(R.color.abnormal_red), colour(screen))
        // With quotes, each abnormal item shows its fault, repair method, duration and warranty,
        // price line and repair button. The normal item shows only its name and status.
        assertEquals(listOf("2个异常问题", "1项检测正常",
                "指南针", "异常", "故障：指南针失灵", "维修方式：更换地磁传感器", "维修时长：30分钟  保修：90天", "¥60  官方价 ¥78", "去维修",
                "屏幕显示", "异常", "故障：屏幕显示异常", "维修方式：更换屏幕总成", "维修时长：1小时  保修：90天", "¥699  官方价 ¥909  活动价 ¥629", "去维修",
                "检测正常", "陀螺仪", "正常"), rows(screen))
        // The latest dialog, shown around the request, must be dismissed once the quotes arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        // Posting FinishXEvent on the default bus finishes the screen, so the screen is subscribed
        // while it is open.
        EventBus.getDefault().post(FinishXEvent())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withoutQuotesTheIntentListsAreShown() {
        val bare = rows(open(abnormal)) // no stored device id: no request
        assertEquals(listOf("2个异常问题", "1项检测正常", "指南针", "异常", "屏幕显示", "异常", "检测正常", "陀螺仪", "正常"), bare)

        SPUtils.getInstance().put(UserPreference.PHONE_DETECTION_DEVICEID, "1001")
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        // With no active network, the screen reports it in a toast and keeps the intent's lists.
        // The saved network info is restored before the next case.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals(bare, rows(open(abnormal)))
        assertEquals("无网络连接", ShadowToast.getTextOfLatestToast())

        shadowOf(connectivity).setActiveNetworkInfo(network)
        // Stopping the server makes the request fail while the network is up. The rows still match
        // the bare lists.
        BackendStub.stop(server)
        assertEquals(bare, rows(open(abnormal))) // the failed request's spinner is gone
        assertTrue(ShadowDialog.getLatestDialog() is ProgressDialog && !ShadowDialog.getLatestDialog().isShowing)

        // An empty abnormal list switches the title to the healthy message and the colour to
        // green. The normal section still shows.
        val healthy = open(emptyList())
        assertEquals("您的手机非常健康", title(healthy))
        assertEquals(healthy.getColor(R.color.abnormal_green), colour(healthy))
        assertEquals(listOf("您的手机非常健康", "1项检测正常", "检测正常", "陀螺仪", "正常"), rows(healthy))
    }
}
