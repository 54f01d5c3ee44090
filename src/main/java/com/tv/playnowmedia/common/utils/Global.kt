/*
 * Holds mutable app-wide settings and flags in a Kotlin object, so every reader in the process
 * sees the same values. vfrPublisher, vfrChannel and appPackage are computed on each read from
 * configInfoData or the application instance. The JvmName annotations give Java distinct accessor
 * names where two Kotlin names share one backing var and would otherwise compile to the same JVM
 * method.
 */
package com.tv.playnowmedia.common.utils

import com.tv.playnowmedia.network.models.config.ConfigInfoData
import com.tv.playnowmedia.network.models.newbase.videos.RowData
import com.tv.playnowmedia.network.models.subscription.PurchasedSubData

/**
 * Process-wide app state. Config values are copied in by SplashActivity; the rest is set by the
 * screens as they go. Where the code reads one value under two names, the second name (and the
 * function form) reaches the same backing var.
 */
object Global {
    /**
     * Fixed at true. The getter is renamed because its default JVM name, isProductionRelease,
     * would clash with the isProductionRelease() function below.
     */
    @get:JvmName("productionRelease") val isProductionRelease = true
    fun isProductionRelease() = isProductionRelease
    fun isGoogleAnalyticsEnabled() = true

    var configInfoData: ConfigInfoData? = null
    var appType = ""
    var hideMonthlyPlan = false
    var enableBRD = false
    var disableCornerAdWhenOptInBRD = false
    var playAdAfterSecondsWhenOptInBRD = 0
    var showConsentAfterNumberOfAppOpen = 0
    var alwaysShowAds = false
    var enablePALSDK = false
    var allowPlaybackAsGuest = false
    var enableLinkDevice = false
    var stateGeoUrl = ""
    var enableGumGumSsai = false
    var gumGumSsaiFirstAdPosition = 0L
    var gumGumSsaiNextAdIntervalsAfterFirstAd = 0L
    var gumGumBaseUrlPath = ""
    var watchUptoTimeInHrs = 48
    var videoProgressAnalyticsInterval = 0L
    val vfrPublisher get() = configInfoData?.vfrPublisher
    /**
     * Like vfrPublisher, this is null until configInfoData is assigned.
     */
    val vfrChannel get() = configInfoData?.vfrChannel

    var isAVODSupportedByApp = false
    var isSVODSupportedByApp = false
    var isTVODSupportedByApp = false
    /**
     * Delegating to ::isAVODSupportedByApp reads and writes that same var. Both properties would
     * get a setter named setAVODSupportedByApp, so this one is renamed.
     */
    @set:JvmName("setAVODSupported") var AVODSupportedByApp by ::isAVODSupportedByApp
    /**
     * Written out by hand for the same reason: writes land in isSVODSupportedByApp, and the Java
     * setter is named setSVODSupported.
     */
    var SVODSupportedByApp: Boolean get() = isSVODSupportedByApp; @JvmName("setSVODSupported") set(value) { isSVODSupportedByApp = value }
    @set:JvmName("setTVODSupported") var TVODSupportedByApp by ::isTVODSupportedByApp
    /**
     * The function form has to be renamed because its JVM name would equal the getter of the
     * isSVODSupportedByApp property.
     */
    @JvmName("svodSupported") fun isSVODSupportedByApp() = isSVODSupportedByApp

    var isNextScreenOpen = false
    var isJsonParsingCompleted = false
    var isGetSubscriptionAPICompleted = false
    var isPurchaseInProgress = false
    /**
     * Both aliases write the is-prefixed vars above. Their setters would otherwise clash with
     * those vars' setters, for example at setPurchaseInProgress.
     */
    @set:JvmName("setSubscriptionAPIDone") var getSubscriptionAPICompleted by ::isGetSubscriptionAPICompleted
    @set:JvmName("setPurchaseRunning") var purchaseInProgress by ::isPurchaseInProgress

    var hasActiveSubscription = false
    var subscriptionFromAuth: PurchasedSubData? = null
    var tvodPurchasesFromAuth: List<PurchasedSubData>? = null
    var purchaseType = ""
    /**
     * Reads the lateinit MyApplication.instance on every access, so it throws if read before
     * MyApplication.onCreate has run.
     */
    val appPackage: String get() = MyApplication.instance.packageName

    var xAuthKey = ""
    var analyticsUrl = ""
    var appSessionID = 0
    var geoLocationCountryCode = ""
    var stateLocationCode = ""
    var publicIPAddress = ""
    var appNameForVast = ""
    var isUseTestVast = false
    var testAdURL = ""

    /**
     * Starts as an empty map rather than null, so callers can read and add to it without a null
     * check.
     */
    var allVideosWithProgress: HashMap<String, Long> = HashMap()
    var allFavoritedVideos: List<RowData> = emptyList()
    var titleTextHorizAlignment = ""
    var showTitleOnHomeViewMoreCards = true
}
