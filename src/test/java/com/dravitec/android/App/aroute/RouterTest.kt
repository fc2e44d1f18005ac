/*
 * Walks the generated route table for the app group, navigating to each path from a plain Activity
 * and checking the started component against the table's destination. It then reads the router's
 * registered interceptors by reflection. A second test checks that string, int and boolean extras
 * reach the web screen's intent.
 */
package com.dravitec.android.App.aroute

import android.app.Activity
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.`ARouter$$Group$$app`
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.activity.JsWebActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every /app/ route opens its screen through the router, with the app's interceptor in the chain. */
@RunWith(RobolectricTestRunner::class)
class RouterTest {

    private val from: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun everyRouteOpensItsActivity() {
        // The generated group class fills the map with each path and its RouteMeta.
        val table = HashMap<String, RouteMeta>().also { `ARouter$$Group$$app`().loadInto(it) }
        for ((path, meta) in table) {
            ARouter.getInstance().build(path).navigation(from)
            // The path is the failure message, so a mismatch names the route.
            assertEquals(path, meta.destination.name, Screens.nextStarted(from).component!!.className)
        }
        // The field is read reflectively, hence isAccessible; it is static, hence get(null).
        val interceptors = Class.forName("com.alibaba.android.arouter.core.Warehouse")
                .getDeclaredField("interceptors").apply { isAccessible = true }.get(null) as List<*>
        assertTrue(interceptors.any { it is ARouteInterceptor })
    }

    @Test
    fun extrasArrive() {
        ARouter.getInstance().build("/app/web_js").withString("url", "http://localhost/a.html")
                .withInt("status", 1).withBoolean("only_decetion", true).navigation(from, 7)
        val intent = Screens.nextStarted(from)
        assertEquals(JsWebActivity::class.java.name, intent.component!!.className)
        assertEquals("http://localhost/a.html", intent.getStringExtra("url"))
        assertEquals(1, intent.getIntExtra("status", 0))
        assertTrue(intent.getBooleanExtra("only_decetion", false))
    }
}
