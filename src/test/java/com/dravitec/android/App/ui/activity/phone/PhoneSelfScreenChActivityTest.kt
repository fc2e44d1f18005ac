/*
 * Tests the display check, which changes a full-screen colour on each tap and then asks whether
 * the display looked right. The answer, or a key, ends the screen with RESULT_OK and a status
 * extra. Status is 0 for 正常, 1 for 异常 or volume down, and 3 for back. One test opens the screen
 * through ARouter with request 202. The other builds it directly, cancels the question and keeps
 * tapping.
 */
package com.dravitec.android.App.ui.activity.phone

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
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
import org.robolectric.shadows.ShadowDialog

/** The display check, opened by its route for request 202 as the detection step opens it. */
@RunWith(RobolectricTestRunner::class)
class PhoneSelfScreenChActivityTest {

    /**
     * Requires the screen to be finishing with RESULT_OK, then returns the status extra, or -1
     * when it is absent.
     */
    private fun status(screen: Activity): Int {
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        return shadowOf(screen).resultIntent.getIntExtra("status", -1)
    }

    /**
     * The tapped area's colour is read from its background, which must be a ColorDrawable.
     */
    private fun colour(screen: Activity) = (screen.findViewById<View>(R.id.phone_screen_ll_bras).background as ColorDrawable).color

    /** Taps the screen [times] times; returns the colours shown after each tap. */
    private fun tap(screen: Activity, times: Int) = (1..times).map {
        // Every tap hits the same view whose colour is read back.
        screen.findViewById<View>(R.id.phone_screen_ll_bras).performClick()
        colour(screen)
    }

    /**
     * Expects the latest dialog to be the display question and clicks button. No looper idle
     * follows, and callers read the status straight after.
     */
    private fun answer(button: Int) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("屏幕显示是否正常", dialog.findViewById<TextView>(R.id.common_dialog_title).text.toString())
        dialog.findViewById<View>(button).performClick()
    }

    @Test
    fun tapsCycleTheColoursThenNormalReturnsNormal() {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ARouter.getInstance().build("/app/phoneselflcd").navigation(host, 202)
        val screen = Screens.open(Screens.nextStarted(host)) as PhoneSelfScreenChActivity
        assertEquals(202, shadowOf(host).nextStartedActivityForResult.requestCode)

        // The area starts white; taps 1 to 3 then show the three colours in the order listed.
        assertEquals(screen.getColor(R.color.white), colour(screen))
        val colours = listOf(R.color.detetion_screen_there, R.color.ff5e2c, R.color.detetion_screen_four).map { screen.getColor(it) }
        assertEquals(colours, tap(screen, 3))
        // After three taps the hint text is white.
        assertEquals(screen.getColor(R.color.white), screen.findViewById<TextView>(R.id.phone_screen_t).currentTextColor)
        assertEquals(listOf(colours.last()), tap(screen, 1)) // the question comes up over the last colour
        val dialog = ShadowDialog.getLatestDialog()
        // The negative button reads 异常 and the positive one 正常, giving status 1 and 0.
        assertEquals(listOf("异常", "正常"), listOf(R.id.common_dialog_negative, R.id.common_dialog_positive)
                .map { dialog.findViewById<TextView>(it).text.toString() })
        answer(R.id.common_dialog_positive)
        assertEquals(0, status(screen))
    }

    @Test
    fun abnormalAnswerKeysAndACancelledQuestion() {
        val screen = Robolectric.buildActivity(PhoneSelfScreenChActivity::class.java).setup().get()
        // The fourth tap raises the question; cancelling it leaves the screen open.
        tap(screen, 4)
        ShadowDialog.getLatestDialog().cancel() // the question may be dismissed: the taps go on
        val colours = tap(screen, 2)
        // The next two taps show the last colour again, then the first colour of the cycle.
        assertEquals(listOf(screen.getColor(R.color.detetion_screen_four), screen.getColor(R.color.detetion_screen_there)), colours)
        assertFalse(screen.isFinishing)
        // Three more taps come before the question is answered 异常.
        tap(screen, 3)
        answer(R.id.common_dialog_negative)
        assertEquals(1, status(screen))

        for ((key, expected) in listOf(KeyEvent.KEYCODE_VOLUME_DOWN to 1, KeyEvent.KEYCODE_BACK to 3)) {
            val next = Robolectric.buildActivity(PhoneSelfScreenChActivity::class.java).setup().get()
            next.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            assertEquals(expected, status(next))
        }
    }
}
