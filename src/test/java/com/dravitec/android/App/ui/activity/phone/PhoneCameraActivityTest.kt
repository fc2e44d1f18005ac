/*
 * Robolectric tests of the single-camera check. It is opened through its ARouter route, with a
 * status extra choosing the camera (1 front, 0 back) and a request code. Two cameras are
 * registered before each test, back as id 0 and front as id 1. The shared CameraManager's private
 * camera field is read by reflection to see which camera is held. The result carries a front and a
 * back verdict: 0 normal, 1 abnormal, 3 unchecked. The tests cover the front preview, the back
 * camera, leaving by back key, denied permission, and a verdict given before the delayed preview
 * opens.
 */
package com.dravitec.android.App.ui.activity.phone

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.hardware.Camera
import android.os.Looper
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dravitec.android.App.R
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.widget.camera.CameraManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.time.Duration

/** One camera's check, opened by its route as the detection run opens it (303 front, 404 back). */
@RunWith(RobolectricTestRunner::class)
class PhoneCameraActivityTest {

    @Before
    fun cameras() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    private fun open(status: Int, code: Int): Activity {
        val screen = Screens.openForResult(ARouter.getInstance().build("/app/phoneselfcamera")
                .withInt("status", status).withBoolean("only_decetion", false), code)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)) // the preview opens 300 ms after resume
        return screen
    }

    /**
     * Reads the singleton's private mCamera field. Null means no camera is held.
     */
    private fun openCamera() = CameraManager::class.java.getDeclaredField("mCamera")
            .apply { isAccessible = true }.get(CameraManager.getInstance()) as Camera?

    private fun result(screen: Activity): Pair<Int, Int> {
        assertTrue(screen.isFinishing)
        val data = shadowOf(screen).resultIntent
        // -1 marks a missing extra. The verdicts used here are 0, 1 and 3.
        return data.getIntExtra("front", -1) to data.getIntExtra("back", -1)
    }

    @Test
    fun frontPreviewShowsInTheSurfaceAndNormalReturnsFront() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val screen = open(1, 303)
        assertTrue("检测前置摄像头" in Screens.texts(screen.window.decorView))
        // Status 1 selects the front camera, which is registered as id 1.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        val camera = openCamera()!!
        assertTrue(shadowOf(camera).isPreviewing)
        // The preview must be drawn into the holder of the layout's own SurfaceView.
        assertSame(screen.findViewById<SurfaceView>(R.id.camera_layout).holder, shadowOf(camera).previewDisplay)

        screen.findViewById<View>(R.id.btn_confirm).performClick()
        // Giving a verdict releases the camera before the screen finishes.
        assertTrue(shadowOf(camera).isReleased)
        // Front judged normal gives 0. Back, never judged, stays 3.
        assertEquals(0 to 3, result(screen))
    }

    @Test
    fun backVerdictBackKeyAndNoPreviewWithoutPermission() {
        // Compared with its earlier value rather than with null, so the check does not depend on
        // what earlier code left in the singleton.
        val before = openCamera()
        val denied = open(1, 303)
        assertSame(before, openCamera()) // nothing opened without the permission
        denied.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        // Leaving by the back key marks both cameras 3.
        assertEquals(3 to 3, result(denied))

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val back = open(0, 404)
        assertTrue("检测后置摄像头" in Screens.texts(back.window.decorView))
        assertTrue(shadowOf(openCamera()!!).isPreviewing)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        back.findViewById<View>(R.id.btn_cancel).performClick()
        // Cancel on the back camera gives 1 for back, while front stays 3.
        assertEquals(3 to 1, result(back))
    }

    @Test
    fun aVerdictBeforeThePreviewOpensLeavesTheCameraClosed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // Built directly rather than through the router, so the test holds the controller and can
        // pause and stop the screen itself.
        val screen = Robolectric.buildActivity(PhoneCameraActivity::class.java, Intent().putExtra("status", 1)).setup()
        screen.get().findViewById<View>(R.id.btn_confirm).performClick() // within the 300 ms
        screen.pause().stop()
        // Idling past the delayed opening after the stop checks that it does not open a camera
        // that nothing would release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertNull(openCamera())
    }
}
