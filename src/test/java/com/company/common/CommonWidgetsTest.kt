/*
 * Robolectric checks of the shared dialogs and the simple title bar, all run on a SettingActivity
 * built with the login flag stored. press() sends a full key press through a shown dialog's
 * window, so key handling is exercised as a real press would be. Preferences are wiped after each
 * test.
 */
package com.company.common

import android.app.Dialog
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.SPUtils
import com.company.common.ui.widget.window.IosImagePopupDialog
import com.company.common.ui.widget.window.IosPopupDialog
import com.company.common.ui.widget.window.IosPopupPhoneDialog
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.activity.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The common module's rules: dialog buttons, Back and volume keys on dialogs, the title bar. */
@RunWith(RobolectricTestRunner::class)
class CommonWidgetsTest {

    @After
    fun clearPreferences() {
        // Wiping the preferences keeps the stored login flag from reaching later tests.
        SPUtils.getInstance().clear()
    }

    private fun settings(): SettingActivity {
        // Stored before setup() so it is in place while the activity goes through its lifecycle.
        SPUtils.getInstance().put(UserPreference.SP_IS_LOGIN, true)
        return Robolectric.buildActivity(SettingActivity::class.java).setup().get()
    }

    /** Presses and releases [code] on the shown [dialog]'s window. */
    private fun press(dialog: Dialog, code: Int) {
        shadowOf(Looper.getMainLooper()).idle() // attaches the shown window
        val decor = dialog.window!!.decorView
        // A DOWN followed by an UP, dispatched on the decor view so the dialog's own key handling
        // sees both.
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        decor.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun dialogButtonCallsItsListenerAndDismisses() {
        val screen = settings()
        screen.findViewById<View>(com.dravitec.android.App.R.id.ll_setting_app_clear).performClick()
        // The clear row's click is expected to show a dialog, and the newest shown dialog is taken
        // as that one.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.common_dialog_negative).performClick()
        assertFalse(dialog.isShowing)
        // The negative button closes the dialog without starting any screen.
        assertNull(shadowOf(screen).nextStartedActivity)

        var tapped = 0
        val image = IosImagePopupDialog(screen).setTitle("音量键").setPositiveButton("异常") { tapped++ }
        image.show()
        image.findViewById<View>(R.id.common_dialog_positive).performClick()
        // The positive listener runs exactly once before the dialog closes.
        assertEquals(1, tapped)
        assertFalse(image.isShowing)
    }

    @Test
    fun backCancelsThroughTheKeyBackListenerAndVolumeKeysReachTheKeyDownListener() {
        val screen = settings()
        var cancels = 0
        val phone = IosPopupPhoneDialog(screen).setTitle("通话").setDialogCancelable(true)
        phone.setOnKeyBack(true).setDialogOnKeyBackListener { cancels++ }
        val image = IosImagePopupDialog(screen).setTitle("音量键").setDialogCancelable(true)
        image.setOnKeyBack(true).setDialogOnKeyBackListener { cancels++ }
        // Both dialogs are cancelable with key-back on, so each Back press closes one and bumps
        // cancels once, for 2 in all.
        for (dialog in listOf(phone, image)) {
            dialog.show()
            press(dialog, KeyEvent.KEYCODE_BACK)
            assertFalse(dialog.isShowing)
        }
        assertEquals(2, cancels)

        val keys = mutableListOf<Int>()
        val popup = IosPopupDialog(screen).setTitle("按键").setDialogCancelable(false)
        popup.setOnKeyDown(true).setDialogOnKeyDownListener { code, _ -> keys.add(code) }
        // image was closed by Back above and is shown again here, now with a key-down listener.
        image.setOnKeyDown(true).setDialogOnKeyDownListener { code, _ -> keys.add(code) }
        for (dialog in listOf(popup, image)) {
            dialog.show()
            press(dialog, KeyEvent.KEYCODE_VOLUME_UP)
            press(dialog, KeyEvent.KEYCODE_VOLUME_DOWN)
            // Volume keys reach the listener and leave the dialog open.
            assertTrue(dialog.isShowing)
        }
        // The expected list is [UP, DOWN, UP, DOWN]: one entry per press even though press() sends
        // both DOWN and UP, with popup's keys before image's.
        assertEquals(List(2) { listOf(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN) }.flatten(), keys)
    }

    @Test
    fun titleBarShowsTheTitleAndItsLeftButtonFinishesTheScreen() {
        val screen = settings()
        val bar = screen.findViewById<View>(R.id.ll_simple_title_bar)
        // The bar holds exactly these two texts, in this order.
        assertEquals(listOf("返回", "设置"), Screens.texts(bar))
        bar.findViewById<View>(R.id.fralay_simple_title_bar_left).performClick()
        assertTrue(screen.isFinishing)
    }
}
