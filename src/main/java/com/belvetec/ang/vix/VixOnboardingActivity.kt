package com.belvetec.ang.vix

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.belvetec.ang.databinding.ActivityVixOnboardingBinding
import com.belvetec.ang.databinding.VixStepWelcomeBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout

/**
 * Sign-in: email code, saved accounts, invites, legacy access codes, Google, or a pasted
 * subscription link. Ends on the main screen with onboarding marked done.
 */
class VixOnboardingActivity : AppCompatActivity() {

    /** Outcome of asking the server to mail a sign-in code. */
    sealed class SendOtpResult {
        data class Ok(val len: Int) : SendOtpResult()
        object InvalidEmailDomain : SendOtpResult()
        object TooSoon : SendOtpResult()
        object RateLimitedEmail : SendOtpResult()
        object RateLimitedIp : SendOtpResult()
        object NetworkError : SendOtpResult()
    }

    private lateinit var binding: ActivityVixOnboardingBinding
    private lateinit var welcome: VixStepWelcomeBinding
    lateinit var signInGoogleBtn: MaterialButton
    lateinit var emailLayout: TextInputLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVixOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        welcome = VixStepWelcomeBinding.bind(binding.vixOnboardingFlipper.getChildAt(0))
        signInGoogleBtn = welcome.vixSigninGoogle
        emailLayout = welcome.vixEmailLayout
    }

    companion object {
        /** API base URLs, tried in order. */
        val API_HOSTS = listOf("https://vpn-service.example")
    }
}
