/*
 * Robolectric tests of the settings screen. Preferences are cleared and this test is unregistered
 * from EventBus both before and after each test. The login flag, the update flag, the help number
 * and the base URL therefore start unset, and each test writes the state it needs through JkxSP or
 * SPUtils. Helpers confirm the latest dialog, or follow a row to the web screen it opens and
 * return the URL loaded there. The tests cover logging out, with its event and toast; the rows
 * shown when logged out, with the about and privacy pages; and the dial intent for account
 * deletion.
 */
package com.dravitec.android.App.ui.activity

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ListView
import com.blankj.utilcode.util.SPUtils
import com.dravitec.android.App.R
import com.dravitec.android.App.constant.UserPreference
import com.dravitec.android.App.event.LoginEvent
import com.dravitec.android.App.sp.JkxSP
import com.dravitec.android.App.testing.Screens
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings screen; the login flag and the help number are given as state. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    /**
     * Holds the isLogin value of each LoginEvent posted while this test is registered.
     */
    private val logins = mutableListOf<Boolean>()

    @Subscribe
    fun onLogin(event: LoginEvent) {
        logins.add(event.isLogin)
    }

    @Before
    @After
    fun clearPreferences() {
        SPUtils.getInstance().clear()
        EventBus.getDefault().unregister(this)
        // Robolectric creates a new application for each test, so ARouter's stored context is
        // pointed at the current one again.
        Screens.routeFromThisApp()
    }

    /**
     * The login flag, the update flag and the help number are written to JkxSP's store. The base
     * URL goes through SPUtils' default instance instead.
     */
    private fun sp() = JkxSP.getInstance().sp

    private fun settings() = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    /** Taps the latest dialog's positive button and returns the dialog. */
    private fun confirm(): Dialog = ShadowDialog.getLatestDialog().also {
        it.findViewById<View>(R.id.common_dialog_positive).performClick()
    }

    /** Taps [row] and returns the web screen it opens, with the URL its WebView loaded. */
    private fun webFrom(screen: SettingActivity, row: View): String {
        row.performClick()
        val web = Screens.open(Screens.nextStarted(screen)) as JsWebActivity
        // lastLoadedUrl is what the WebView was asked to load, so this checks the URL that reached
        // the page rather than only the intent extra.
        return shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
    }

    @Test
    fun loggedInUserSeesTheUpdateDotAndLogsOut() {
        sp().put(UserPreference.SP_IS_SHOW_UPDATE, true)
        sp().put(UserPreference.SP_IS_LOGIN, true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val list = main.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView
        // Row index 3 of the main list opens the settings screen.
        list.performItemClick(list.getChildAt(3), 3, 3)
        val screen = Screens.open(Screens.nextStarted(main)) as SettingActivity
        // With the update flag set, the red dot is visible. Because the user is logged in, the
        // account-deletion row also shows.
        assertEquals(View.VISIBLE, screen.iv_setting_red_point.visibility)
        assertEquals(View.VISIBLE, screen.ll_setting_app_clear.visibility)
        // Registered only after the screen has opened, so logins holds just the events posted by
        // logging out.
        EventBus.getDefault().register(this)

        screen.tv_out_login.performClick()
        // The texts are compared in view-tree order: title, message, then both button labels.
        assertEquals(listOf("提示", "是否退出登录", "取消", "确认"),
                Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView))
        val dialog = confirm()
        assertFalse(dialog.isShowing)
        assertFalse(sp().getBoolean(UserPreference.SP_IS_LOGIN))
        // Exactly one event is posted on confirming, and its isLogin is false.
        assertEquals(listOf(false), logins)
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun loggedOutSeesNoAccountRowsAndOpensAppInfoAboutAndPrivacy() {
        val screen = settings()
        // Without the update flag, the dot is INVISIBLE and keeps its space. The account rows are
        // GONE instead.
        assertEquals(View.INVISIBLE, screen.iv_setting_red_point.visibility)
        assertEquals(View.GONE, screen.ll_setting_app_clear.visibility)
        assertEquals(View.GONE, screen.tv_out_login.visibility)

        screen.ll_setting_app_info.performClick()
        // The app-info intent is already recorded after the click, so it is read straight from the
        // shadow without pumping the looper.
        val info = Screens.open(shadowOf(screen).nextStartedActivity)
        // Empty TextViews are dropped before the visible texts are compared.
        assertEquals(listOf("返回", "应用信息", "手机检测", "版本 1.0"), Screens.texts(info.window.decorView).filter { it.isNotEmpty() })

        // With no stored base URL, the about page uses the default address on port 8089.
        assertEquals("http://localhost:8089/about.html", webFrom(screen, screen.ll_setting_app_about))
        // After a base URL is stored, both pages are built from it plus their file name. The same
        // screen instance picks up the change without being reopened.
        SPUtils.getInstance().put(UserPreference.BASE_URL_SP, "http://127.0.0.1:1/test/")
        assertEquals("http://127.0.0.1:1/test/about.html", webFrom(screen, screen.ll_setting_app_about))
        assertEquals("http://127.0.0.1:1/test/privacy.html", webFrom(screen, screen.ll_setting_app_privacy_policy))
    }

    @Test
    fun accountDeletionDialsTheDefaultOrTheStoredHelpNumber() {
        sp().put(UserPreference.SP_IS_LOGIN, true)
        val screen = settings()
        // Each call opens a fresh dialog. It can therefore be repeated on the same screen to see a
        // changed preference take effect.
        fun dial(): Intent {
            screen.ll_setting_app_clear.performClick()
            assertEquals("账号注销", Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView)[0])
            confirm()
            return shadowOf(screen).nextStartedActivity
        }
        val byDefault = dial()
        assertEquals(Intent.ACTION_DIAL, byDefault.action)
        assertEquals("tel:4000-000-000", byDefault.dataString)
        // The stored number replaces the default on the next tap, without reopening the screen.
        sp().put(UserPreference.HELP_PHONE_SP, "400-123-4567")
        assertEquals("tel:400-123-4567", dial().dataString)
    }
}
