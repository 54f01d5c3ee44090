/*
 * Plays an intro video whose URL comes from the global config, then routes to the next screen once
 * the video ends or fails. Navigation proceeds only when global flags show JSON parsing and the
 * subscription check are complete and no next screen has been opened yet. In every other case the
 * activity simply finishes. Routing depends on the app type, the subscription or terms state, and
 * whether a token is stored. A stored token triggers an auto-login request, and its result picks
 * the main or landing screen.
 */
package com.seldara.wwiitv.channel.ui.intro

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaPlayer.OnInfoListener
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobileIntroBinding
import com.seldara.wwiitv.channel.ui.landing.MobileLandingActivity
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.apiclient.APIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

class MobileIntroActivity : AppCompatActivity() {
    /**
     * Nullable backing field; the binding getter throws if it is read before onCreate inflates the
     * layout.
     */
    private var _binding: ActivityMobileIntroBinding? = null

    private val binding get() = _binding!!

    /**
     * Holds the auto-login subscription, which is added through addTo.
     */
    private val disposables = CompositeDisposable()

    companion object {
        // Kept in the companion, so all instances share it and it keeps its value until the next
        // launchActivity call overwrites it. It is forwarded to the landing screen.
        private var versionName = ""
        fun launchActivity(activity: Activity, versionName: String = "") {
            val intent = Intent(activity, MobileIntroActivity::class.java)
            this.versionName = versionName
            ActivityCompat.startActivity(activity, intent, null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityMobileIntroBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.introVideoView.setVideoPath(Global.configInfoData?.introVideoUrl)
        binding.introVideoView.start()
        // The buffering listener is attached only once the player is prepared. INVISIBLE hides the
        // progress bar but keeps its layout space. Returning false reports the info event as not
        // handled.
        binding.introVideoView.setOnPreparedListener { mPlayer ->
            mPlayer.setOnInfoListener(OnInfoListener { mp, what, extra ->
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    binding.introProgressBar.visibility = View.VISIBLE
                }
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    binding.introProgressBar.visibility = View.INVISIBLE
                }
                false
            })
        }
        // Only a normal completion records introVideoPlayed, so a video that fails with an error
        // is not marked as played.
        binding.introVideoView.setOnCompletionListener {
            AppPreferences.from(applicationContext)?.introVideoPlayed = true
            checkAndDoNext()
            finish()
        }
        // Returning true marks the error as handled, so the completion listener does not also run
        // and introVideoPlayed stays unset.
        binding.introVideoView.setOnErrorListener { _: MediaPlayer?, _: Int, _: Int ->
            checkAndDoNext()
            finish()
            true
        }
    }

    /**
     * If any prerequisite flag is still false, nothing opens here and the calling callback still
     * finishes the activity. The isNextScreenOpen check prevents a second next screen from being
     * launched.
     */
    private fun checkAndDoNext() {
        if (Global.isJsonParsingCompleted &&
            Global.isGetSubscriptionAPICompleted &&
            !Global.isNextScreenOpen
        ) {
            openNextPage()
        }
    }

    private fun openNextPage() {
        val hasTermsAccepted = AppPreferences.from(this)?.hasTermsAccepted
        val hasActiveSubscription = Global.hasActiveSubscription
        val authToken = UserPreferences.from(this)?.token
        // Production builds always use Global.appType. Other builds prefer a stored debug override
        // and seed it from Global.appType on first use, so later runs keep the same type.
        var appType: String? = ""
        if (Global.isProductionRelease)
            appType = Global.appType
        else {
            appType = AppPreferences.from(applicationContext)?.debugAppType
            if (appType.isNullOrEmpty()) {
                appType = Global.appType
                AppPreferences.from(applicationContext)?.debugAppType = appType
            }
        }
        // Set before routing, so further checkAndDoNext calls skip even while the auto-login
        // request is still pending.
        Global.isNextScreenOpen = true
        // Subscription-based app types route on an active subscription. Every other type routes on
        // terms acceptance. In both branches, no token leads to the landing screen and a stored
        // token leads to auto-login.
        if (appType == resources.getString(R.string.AVOD_SVOD_TYPE) ||
            appType == resources.getString(R.string.SVOD_TVOD_TYPE) ||
            appType == resources.getString(R.string.AVOD_TVOD_SVOD_TYPE) ||
            appType == resources.getString(R.string.SVOD_TYPE)
        ) {
            if (hasActiveSubscription) {
                loadMainActivity()
            } else {
                if (TextUtils.isEmpty(authToken)) {
                    loadLandingActivity()
                } else {
                    //Call auto login API call here
                    callValidateTokenApiCall()
                }
            }
        } else {
            // The value is null when preferences are unavailable, and comparing with true treats
            // null as not accepted.
            if (hasTermsAccepted == true) {
                loadMainActivity()
            } else {
                if (TextUtils.isEmpty(authToken)) {
                    loadLandingActivity()
                } else {
                    //Call auto login API call here
                    callValidateTokenApiCall()
                }
            }
        }
    }

    private fun loadLandingActivity() {
        MobileLandingActivity.launchActivity(this, versionName)
    }

    private fun loadMainActivity() {
        MobileMainActivity.launchActivity(this)
        finish()
    }

    @SuppressLint("CheckResult")
    private fun callValidateTokenApiCall() {
        // The request runs on an IO scheduler and results are observed on the main thread. On
        // success, the token, email and name come from the body; a null body stores nulls. An
        // unsuccessful response or an error clears the token and opens the landing screen.
        APIClient.getBaseApi
            .userAutoLoginApiCall(
                AppUtils().getAppServerHeaders(this)
            )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({
                if (it.isSuccessful) {
                    val baseUserAuthResponse = it.body()
                    UserPreferences.from(this)?.let { preferences ->
                        preferences.token = baseUserAuthResponse?.data?.auth?.token
                        preferences.email = baseUserAuthResponse?.data?.email
                        preferences.fullName = baseUserAuthResponse?.data?.name
                    }
                    loadMainActivity()
                } else {
                    // Clearing the token means the next routing pass goes straight to landing
                    // without retrying auto-login.
                    UserPreferences.from(this)?.token = ""
                    loadLandingActivity()
                }
            }, {
                UserPreferences.from(this)?.token = ""
                loadLandingActivity()
            }).addTo(disposables)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("finishAffinity()"))
    override fun onBackPressed() {
        // Back closes this activity and every activity below it in the same task.
        finishAffinity()
    }
}
