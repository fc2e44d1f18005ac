/*
 * Robolectric tests of the gyroscope check screen. It is opened through its ARouter route from a
 * main-list host for request code 606. Each verdict is read back as the gyrosStatus extra of a
 * RESULT_OK result: confirm gives 0, cancel gives 1 and the back key gives 3. A further test
 * registers a gyroscope and checks that the screen's single sensor listener is gone once the
 * screen is confirmed, paused, stopped and destroyed.
 */
package com.dravitec.android.App.ui.activity.phone

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.KeyEvent
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dravitec.android.App.R
import com.dravitec.android.App.testing.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor

/** The gyroscope check, opened by its route for request code 606 as the detection run opens it. */
@RunWith(RobolectricTestRunner::class)
class GyroSenerActivityTest {

    private fun open() = Screens.openForResult(ARouter.getInstance().build("/app/phonegyrossener"), 606)

    private fun verdict(gyro: Activity): Int {
        assertTrue(gyro.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(gyro).resultCode)
        // -1 is returned when the extra is missing. No verdict uses that value, so a missing
        // result fails the comparison.
        return shadowOf(gyro).resultIntent.getIntExtra("gyrosStatus", -1)
    }

    @Test
    fun normalReturnsZero() {
        val gyro = open()
        assertTrue("检测陀螺仪" in Screens.texts(gyro.window.decorView))
        gyro.findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(0, verdict(gyro))
    }

    @Test
    fun abnormalReturnsOneAndBackReturnsThree() {
        val bad = open()
        bad.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(1, verdict(bad))
        // Each verdict finishes its screen, so a fresh one is opened for the back-key case.
        val left = open()
        left.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(3, verdict(left))
    }

    @Test
    fun leavingStopsTheGyroscopeReadings() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // A gyroscope is added so the screen has a sensor to register its listener on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE))
        val screen = Robolectric.buildActivity(GyroSenerActivity::class.java).setup()
        assertEquals(1, shadowOf(sensors).listeners.size) // the cube turns with the gyroscope
        screen.get().findViewById<View>(R.id.btn_confirm).performClick()
        // The listener count is checked only after the full teardown, not right after the button
        // click.
        screen.pause().stop().destroy()
        assertEquals(0, shadowOf(sensors).listeners.size)
    }
}
