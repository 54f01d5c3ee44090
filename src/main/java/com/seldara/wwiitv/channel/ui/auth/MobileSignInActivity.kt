/*
 * Signs a user in with email and password, stores the returned profile and token, and sends the
 * user on to the next screen. onCreate wires the button to signIn, which checks the fields, locks
 * the form and sends the login call. The response either saves the user and calls openNext, or
 * goes to showError, which unlocks the form. The two launch extras decide in openNext where the
 * user lands, and the CompositeDisposable holds the call so onDestroy can drop it.
 */
package com.seldara.wwiitv.channel.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobileSignInBinding
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.seldara.wwiitv.channel.ui.subscription.MobileSubscriptionActivity
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.common.utils.hideKeyboard
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.auth.DeviceDetails
import com.tv.playnowmedia.network.models.auth.LoginUserRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

/**
 * Email and password sign-in. Afterwards: the plans when opened for a purchase, back to the caller
 * when opened for an extra step, otherwise a fresh main screen.
 */
class MobileSignInActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMobileSignInBinding
    private val disposables = CompositeDisposable()

    companion object {
        private const val FOR_EXTRA_INTENT = "forExtraIntent"
        private const val FOR_PURCHASE = "forPurchase"
        // Both flags travel as intent extras and are read back only in openNext; an absent extra
        // counts as false.
        fun launchActivity(activity: Activity, forExtraIntent: Boolean, forPurchase: Boolean) {
            val intent = Intent(activity, MobileSignInActivity::class.java)
                .putExtra(FOR_EXTRA_INTENT, forExtraIntent).putExtra(FOR_PURCHASE, forPurchase)
            ActivityCompat.startActivity(activity, intent, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileSignInBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With no config loaded, the hint is empty text rather than null.
        binding.loginHintText.text = Global.configInfoData?.loginSignupPageHintMsg.orEmpty()
        binding.loginButton.setOnClickListener { signIn() }
    }

    private fun signIn() {
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        val email = binding.edtEmail.text.toString().trim()
        val password = binding.edtPassword.text.toString()
        when {
            // The first empty field wins: with both boxes empty, only the email message shows, and
            // no request is sent.
            email.isEmpty() -> return showError(getString(R.string.mobile_enter_email))
            password.isEmpty() -> return showError(getString(R.string.mobile_enter_password))
        }
        binding.root.hideKeyboard()
        // The form is locked before the call. showError undoes each of these steps, and success
        // leaves them as they are because every path through openNext finishes this activity.
        binding.loginErrorText.gone(false)
        binding.loginButton.isEnabled = false
        binding.loginProgressBar.visible(false)
        APIClient.getBaseApi.userLoginApiCall(
            AppUtils().getAppServerHeaders(this),
            LoginUserRequest(password, email, DeviceDetails("Android ${Build.VERSION.RELEASE}", Build.MODEL))
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    UserPreferences.from(this).run {
                        token = data.auth.token
                        this.email = data.email
                        fullName = data.name
                        userName = data.username
                    }
                    // True only for a subscription with a non-zero id and status 1. A null
                    // subscription yields null, which is not equal to true, and id 7 with status 0
                    // yields false.
                    Global.hasActiveSubscription = data.subscription?.run { id != 0 && status == 1 } == true
                    Global.subscriptionFromAuth = data.subscription
                    Global.tvodPurchasesFromAuth = data.purchases
                    openNext()
                } else {
                    showError(getString(R.string.mobile_login_failed))
                }
            }, {
                // Any error from the call ends here with the network message and the form
                // unlocked.
                showError(getString(R.string.mobile_network_error))
            }).addTo(disposables)
    }

    private fun openNext() {
        val forPurchase = intent.getBooleanExtra(FOR_PURCHASE, false)
        // A purchase start opens the plans and then finishes this screen, so back from the plans
        // skips sign-in. An extra-step start just finishes, which returns to the caller. Otherwise
        // the main screen opens and finishAffinity drops every activity below it in the task.
        if (forPurchase) MobileSubscriptionActivity.launchActivity(this)
        if (forPurchase || intent.getBooleanExtra(FOR_EXTRA_INTENT, false)) return finish()
        MobileMainActivity.launchActivity(this)
        finishAffinity()
    }

    private fun showError(message: String) {
        binding.loginProgressBar.gone(false)
        binding.loginButton.isEnabled = true
        binding.loginErrorText.text = message
        binding.loginErrorText.visible(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending login keeps its callbacks from touching views after the activity
        // is gone.
        disposables.clear()
    }
}
