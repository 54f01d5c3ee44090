/*
 * Offers three ways in on one screen, login form, sign-up form and device linking by code, with
 * showLayout keeping just one of the three layouts visible. Login and sign-up each make a single
 * server call. Linking fetches a code and then polls until the server answers with success. All
 * three paths end in onAuthResponse, which stores the token and names, sets the subscription
 * globals and chooses the next screen. Every subscription goes into disposables, which onDestroy
 * clears; linkCheck also keeps the polling one by itself so it can be stopped alone.
 */
package com.tv.playnowmedia.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.toast
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.common.utils.hideKeyboard
import com.tv.playnowmedia.databinding.ActivityAuthBinding
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.auth.CheckDeviceConnectRequest
import com.tv.playnowmedia.network.models.auth.DeviceDetails
import com.tv.playnowmedia.network.models.auth.LoginUserRequest
import com.tv.playnowmedia.network.models.auth.UserAuthResponse
import com.tv.playnowmedia.network.models.auth.UserRequest
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.welcome.TvWelcomeActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.internal.schedulers.IoScheduler
import org.json.JSONObject
import retrofit2.Response
import java.util.concurrent.TimeUnit

/**
 * Sign up, log in, or link this device with a code shown on screen. A signed-in user is kept in
 * UserPreferences and sent on to TvWelcomeActivity (the plan picker when subscribing) or, when
 * already subscribed, to MainActivity.
 */
class AuthActivity : FragmentActivity() {
    private var _binding: ActivityAuthBinding? = null
    /**
     * Throws if read before onCreate assigns _binding.
     */
    private val binding get() = _binding!!
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so the polling can be stopped without ending a login or sign-up
     * call in flight.
     */
    private var linkCheck: Disposable? = null
    /**
     * Read from the launch extra; it matters in onAuthResponse only when the user has no active
     * subscription.
     */
    private var isForSubscription = false

    companion object {
        private const val IS_SIGN_UP = "isSignUp"
        private const val IS_FOR_SUBSCRIPTION = "isForSubscription"
        /**
         * Both the wait before the first poll and the gap between polls.
         */
        private const val LINK_CHECK_SECONDS = 5L

        fun launchActivity(activity: Activity, isSignUp: Boolean, isForSubscription: Boolean = false) {
            val intent = Intent(activity, AuthActivity::class.java)
            intent.putExtra(IS_SIGN_UP, isSignUp)
            intent.putExtra(IS_FOR_SUBSCRIPTION, isForSubscription)
            ActivityCompat.startActivity(activity, intent, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        isForSubscription = intent.getBooleanExtra(IS_FOR_SUBSCRIPTION, false)
        binding.loginHintText.text =
            AppUtils().parseXml(this, AppUtils().replaceTagToPattern(Global.configInfoData?.loginSignupPageHintMsg ?: ""))
        // Every progress bar starts hidden and shows only while its own request runs.
        binding.loginProgressBar.gone(false)
        binding.signupProgressBar.gone(false)
        binding.linkDeviceProgressBar.gone(false)
        if (!Global.enableLinkDevice) {
            binding.linkDeviceButton.gone(false)
            binding.view2.gone(false)
        }
        // The IS_SIGN_UP extra opens the sign-up form; without it the login form opens.
        showLayout(if (intent.getBooleanExtra(IS_SIGN_UP, false)) binding.SignUpLayout else binding.loginLayout)

        binding.loginButton.setOnClickListener { logIn() }
        binding.signUpButton.setOnClickListener { signUp() }
        binding.linkDeviceButton.setOnClickListener { showLinkDeviceCode() }
        // Polling is stopped before going back to login; otherwise checks would keep running
        // behind the login form and could still sign the user in from there.
        binding.loginWithRemoteButton.setOnClickListener {
            linkCheck?.dispose()
            showLayout(binding.loginLayout)
        }
    }

    private fun showLayout(layout: View) {
        listOf(binding.loginLayout, binding.SignUpLayout, binding.linkDeviceLayout).forEach {
            if (it == layout) it.visible(false) else it.gone(false)
        }
        layout.requestFocus()
    }

    /**
     * The platform string is built from Build.VERSION.RELEASE, for example "Android 13".
     */
    private fun deviceDetails() = DeviceDetails("Android ${Build.VERSION.RELEASE}", AppUtils().getDeviceName())

    /**
     * The user name is trimmed but the password is sent exactly as typed, spaces included.
     */
    private fun logIn() {
        val userName = binding.edtUserName.text.toString().trim()
        val password = binding.editLoginPassword.text.toString()
        if (userName.isEmpty() || password.isEmpty()) {
            toast(this, getString(R.string.auth_empty_field_message))
            return
        }
        binding.root.hideKeyboard()
        binding.loginProgressBar.visible(false)
        // The request runs on the IO scheduler and its result is delivered on the main thread, so
        // the callbacks may touch views.
        APIClient.getBaseApi
            .userLoginApiCall(AppUtils().getAppServerHeaders(this), LoginUserRequest(password, userName, deviceDetails()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                binding.loginProgressBar.gone(false)
                // The bar is hidden whatever the outcome; true selects the login welcome text in
                // onAuthResponse.
                onAuthResponse(response, true)
            }, {
                // Reached on network or parse failures; server error responses go to
                // onAuthResponse instead.
                binding.loginProgressBar.gone(false)
                toast(this, getString(R.string.auth_request_failed_message))
            }).addTo(disposables)
    }

    private fun signUp() {
        val fullName = binding.edtSignUpFullName.text.toString().trim()
        val userName = binding.edtSignUpUserName.text.toString().trim()
        val email = binding.edtSignUpEmail.text.toString().trim()
        val password = binding.edtSignUpPassword.text.toString()
        if (fullName.isEmpty() || userName.isEmpty() || email.isEmpty() || password.isEmpty()) {
            toast(this, getString(R.string.auth_empty_field_message))
            return
        }
        binding.root.hideKeyboard()
        binding.signupProgressBar.visible(false)
        APIClient.getBaseApi
            .userSignUpApiCall(AppUtils().getAppServerHeaders(this), UserRequest(email, password, userName, fullName, deviceDetails()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                binding.signupProgressBar.gone(false)
                // false selects the sign-up welcome text in onAuthResponse.
                onAuthResponse(response, false)
            }, {
                binding.signupProgressBar.gone(false)
                toast(this, getString(R.string.auth_request_failed_message))
            }).addTo(disposables)
    }

    /** Shows a code from the server, then asks every few seconds whether it has been linked. */
    private fun showLinkDeviceCode() {
        // The old code is cleared so it is not shown while a new one loads.
        showLayout(binding.linkDeviceLayout)
        binding.linkCode.text = ""
        binding.linkDeviceProgressBar.visible(false)
        APIClient.getBaseApi
            .getLinkDeviceCode(AppUtils().getAppServerHeaders(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                binding.linkDeviceProgressBar.gone(false)
                val code = response.body()?.data?.code
                // Both checks are needed. A success with no code also goes to errorMessage; there
                // errorBody is null, JSONObject("") throws, and the generic failure text is shown.
                if (response.isSuccessful && !code.isNullOrEmpty()) {
                    binding.linkCode.text = code
                    checkDeviceConnect(code)
                } else {
                    toast(this, errorMessage(response))
                }
            }, {
                binding.linkDeviceProgressBar.gone(false)
                toast(this, getString(R.string.auth_request_failed_message))
            }).addTo(disposables)
    }

    /**
     * Any earlier poll is disposed first, so pressing the link button twice leaves only one poll
     * running.
     */
    private fun checkDeviceConnect(code: String) {
        linkCheck?.dispose()
        val request = CheckDeviceConnectRequest(code, deviceDetails())
        // interval emits once per 5 seconds, the first after 5. concatMap runs one check at a
        // time, and an error becomes empty so that a failed check only skips that tick instead of
        // ending the interval. Unsuccessful answers, such as a code not yet linked, are dropped by
        // the filter, and take(1) stops after the first success, so onAuthResponse runs once.
        linkCheck = Observable.interval(LINK_CHECK_SECONDS, TimeUnit.SECONDS)
            .concatMap {
                APIClient.getBaseApi.checkDeviceConnect(AppUtils().getAppServerHeaders(this), request)
                    .onErrorResumeNext(Observable.empty<Response<UserAuthResponse>>())
            }
            .filter { it.isSuccessful }
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response -> onAuthResponse(response, true) }, {})
            .addTo(disposables)
    }

