/*
 * Starts the phone app: it resets the session flags in Global, loads server config into Global
 * and, at the same time, asks Play Billing for the store's subscriptions. The config call then
 * leads into the app-open analytics call, on success or error, and the end of that call sets
 * isJsonParsingCompleted. The end of the billing check sets isGetSubscriptionAPICompleted.
 * checkAndDoNext runs after each one and goes on only when both flags are set and isNextScreenOpen
 * is still false, so the two callbacks may finish in either order. openNextPage then opens the
 * intro, the main screen or the landing screen, or first checks the stored token to choose between
 * main and landing.
 */
package com.seldara.wwiitv.channel.ui.splash

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobileSplashBinding
import com.seldara.wwiitv.channel.ui.intro.MobileIntroActivity
import com.seldara.wwiitv.channel.ui.landing.MobileLandingActivity
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.seldara.wwiitv.channel.utils.Utils
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.analytics.request.AppStartRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

/**
 * The phone's start: loads config, then sets the two gates that MobileIntroActivity waits on
 * (analytics/geo done, store purchases checked) and routes as the intro does.
 */
class MobileSplashActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMobileSplashBinding
    private val disposables = CompositeDisposable()
    private var billingClient: BillingClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileSplashBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.progressBar.visible(false)
        // These flags live in shared Global state, so they are cleared before either request
        // starts; a flag left set by an earlier start would otherwise let the next page open
        // before this run's requests finish.
        Global.isNextScreenOpen = false
        Global.isJsonParsingCompleted = false
        Global.isGetSubscriptionAPICompleted = false
        // Draws from 1,000,000,000 to 2,000,000,000 inclusive, so the string always has 10 digits,
        // such as "1482093311".
        Utils.randomNumberPerSession = (1000000000..2000000000).random().toString()
        // The analytics and purchase calls later strip the spaces and uppercase this value, so
        // "Android Mobile" is sent as "ANDROIDMOBILE".
        Utils.endPoint = if (Utils.isFireOS(this)) "Fire Mobile" else "Android Mobile"
        // Neither call waits for the other; the two gates flags let them finish in any order.
        getConfigInfoData()
        checkSubscription()
    }

    private fun getConfigInfoData() {
        APIClient.getBaseApi.getConfigInfoData(AppUtils().getAppServerHeaders(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                response.body()?.data?.takeIf { response.isSuccessful }?.let { config ->
                    Global.configInfoData = config
                    Global.appType = config.appType
                    Global.hideMonthlyPlan = config.hideMonthlyPlan
                    Global.alwaysShowAds = config.alwaysShowAds
                    Global.allowPlaybackAsGuest = config.allowPlaybackAsGuest
                    Global.stateGeoUrl = config.stateCountryUrl
                    Global.enableGumGumSsai = config.enableGumGumSsai
                    Global.gumGumSsaiFirstAdPosition = config.gumGumSsaiFirstAdPosition
                    Global.gumGumSsaiNextAdIntervalsAfterFirstAd = config.gumGumSsaiNextAdIntervalsAfterFirstAd
                    Global.gumGumBaseUrlPath = config.gumGumBaseUrlPath
                    Global.videoProgressAnalyticsInterval = config.videoProgressAnalyticsInterval
                    // This must run after appType is stored above, because supportedMonetizeModels
                    // compares Global.appType with the app-type strings; it returns the (AVOD,
                    // SVOD, TVOD) support flags.
                    val models = AppUtils().supportedMonetizeModels(this)
                    Global.isAVODSupportedByApp = models.first
                    Global.isSVODSupportedByApp = models.second
                    Global.isTVODSupportedByApp = models.third
                }
                // This is reached even when the response failed or had no data, in which case
                // Global keeps its earlier config values, so the analytics gate still moves
                // forward.
                callAppOpenAnalytics()
            }, { callAppOpenAnalytics() }).addTo(disposables)
    }

    /** Opens the analytics session; its answer carries the location the ad tags need. */
    private fun callAppOpenAnalytics() {
        val config = Global.configInfoData
        // The API key falls back to Global.xAuthKey when config has no key or an empty one.
        APIClient.api.appOpenApiCall(
            "${config?.analyticsEndpoint}analytics/app",
            Utils.endPoint.replace(" ", "").uppercase(),
            Utils.getDeviceId(this),
            "COSMIC",
            config?.analyticsAPIKey?.takeIf { it.isNotEmpty() } ?: Global.xAuthKey,
            AppStartRequest("app_start")
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                response.body()?.data?.takeIf { response.isSuccessful }?.let { data ->
                    Global.appSessionID = data.sessionId
                    // Any missing location part is stored as an empty string, not null.
                    data.location?.let {
                        Global.geoLocationCountryCode = it.countryCode.orEmpty()
                        Global.stateLocationCode = it.regionCode.orEmpty()
                        Global.publicIPAddress = it.ip.orEmpty()
                    }
                }
                // The flag is set whether or not a session came back, so analytics never holds up
                // startup.
                Global.isJsonParsingCompleted = true
                checkAndDoNext()
            }, {
                // An analytics error opens the gate too, the same way as the success path.
                Global.isJsonParsingCompleted = true
                checkAndDoNext()
            }).addTo(disposables)
    }

    /** Asks Play Billing for the store's subscriptions; any answer, including none, opens the gate. */
    private fun checkSubscription() {
        // The purchase listener does nothing here; only the connection and the query matter on
        // this screen.
        val client = BillingClient.newBuilder(this).enablePendingPurchases().setListener { _, _ -> }.build()
        billingClient = client
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // If setup fails, the gate is still marked done, so a device without a working
                // store still gets past the splash.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return runOnUiThread { subscriptionChecked() }
                // The query's result and its purchase list are ignored; only its completion is
                // used to mark the check done.
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { _, _ ->
                    runOnUiThread { subscriptionChecked() }
                }
            }

            // A lost connection also counts as the check being done.
            override fun onBillingServiceDisconnected() = runOnUiThread { subscriptionChecked() }
        })
    }

    private fun subscriptionChecked() {
        Global.isGetSubscriptionAPICompleted = true
        checkAndDoNext()
    }

    private fun checkAndDoNext() {
        // Once openNextPage has set isNextScreenOpen, later callbacks do nothing.
        if (Global.isJsonParsingCompleted && Global.isGetSubscriptionAPICompleted && !Global.isNextScreenOpen) openNextPage()
    }

    /** The intro plays once when config names one; otherwise the intro's own routing runs here. */
    private fun openNextPage() {
        // The intro opens only when the preference says it has not played and config gives a
        // non-empty introVideoUrl; this path returns before isNextScreenOpen is set.
        if (AppPreferences.from(this).isIntroVideoPlayed == false && !Global.configInfoData?.introVideoUrl.isNullOrEmpty()) {
            MobileIntroActivity.launchActivity(this, Utils.getVersionName())
            return finish()
        }
        Global.isNextScreenOpen = true
        var appType: String? = Global.appType
        // Outside production, a stored debug app type replaces the server's one, and the server's
        // is used again when the debug value is empty.
        if (!Global.isProductionRelease) {
            appType = AppPreferences.from(this).debugAppType
            if (appType.isNullOrEmpty()) appType = Global.appType
        }
        // These are the four app types that include SVOD, the same set that
        // supportedMonetizeModels counts as SVOD.
        val subscriptionTypes = listOf(R.string.AVOD_SVOD_TYPE, R.string.SVOD_TVOD_TYPE, R.string.AVOD_TVOD_SVOD_TYPE, R.string.SVOD_TYPE)
        // For an SVOD app type, entry needs an active subscription; for any other type it needs
        // accepted terms.
        val canEnter = if (subscriptionTypes.any { getString(it) == appType }) Global.hasActiveSubscription
        else AppPreferences.from(this).hasTermsAccepted
        when {
            canEnter -> openMain()
            // If the user can't enter yet and has no stored token, the landing screen opens; if a
            // token is stored, it is validated first.
            TextUtils.isEmpty(UserPreferences.from(this).token) -> openLanding()
            else -> callValidateTokenApiCall()
        }
    }

    private fun callValidateTokenApiCall() {
        APIClient.getBaseApi.userAutoLoginApiCall(AppUtils().getAppServerHeaders(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                val data = response.body()?.data
                if (response.isSuccessful && data != null) {
                    UserPreferences.from(this).run {
                        token = data.auth.token
                        email = data.email
                        fullName = data.name
                        userName = data.username
                    }
                    // A subscription counts as active only when one is returned with a non-zero id
                    // and status 1; a null subscription gives false.
                    Global.hasActiveSubscription = data.subscription?.run { id != 0 && status == 1 } == true
                    Global.subscriptionFromAuth = data.subscription
                    Global.tvodPurchasesFromAuth = data.purchases
                    openMain()
                } else {
                    // Clearing the token means the next start goes straight to landing through the
                    // empty-token branch of openNextPage.
                    UserPreferences.from(this).token = ""
                    openLanding()
                }
            }, {
                // A network error is handled like a rejected token.
                UserPreferences.from(this).token = ""
                openLanding()
            }).addTo(disposables)
    }

    private fun openMain() {
        MobileMainActivity.launchActivity(this)
        finish()
    }

    private fun openLanding() {
        MobileLandingActivity.launchActivity(this, Utils.getVersionName())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending subscriptions stops their callbacks from launching screens after
        // the activity is gone.
        disposables.clear()
        billingClient?.endConnection()
    }
}
