package com.dravitec.android.App

import com.dravitec.android.App.testing.Screens
import com.dravitec.android.App.ui.launcher.LaunchActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: launches the manifest's launcher, follows it to the screen it opens,
 * prints that screen's texts and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartRun {

    @Test
    fun start() {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        val screen = Screens.open(Screens.nextStarted(launcher))
        println("Screen: " + screen.javaClass.name)
        Screens.texts(screen.window.decorView).forEach { println("  $it") }
        val png = File("target/start.png")
        Screens.savePng(screen, png)
        println("Saved " + png.absolutePath)
    }
}