    /** Keeps the signed-in user as SplashActivity does after its auto login, then moves on. */
    private fun onAuthResponse(response: Response<UserAuthResponse>, isFromLogin: Boolean) {
        // A non-2xx response or a missing data field shows the server's message and keeps the user
        // on this screen.
        val data = response.body()?.data
        if (!response.isSuccessful || data == null) {
            toast(this, errorMessage(response))
            return
        }
        UserPreferences.from(this).run {
            token = data.auth.token
            email = data.email
            fullName = data.name
        }
        // Active needs both a non-zero id and status 1: id 5 with status 1 gives true, while id 0
        // or a missing subscription (null == 1 is false) gives false.
        Global.hasActiveSubscription = data.subscription?.id != 0 && data.subscription?.status == 1
        Global.subscriptionFromAuth = data.subscription
        Global.tvodPurchasesFromAuth = data.purchases

        // Computed once and passed to both welcome-screen branches.
        val showRestore = DatabaseUtils.isRestoreCTAShouldEnabled(this)
        // Branch order matters: an active subscription goes straight to MainActivity even when
        // this screen was opened to subscribe.
        when {
            Global.hasActiveSubscription -> MainActivity.launchActivity(this)
            isForSubscription -> TvWelcomeActivity.launchActivity(this, "ShowPurchasePageDialog", showRestore, isFromLogin)
            else -> TvWelcomeActivity.launchActivity(this, getString(
                if (isFromLogin) R.string.auth_login_welcome_message else R.string.auth_sign_up_welcome_message), showRestore, isFromLogin)
        }
        // Landing and any earlier screens are left behind once the user is signed in.
        finishAffinity()
    }

    /**
     * Reads the "message" field of a JSON error body. A missing body, text that is not JSON or a
     * missing field all fall back to the generic failure text.
     */
    private fun errorMessage(response: Response<*>) = try {
        JSONObject(response.errorBody()?.string() ?: "").getString("message")
    } catch (e: Exception) {
        getString(R.string.auth_request_failed_message)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // On the link layout, back stops the polling and returns to login instead of leaving the
        // screen.
        if (binding.linkDeviceLayout.visibility == View.VISIBLE) {
            linkCheck?.dispose()
            showLayout(binding.loginLayout)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Disposes every request still running, linkCheck included, since it was also added to
     * disposables.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}
