package com.dravitec.android.App.testing

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.Postcard
import com.dravitec.android.App.ui.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Follows the app's own navigation under Robolectric, as a user's taps would. */
object Screens {

    /** Pumps the main looper until [from] (or the application) has started an activity. */
    fun nextStarted(from: Activity, timeoutMs: Long = 10_000): Intent {
        val app = RuntimeEnvironment.getApplication() as Application
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val next = shadowOf(from).nextStartedActivity ?: shadowOf(app).nextStartedActivity
            if (next != null) return next
            Thread.sleep(10)
        }
        throw AssertionError("no activity was started from ${from.javaClass.simpleName}")
    }

    /**
     * Points ARouter's context-less navigation(), which starts from the application it was first
     * initialised with (once per JVM), at this test's application.
     */
    fun routeFromThisApp() {
        Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext")
                .apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    /** Creates, starts and resumes the activity that [intent] names. */
    @Suppress("UNCHECKED_CAST")
    fun open(intent: Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Navigates [postcard] for a result from the main list, as a screen does, and opens what it starts. */
    fun openForResult(postcard: Postcard, requestCode: Int): Activity {
        val host = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        postcard.navigation(host, requestCode)
        val intent = nextStarted(host)
        check(shadowOf(host).nextStartedActivityForResult.requestCode == requestCode)
        return open(intent)
    }

    /** Every text shown in [root]'s view tree, in order. */
    fun texts(root: View): List<String> = when (root) {
        is TextView -> listOf(root.text.toString())
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /** Draws [activity]'s window into a PNG file. */
    fun savePng(activity: Activity, file: File) {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
