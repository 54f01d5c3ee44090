/*
 * Holds the app's remote configuration, which Gson fills from JSON: ad and VAST settings, SDK
 * feature flags, hint messages, analytics settings and a pricing table keyed by string. Code reads
 * values from the parsed instance, and the two analytics values are also exposed through explicit
 * functions.
 */
package com.tv.playnowmedia.network.models.config

import com.google.gson.annotations.SerializedName
import com.tv.playnowmedia.network.models.pricingModel.SkuDetail

/**
 * Only introVideoUrl maps from a differently named JSON key, so Gson matches every other field by
 * its exact name, and renaming one breaks its parsing. The field pricing is the only mutable
 * property, so it can be replaced after parsing.
 */
data class ConfigInfoData (
    @SerializedName("IntroVideoUrl") val introVideoUrl: String,
    val SVODButtonText: String,
    val SVODStartingPriceText: String,
    val TVODExpiresInHours: Int,
    val TVODStartingPriceText: String,
    val allowPlaybackAsGuest: Boolean,
    val alwaysShowAds: Boolean,
    val analyticsAPIKey : String,
    val analyticsEndpoint: String,
    val appDomainForVast: String,
    val appNameForVast: String,
    val appStoreUrlForVast: String,
    val appType: String,
    val bundleIdForVast: String,
    val disableCornerAdWhenOptInBRD: Boolean,
    val enableBRD: Boolean,
    val enableLinkDevice: Boolean,
    val hideMonthlyPlan: Boolean,
    val enablePALSDK: Boolean,
    val enableVFRSDK: Boolean,
    val enableVFRSDKOnInfoPages: Boolean,
    val enableVFRSDKOnInsidePages: Boolean,
    val enableVFRSDKOnVideoPlayer: Boolean,
    val enableVFRSDKOnVideoPlayerWhenRAFPlayingAd: Boolean,
    val enableVFRSDKOnInsidePagesWhenBRDOn: Boolean,
    val mpaa: Mpaa,
    val playAdAfterSecondsWhenOptInBRD: Int,
    val legacyValidProducts: List<String>,
    var pricing: HashMap<String, SkuDetail>? = null,
    val privacyPolicyForVast: String,
    val showConsentAfterNumberOfAppOpen: Int,
    val stateCountryUrl: String,
    val vfrChannel: String,
    val vfrPublisher: String,
    val vfrRokuLibPath: String,
    val videoProgressAnalyticsInterval: Long,
    val landingPageHintMsg: String,
    val loginSignupPageHintMsg: String,
    val enableGumGumSsai: Boolean,
    val gumGumSsaiFirstAdPosition: Long,
    val gumGumSsaiNextAdIntervalsAfterFirstAd: Long,
    val gumGumBaseUrlPath: String
) {
    /** MainActivity reads these two through getter calls. */
    @JvmName("analyticsEndpointValue") fun getAnalyticsEndpoint() = analyticsEndpoint
    // The JVM names keep these functions from clashing with the getters Kotlin already generates
    // for the properties, and Java callers see them as analyticsEndpointValue() and
    // analyticsAPIKeyValue().
    @JvmName("analyticsAPIKeyValue") fun getAnalyticsAPIKey() = analyticsAPIKey
}
