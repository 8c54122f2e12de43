package com.belvetec.ang

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import androidx.viewbinding.ViewBinding
import com.belvetec.ang.vix.VixMainActivity
import com.belvetec.ang.vix.VixOnboardingActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Before
    fun reset() {
        StandIn.reset()
    }

    @Test
    fun `launcher hands over to onboarding until sign-in, then shows the main screen`() {
        val main = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        assertTrue(main.isFinishing)
        val next = shadowOf(main).nextStartedActivity
        assertEquals(VixOnboardingActivity::class.java.name, next.component!!.className)
        val onboarding = Robolectric.buildActivity(VixOnboardingActivity::class.java, next).setup().get()
        assertTrue(visibleTexts(onboarding.window.decorView).contains("Получить код"))

        signUp("start@mail.example")
        val signedIn = Robolectric.buildActivity(VixMainActivity::class.java).setup().get()
        assertTrue(!signedIn.isFinishing)
        waitFor { visibleTexts(signedIn.window.decorView).contains("start@mail.example") }
        assertTrue(visibleTexts(signedIn.window.decorView).contains("Отключено"))
    }

    @Test
    fun `every view binding inflates its layout`() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_Vix)
        val inflater = LayoutInflater.from(context)
        val bindings = File("src/main/java/com/belvetec/ang/databinding").list()!!.map { it.removeSuffix(".java") }
        assertEquals(23, bindings.size)
        for (name in bindings) {
            val cls = Class.forName("com.belvetec.ang.databinding.$name")
            val binding = cls.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater) as ViewBinding
            // bind() on the inflated root finds every required view again.
            cls.getMethod("bind", android.view.View::class.java).invoke(null, binding.root)
        }
    }
}
