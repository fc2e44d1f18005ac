/*
 * Builds the launcher activity, opens the screen it started, and checks three things: the launcher
 * is finishing, the opened screen is MainActivity, and its window shows exactly the four entry
 * texts in this order.
 */
package com.dravitec.android.App

import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.activity.MainActivity
import com.dravitec.android.App.ui.launcher.LaunchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The launcher opens the main list of the four screens, and closes itself. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun launcherOpensTheMainList() {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val main = Screens.open(Screens.nextStarted(launcher))
        assertTrue(launcher.isFinishing)
        assertTrue(main is MainActivity)
        assertEquals(listOf("手机检测", "手机自检", "搜索机型", "设置"), Screens.texts(main.window.decorView))
    }
}
