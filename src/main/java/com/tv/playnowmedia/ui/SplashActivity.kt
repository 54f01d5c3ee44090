/*
 * Shows a splash screen while it loads remote config, records an app-start analytics event with
 * location, and checks store subscriptions, then sends the user to the intro, landing or main
 * screen. onCreate starts the chain getConfigInfoData, then callAppOpenAnalytics, then
 * getStateLocationData if needed, and that chain raises Global.isJsonParsingCompleted. onResume
 * runs checkSubscription or the Amazon purchasing calls, and checkSubscription raises
 * Global.isGetSubscriptionAPICompleted. Each path ends in checkAndDoNext, which calls openNextPage
 * once both flags are set and no next screen has been opened yet. Every result is stored in shared
 * Global or preference objects rather than passed between methods.
 */
package com.tv.playnowmedia.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.ProductDataResponse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.apiclient.APIClient
import com.tv.playnowmedia.network.models.analytics.AppSession
import com.tv.playnowmedia.network.models.analytics.request.AppStartRequest
import com.tv.playnowmedia.network.models.auth.UserAuthResponse
import com.tv.playnowmedia.network.models.config.ConfigMainData
import com.tv.playnowmedia.network.models.newbase.statelocation.MainStateLocationData
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.subscription.SamplePurchasingListener
import com.tv.playnowmedia.ui.landing.LandingActivity
import com.tv.playnowmedia.utils.Utils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

/**
 * Besides being the splash screen, it acts as the Amazon purchasing listener callback target,
 * since it passes itself to SamplePurchasingListener in onCreate.
 */
class SplashActivity : FragmentActivity(), SamplePurchasingListener.LocalAmazonPurchaseLister {
    /**
     * Holds every network and billing-related subscription made here, through addTo, so they share
     * one lifetime.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read from AppPreferences in onCreate and read again in openNextPage, so a change made in
     * between is seen.
     */
    private var isIntroVideoPlayed: Boolean? = null
    private var billingClient: BillingClient? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE
        val appPreferences = AppPreferences.from(applicationContext)
        if (appPreferences != null) {
            // If AppPreferences.from returns null the field stays null, and openNextPage reads it
            // again anyway.
            isIntroVideoPlayed = appPreferences.isIntroVideoPlayed
        }

        // Resets the one-shot guard so checkAndDoNext can open a next screen again on this launch.
        Global.isNextScreenOpen = false
        // Builds a per-session ten-digit id from the inclusive range, for example "1538204117", so
        // its string length is always 10.
        Utils.randomNumberPerSession = (1000000000..2000000000).random().toString()
        // Stored globally; callAppOpenAnalytics later turns it into "FIRETV" or "ANDROIDTV".
        Utils.endPoint = if (Utils.isFireTV(this)) "Fire TV" else "Android TV"

        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        val appName = getString(R.string.app_name)

