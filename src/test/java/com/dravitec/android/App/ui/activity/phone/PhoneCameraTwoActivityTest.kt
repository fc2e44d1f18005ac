/*
 * Robolectric tests of the two-camera check. It judges the front camera, shows a shot from its
 * preview on a card that flips, then opens and judges the back camera. Both cameras are registered
 * and the camera permission is granted before each test. Preview frames are fed by hand through
 * the camera shadow as zero-filled NV21 buffers. The second test checks that the camera is
 * released when the screen stops and that a new one previews after the screen returns.
 */
package com.dravitec.android.App.ui.activity.phone

import android.Manifest
import android.hardware.Camera
import android.os.Looper
import android.view.View
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.dravitec.android.App.R
import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.widget.camera.CameraManager
import org.junit.Assert.assertEquals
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

/** Front verdict, its shot on the flipping card, then the back camera and its verdict. */
@RunWith(RobolectricTestRunner::class)
class PhoneCameraTwoActivityTest {

    /**
     * Advances the main looper's clock by ms, running any posted work that falls due in that time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * The cast is to a non-null Camera, so this throws when no camera is held.
     */
    private fun openCamera() = CameraManager::class.java.getDeclaredField("mCamera")
            .apply { isAccessible = true }.get(CameraManager.getInstance()) as Camera

    /** The camera delivers one preview frame (NV21) of its preview size. */
    private fun frame(camera: Camera) {
        val size = camera.parameters.previewSize
        // NV21 needs width × height × 3 / 2 bytes. For example, a 640 × 480 preview takes 460800
        // bytes.
        shadowOf(camera).invokePreviewCallback(ByteArray(size.width * size.height * 3 / 2))
    }

    private fun waitForImage(view: ImageView) {
        // Up to 500 rounds, each giving 10 ms of looper time and 10 ms of real sleep for work on
        // other threads, about 5 s of each in all.
        for (i in 0 until 500) {
            if (view.drawable != null) return
            idle(10)
            Thread.sleep(10)
        }
        throw AssertionError("no shot shown")
    }

    @Before
    fun cameras() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun frontThenBackWithTheShotOnTheCard() {
        val screen = Screens.openForResult(ARouter.getInstance().build("/app/phoneselfcameratwo"), 505)
        idle(400)
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        val front = openCamera()

        screen.findViewById<View>(R.id.btn_confirm).performClick() // front 正常
        // After the front verdict the title switches to the back camera. The frame then fed to the
        // front camera becomes the shot shown on the card.
        assertTrue("检测后置摄像头" in Screens.texts(screen.window.decorView))
        frame(front)
        // The front camera is already released when the back stage begins.
        assertTrue(shadowOf(front).isReleased)
        waitForImage(screen.findViewById(R.id.camera_layout_imageview_back))
        idle(1600) // the card turns to its other side
        // A Y rotation of -180 degrees shows the flip has finished.
        assertEquals(-180f, screen.findViewById<View>(R.id.rl_card_root).rotationY)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.camera_layout_imageview_front).visibility)
        // The back camera is registered as id 0 and is open once the card has turned.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())

        val back = openCamera()
        frame(back)
        waitForImage(screen.findViewById(R.id.camera_layout_imageview_front))
        screen.findViewById<View>(R.id.btn_cancel).performClick() // back 异常
        assertTrue(screen.isFinishing)
        val data = shadowOf(screen).resultIntent
        // Front normal gives 0 and back abnormal gives 1.
        assertEquals(0 to 1, data.getIntExtra("front", -1) to data.getIntExtra("back", -1))
        assertTrue(shadowOf(back).isReleased)
    }

    @Test
    fun theCameraIsReleasedInTheBackgroundAndOpenedAgainOnReturn() {
        val screen = Robolectric.buildActivity(PhoneCameraTwoActivity::class.java).setup()
        idle(400)
        val first = openCamera()
        // Stopping must release the camera. On restart the delayed opening runs again, hence the
        // second 400 ms idle.
        screen.pause().stop()
        assertTrue(shadowOf(first).isReleased)
        screen.restart().start().resume()
        idle(400)
        assertTrue(shadowOf(openCamera()).isPreviewing)
    }
}
