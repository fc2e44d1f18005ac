/*
 * Tests the screen that precedes detection. It shows the saved device name, a nine-entry grid and
 * the item list, and its circle starts the detection screen. It finishes on a FinishEvent or on
 * either title-bar close button. The Choreographer is paused because the screen runs an endless
 * animation, so frames advance only as the looper clock moves. Device names go into SPUtils under
 * PHONE_DETECTION_DEVICENAME before the screen is built.
 */
package com.dravitec.android.App.ui.activity.phone

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.dravitec.android.App.R
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.FinishEvent
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.activity.MainActivity
import com.dravitec.android.App.ui.adapter.PhoneSelfAdapter
import com.dravitec.android.App.utils.phonedetection.PhoneSelfUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The detection start screen, opened from the main list by its route. */
@RunWith(RobolectricTestRunner::class)
class PhoneStartActivityTest {

    private fun openFromMain(): PhoneStartActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Position 0 of the main list starts the start screen; the started intent is then opened.
        list.performItemClick(null, 0, 0) // 手机检测
        val intent = Screens.nextStarted(main)
        // Pausing must come before the screen opens, or idling the looper would keep drawing
        // frames of the never-ending animation.
        ShadowChoreographer.setPaused(true) // the breathing shadow never ends: frames run only as the clock moves
        val start = Screens.open(intent) as PhoneStartActivity
        // Advancing the clock 100 ms runs the first frames and posted setup without waiting for
        // the animation to end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return start
    }

    @Test
    fun showsModelGridAndItemsAndTheCircleStartsTheRun() {
        SPUtils.getInstance().put(UserPreference.PHONE_DETECTION_DEVICENAME, "华为 Mate 20")
        val start = openFromMain()
        val model = start.findViewById<TextView>(R.id.phone_system_model_start)
        assertEquals(View.VISIBLE, model.visibility)
        assertEquals("华为 Mate 20", model.text.toString())
        assertEquals(9, start.findViewById<RecyclerView>(R.id.phone_systemstart_recycle).adapter!!.itemCount)
        val items = start.findViewById<RecyclerView>(R.id.phoneSelfRecycle).adapter as PhoneSelfAdapter
        // The item list's names match PhoneSelfUtils.phoneList for this screen, in order.
        assertEquals(PhoneSelfUtils.phoneList(start).map { it.name }, items.data.map { it.name })

        start.findViewById<View>(R.id.phone_systemstart_circle).performClick()
        // Nothing has started at click time; Screens.nextStarted then yields
        // PhoneDetectionActivity.
        assertNull(shadowOf(start).nextStartedActivity) // only after the 500 ms ripple
        assertEquals(PhoneDetectionActivity::class.java.name, Screens.nextStarted(start).component!!.className)

        // Posting a FinishEvent on the default EventBus is enough to finish the start screen.
        EventBus.getDefault().post(FinishEvent())
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(start.isFinishing)
    }

    @Test
    fun blankOrGenericModelIsHiddenAndBothCloseButtonsFinish() {
        ShadowChoreographer.setPaused(true)
        // Each name is paired with one of the two close buttons. An empty name and 安卓手机 both leave
        // the model INVISIBLE, so it keeps its space in the layout.
        for ((name, closeId) in listOf("" to R.id.fralay_simple_title_bar_left, "安卓手机" to R.id.fralay_simple_title_bar_Left_images)) {
            SPUtils.getInstance().put(UserPreference.PHONE_DETECTION_DEVICENAME, name)
            val start = Robolectric.buildActivity(PhoneStartActivity::class.java).setup().get()
            assertEquals(View.INVISIBLE, start.findViewById<View>(R.id.phone_system_model_start).visibility)
            start.findViewById<View>(closeId).performClick()
            assertTrue(start.isFinishing)
        }
    }
}