        Utils.setAppOpenEvents(
            "app_open",
            androidId,
            appName,
            Build.BRAND.toString(),
            "en_us",
            "1.6.0"
        )
        // Only Fire TV devices set up Amazon in-app purchasing here; on other devices Play Billing
        // is used from onResume.
        if (Utils.isFireTV(this)) {
            val mPurchasingListener = SamplePurchasingListener(this, this)
            mPurchasingListener.setupAmazonIAP(this, this)
        }
        // hit API calls
        getConfigInfoData()
    }

    /**
     * Chooses the next screen once all startup data has arrived, and hides the spinner first
     * because every path leaves this activity.
     */
    private fun openNextPage() {

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE

        val token = UserPreferences.from(this)?.token
        var appType: String?
        if (Global.isProductionRelease) {
            appType = Global.appType
        } else {
            appType = AppPreferences.from(this)?.debugAppType
            if (appType.isNullOrEmpty()) {
                appType = Global.appType
                AppPreferences.from(this)?.debugAppType = appType
            }
        }
        isIntroVideoPlayed = AppPreferences.from(this)?.isIntroVideoPlayed
        // The intro is shown only when it has not yet played and config supplies a video URL. That
        // path returns before isNextScreenOpen is set.
        if (isIntroVideoPlayed == false) {
            if (!Global.configInfoData?.introVideoUrl.isNullOrEmpty()) {
                loadIntroActivity()
                return
            }
        }

        // Set before launching so a later checkAndDoNext from another callback does not open a
        // second screen.
        Global.isNextScreenOpen = true


        if (appType == this@SplashActivity.resources.getString(R.string.AVOD_SVOD_TYPE) ||
            appType == this@SplashActivity.resources.getString(R.string.SVOD_TVOD_TYPE) ||
            appType == this@SplashActivity.resources.getString(R.string.AVOD_TVOD_SVOD_TYPE) ||
            appType == this@SplashActivity.resources.getString(R.string.SVOD_TYPE)
        ) {

            // Without a saved token the user goes to landing; with one, the token is checked
            // against the server first.
            if (TextUtils.isEmpty(token)) {
                loadLandingActivity()
            } else {
                callValidateTokenApiCall()
            }
        } else {
            if (TextUtils.isEmpty(token)) {
                loadLandingActivity()
            } else {
                callValidateTokenApiCall()
            }
        }
    }

    /**
     * Checks the saved token with the auto-login endpoint, refreshes the stored user details, and
     * opens the main screen. Any failure clears the token and opens landing.
     */
    private fun callValidateTokenApiCall() {
        val headers = AppUtils().getAppServerHeaders(this)
        Log.e("AllHeaders", "${headers.keys}")

        val api = APIClient.getBaseApi
            .userAutoLoginApiCall(headers)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())

        api.subscribe({ response ->
            if (response.isSuccessful) {
                val data: UserAuthResponse? = response.body()

                // Overwrites token, email and name with the response values. A missing field
                // stores null rather than keeping the old value.
                UserPreferences.from(this@SplashActivity)?.run {
                    this.token = data?.data?.auth?.token
                    this.email = data?.data?.email
                    this.fullName = data?.data?.name
                }

                if (data?.data?.subscription?.id != null) {
                    // Counts as active only for a nonzero id with status 1. For example, id 42
                    // with status 1 sets the flag, while id 0 or status 2 leaves it unchanged,
                    // because this code never sets it to false.
                    if (data?.data?.subscription?.id?.toInt() != 0 && data?.data?.subscription?.status?.toInt() == 1) {
                        Global.hasActiveSubscription = true
                    }
                }

                Global.subscriptionFromAuth = data?.data?.subscription
                Global.tvodPurchasesFromAuth = data?.data?.purchases

                loadMainActivity()
            } else {
                // A rejected token is blanked so the next launch goes straight to landing.
                UserPreferences.from(this@SplashActivity)?.token = ""

                loadLandingActivity()
            }
        }, { error ->
            UserPreferences.from(this@SplashActivity)?.token = ""

            loadLandingActivity()
        }).addTo(disposables)
    }

    private fun loadLandingActivity() {
        LandingActivity.launchActivity(this)
    }

    private fun loadMainActivity() {
        MainActivity.launchActivity(this)
    }

    private fun loadIntroActivity() {
        IntroActivity.launchActivity(this)
    }

    /**
     * Fetches remote config and copies its flags into Global for the rest of the app. On an
     * unsuccessful response or an error it opens the main screen directly, bypassing the
     * checkAndDoNext gate.
     */
    private fun getConfigInfoData() {
        val headers = AppUtils().getAppServerHeaders(this)
        val data = APIClient.getBaseApi.getConfigInfoData(headers)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
        data.subscribe({ response ->
            if (response.isSuccessful) {
                val data: ConfigMainData? = response.body()
                val configInfo = data?.data
                Log.e("APICALL_FLOW:", "getConfigInfoData call is Success")
                // A successful response with no data body skips the copying but still goes on to
                // analytics.
                if (configInfo != null) {
                    Global.configInfoData = configInfo
                    Global.hideMonthlyPlan = configInfo.hideMonthlyPlan
                    Global.enableBRD = configInfo.enableBRD

                    // This value feeds the app type choice in openNextPage for release builds.
                    Global.appType = configInfo.appType
                    Global.disableCornerAdWhenOptInBRD =
                        configInfo.disableCornerAdWhenOptInBRD
                    Global.playAdAfterSecondsWhenOptInBRD =
                        configInfo.playAdAfterSecondsWhenOptInBRD
                    Global.showConsentAfterNumberOfAppOpen =
                        configInfo.showConsentAfterNumberOfAppOpen
                    Global.alwaysShowAds = configInfo.alwaysShowAds
                    Global.enablePALSDK = configInfo.enablePALSDK
                    Global.allowPlaybackAsGuest = configInfo.allowPlaybackAsGuest
                    Global.enableLinkDevice = configInfo.enableLinkDevice
                    Global.stateGeoUrl = configInfo.stateCountryUrl
                    Global.enableGumGumSsai = configInfo.enableGumGumSsai
                    Global.gumGumSsaiFirstAdPosition = configInfo.gumGumSsaiFirstAdPosition
                    Global.gumGumSsaiNextAdIntervalsAfterFirstAd =
                        configInfo.gumGumSsaiNextAdIntervalsAfterFirstAd
                    Global.gumGumBaseUrlPath = configInfo.gumGumBaseUrlPath

                    // The triple is read as AVOD, SVOD and TVOD support, in that positional order.
                    val allowedMonetizeModel = AppUtils().supportedMonetizeModels(this)
                    Global.isAVODSupportedByApp = allowedMonetizeModel.first
                    Global.isSVODSupportedByApp = allowedMonetizeModel.second
                    Global.isTVODSupportedByApp = allowedMonetizeModel.third
                }
                callAppOpenAnalytics()
            } else {
                loadMainActivity()
            }
        }, { error ->

            loadMainActivity()
        }).addTo(disposables)
    }

    /**
     * Sends the app_start analytics event and uses the session id and location in its response.
     * Every outcome marks parsing complete and calls checkAndDoNext, either here or via
     * getStateLocationData.
     */
    private fun callAppOpenAnalytics() {
        Log.d("SPLASHFLOW", "callAppOpenAnalytics")
        val endPoint = Utils.endPoint.replace(" ", "").uppercase()
        val deviceId = Utils.getDeviceId(this)
        // The built-in key is used unless config provides a non-empty analytics API key.
        var xAuthKey = Global.xAuthKey
        val configInfoData = Global.configInfoData
        if (!configInfoData?.analyticsAPIKey.isNullOrEmpty()) {
            xAuthKey = Global.configInfoData?.analyticsAPIKey.toString()
        }

        val request = AppStartRequest("app_start")
        APIClient.api.appOpenApiCall(
            "${configInfoData?.analyticsEndpoint}" + "analytics/app",
            endPoint,
            deviceId,
            "COSMIC",
            xAuthKey,
            request
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val data: AppSession? = response.body()
                    // A missing session id is stored as 0.
                    Global.appSessionID = data?.data?.sessionId ?: 0
                    // Location from analytics is accepted only if country, region and IP are all
                    // non-empty; otherwise the separate geo URL from config is asked instead.
                    if (!data?.data?.location?.countryCode.isNullOrEmpty() && !data?.data?.location?.regionCode.isNullOrEmpty() && !data?.data?.location?.ip.isNullOrEmpty()) {
                        Log.d("SPLASHFLOW", "all country data not empty")
                        Global.geoLocationCountryCode =
                            data?.data?.location?.countryCode.toString()
                        Global.stateLocationCode = data?.data?.location?.regionCode.toString()
                        Global.publicIPAddress = data?.data?.location?.ip.toString()
                        Global.isJsonParsingCompleted = true
                        checkAndDoNext()
                    } else {
                        getStateLocationData()
                    }
                } else {
                    Log.d("SPLASHFLOW", "all country data not empty")
                    Global.isJsonParsingCompleted = true
                    checkAndDoNext()
                }

            }, { error ->
                Global.isJsonParsingCompleted = true
                checkAndDoNext()
            }).addTo(disposables)
    }

    /**
     * Fallback lookup of region, country and IP from the config-supplied state URL. Success or
     * failure both finish the parsing step, so startup never waits on it.
     */
    private fun getStateLocationData() {
        val stateUrl = Global.stateGeoUrl

        APIClient.api.getStateLocation(stateUrl)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) {
                    val data: MainStateLocationData? = response.body()
                    // If the body or a field is null, toString stores the text "null".
                    Global.stateLocationCode = data?.region_code.toString()
                    Global.geoLocationCountryCode = data?.country_code.toString()
                    Global.publicIPAddress = data?.ip.toString()
                }
                Global.isJsonParsingCompleted = true
                checkAndDoNext()
            }, { error ->
                Global.isJsonParsingCompleted = true
                checkAndDoNext()
            }).addTo(disposables)

    }

    /**
     * Gate that joins the two independent startup paths. It runs openNextPage only once both
     * completion flags are true and isNextScreenOpen is still false, so whichever path finishes
     * last triggers navigation.
     */
    fun checkAndDoNext() {
        if (Global.isJsonParsingCompleted && Global.isGetSubscriptionAPICompleted && !Global.isNextScreenOpen) {
            openNextPage()
        }
    }

    override fun onResume() {
        super.onResume()
        // Fire TV asks Amazon for user data and purchase updates on every resume. In this class,
        // only checkSubscription sets Global.isGetSubscriptionAPICompleted.
        if (Utils.isFireTV(this)) {
            PurchasingService.getUserData()
            PurchasingService.getPurchaseUpdates(true)
        } else {
            checkSubscription()
        }
    }

    /**
     * Connects to Play Billing and queries active subscriptions. It always sets the completion
     * flag, whatever the result, and then calls checkAndDoNext so startup is not blocked.
     */
    private fun checkSubscription() {
        val client = BillingClient.newBuilder(this/* context */)
            .enablePendingPurchases() //required
            .setListener { billingResult: BillingResult?, list: List<Purchase?>? -> }
            .build()
        // A new client is built on each resume and replaces the previous reference.
        billingClient = client

        billingClient?.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType("subs").build()
                    client.queryPurchasesAsync(
                        queryPurchasesParams
                    ) { billingResult1: BillingResult, list: List<Purchase> ->
                        Global.isGetSubscriptionAPICompleted = true

                        if (billingResult1.responseCode == BillingClient.BillingResponseCode.OK && list.size > 0) {
                            val context: Context = this@SplashActivity
                            val userPreferences =
                                UserPreferences.from(context)
                            // Store receipts are mirrored locally only for users with no saved
                            // token. Deleting first ensures the SVOD table holds just the
                            // purchases returned now.
                            if (userPreferences?.token.isNullOrEmpty()) {
                                DatabaseUtils.deleteAllSVODDatabase(context)
                                for (purchase in list) {
                                    // Only the first product of each purchase is used, as both
                                    // plan ids. The purchase token is used as the receipt payload.
                                    val svodPlanId = purchase.products[0]
                                    val receiptPayLoadForTVOD =
                                        purchase.purchaseToken
                                    val receiptDataItemForTVOD = ReceiptData(
                                        "", receiptPayLoadForTVOD, "",
                                        svodPlanId, svodPlanId, "SVOD",
                                        "ANDROID"
                                    )
                                    DatabaseUtils.insertReceiptInDatabase(
                                        context,
                                        receiptDataItemForTVOD
                                    )
                                }
                            }
                        }
                        checkAndDoNext()
                    }
                } else {
                    // If billing setup fails, the check still counts as done so navigation can
                    // continue.
                    Global.isGetSubscriptionAPICompleted = true
                    checkAndDoNext()
                }
            }

            override fun onBillingServiceDisconnected() {
            }
        })
    }

    override fun onGetProductData(response: ProductDataResponse) {

    }

    companion object {
        /**
         * Lets code holding a SplashActivity reference re-run the gate, for example after an
         * external purchase callback finishes.
         */
        fun checkAndDoNext(activity: SplashActivity) {
            activity.checkAndDoNext()
        }

        /**
         * Starts the splash screen and finishes the caller, so the caller is not left in the back
         * stack.
         */
        fun launchActivity(activity: Activity) {
            ActivityCompat.startActivity(
                activity,
                Intent(activity, SplashActivity::class.java),
                null
            )
            activity.finish()
        }
    }
}
