package com.belvetec.ang

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * "Start the app" without an emulator: boots Robolectric, launches the LAUNCHER activity named in
 * AndroidManifest.xml (following it to the screen it hands over to), prints what is on screen and
 * writes a screenshot. Not part of `mvn test` (name doesn't end in Test); run: mvn -B -q -Prun test
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {
    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        var intent: Intent? = checkNotNull(context.packageManager.getLaunchIntentForPackage(context.packageName)) {
            "no MAIN/LAUNCHER activity in the manifest"
        }
        var activity: Activity
        do {
            val cls = Class.forName(intent!!.component!!.className).asSubclass(Activity::class.java)
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            intent = if (activity.isFinishing) shadowOf(activity).nextStartedActivity else null
        } while (intent != null)
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()

        val shot = writePng(activity.window.decorView, File(System.getProperty("app.screenshot", "target/app.png")))
        println("=== ${context.packageName}: ${activity.javaClass.name} (application ${activity.application.javaClass.name}) ===")
        visibleTexts(activity.window.decorView).forEach { println("  | $it") }
        println("=== screenshot: ${shot.absolutePath} ===")
    }
}
