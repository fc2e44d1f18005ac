/*
 * Tests the touch-screen check, which finishes with RESULT_OK and reports its outcome in the
 * touch_statu extra. One test opens it through ARouter from the main activity with request 101 and
 * traces the border with touch events. The other builds it directly and ends it with keys. The
 * codes seen are 0 after the full border, 1 after volume down and 3 after back.
 */
package com.dravitec.android.App.ui.activity.phone

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dravitec.android.App.R
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The touch check, opened by its route for request 101 as the detection step opens it. */
@RunWith(RobolectricTestRunner::class)
class PhoneSelfOntouChActivityTest {

    /**
     * Requires the screen to be finishing with RESULT_OK, then returns touch_statu, or -1 when the
     * extra is absent.
     */
    private fun touchStatus(touch: Activity): Int {
        assertTrue(touch.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(touch).resultCode)
        return shadowOf(touch).resultIntent.getIntExtra("touch_statu", -1)
    }

    @Test
    fun swipingAroundTheBorderReturnsNormal() {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ARouter.getInstance().build("/app/phoneselftouch").navigation(host, 101)
        val touch = Screens.open(Screens.nextStarted(host)) as PhoneSelfOntouChActivity
        // The request code passed to navigation must reach the host's started-for-result record.
        assertEquals(101, shadowOf(host).nextStartedActivityForResult.requestCode)
        // Idling lets posted work run before the border's size is read below.
        shadowOf(Looper.getMainLooper()).idle()

        val border = touch.findViewById<View>(R.id.touch_border)
        val hints = listOf(R.id.phone_top_text, R.id.phone_top_text_bottom).map { touch.findViewById<View>(it) }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), hints.map { it.visibility })
        // the centres of the corner cells of the 8 x 14 grid
        val (left, right) = border.width / 16f to border.width * 15 / 16f
        // For a border 720 wide, left is 720/16 = 45 and right is 720*15/16 = 675, the middles of
        // the first and last of 8 columns. Heights use 28ths for 14 rows in the same way.
        val (top, bottom) = border.height / 28f to border.height * 27 / 28f
        // Each touch goes through the activity's dispatchTouchEvent as a fresh MotionEvent at (x,
        // y).
        fun finger(action: Int, x: Float, y: Float) = touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        finger(MotionEvent.ACTION_DOWN, left, top)
        // The first touch hides both hint texts.
        assertEquals(listOf(View.GONE, View.GONE), hints.map { it.visibility })
        finger(MotionEvent.ACTION_MOVE, right, top)
        finger(MotionEvent.ACTION_MOVE, right, bottom)
        finger(MotionEvent.ACTION_MOVE, left, bottom)
        // With three sides done the check stays open; only returning to the starting corner
        // completes it.
        assertFalse(touch.isFinishing)
        finger(MotionEvent.ACTION_MOVE, left, top)
        assertEquals(0, touchStatus(touch))
    }

    @Test
    fun volumeDownGivesAbnormalAndBackNotChecked() {
        // Each key goes to a freshly built screen: volume down reports 1 and back reports 3.
        for ((key, expected) in listOf(KeyEvent.KEYCODE_VOLUME_DOWN to 1, KeyEvent.KEYCODE_BACK to 3)) {
            val touch = Robolectric.buildActivity(PhoneSelfOntouChActivity::class.java).setup().get()
            touch.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            assertEquals(expected, touchStatus(touch))
        }
    }
}
