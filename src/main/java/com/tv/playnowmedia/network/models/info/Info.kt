/*
 * Holds the app-wide settings read from a JSON response: ad and analytics endpoints, text shown on
 * purchase and sign-in screens, and feature switches for ads, consent and device linking. Each
 * JSON key maps to one property by its exact key name, so a renamed server key leaves its property
 * at the default value.
 */
package com.tv.playnowmedia.network.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, which lets Gson start from these defaults and overwrite only the keys that are
 * present. For example, {"enableBRD": false} yields enableBRD false, hideMonthlyPlan still true,
 * playAdAfterSecondsWhenOptInBRD 0 and TVODExpiresInHours null. Only TVODExpiresInHours and
 * videoProgressAnalyticsInterval are nullable, so callers can tell a missing value from zero. The
 * other numeric fields read a missing key as 0. An explicit JSON null can still be written by
 * reflection into a non-null String or Boolean property.
 */
data class Info(
    @Expose @SerializedName("IntroVideoUrl") var IntroVideoUrl: String = "",
    @Expose @SerializedName("SVODButtonText") var SVODButtonText: String = "",
    @Expose @SerializedName("SVODStartingPriceText") var SVODStartingPriceText: String = "",
    @Expose @SerializedName("TVODStartingPriceText") var TVODStartingPriceText: String = "",

    @Expose @SerializedName("TVODExpiresInHours") var TVODExpiresInHours: Int? = null,
    @Expose @SerializedName("videoProgressAnalyticsInterval") var videoProgressAnalyticsInterval: Int? = null,
    @Expose @SerializedName("appDomainForVast") var appDomainForVast: String = "",
    @Expose @SerializedName("privacyPolicyForVast") var privacyPolicyForVast: String = "",
    @Expose @SerializedName("appStoreUrlForVast") var appStoreUrlForVast: String = "",
    @Expose @SerializedName("appNameForVast") var appNameForVast: String = "",
    @Expose @SerializedName("bundleIdForVast") var bundleIdForVast: String = "",
    @Expose @SerializedName("analyticsEndpoint") var analyticsEndpoint: String = "",
    @Expose @SerializedName("analyticsAPIKey") var analyticsAPIKey: String = "",
    @Expose @SerializedName("testAdURL") var testAdURL: String = "",
    @Expose @SerializedName("stateCountryUrl") var stateCountryUrl: String = "",


    @Expose @SerializedName("enableBRD") var enableBRD: Boolean = true,
    @Expose @SerializedName("hideMonthlyPlan") var hideMonthlyPlan: Boolean = true,

    @Expose @SerializedName("disableCornerAdWhenOptInBRD") var disableCornerAdWhenOptInBRD: Boolean = true,
    @Expose @SerializedName("playAdAfterSecondsWhenOptInBRD") var playAdAfterSecondsWhenOptInBRD: Int = 0,

    @Expose @SerializedName("showConsentAfterNumberOfAppOpen") var showConsentAfterNumberOfAppOpen: Int = 0,

    @Expose @SerializedName("alwaysShowAds") var alwaysShowAds: Boolean = false,

    @Expose @SerializedName("enablePALSDK") var enablePALSDK: Boolean = false,

    @Expose @SerializedName("enableVFRSDK") var enableVFRSDK: Boolean = false,
    @Expose @SerializedName("enableVFRSDKOnInfoPages") var enableVFRSDKOnInfoPages: Boolean = false,
    @Expose @SerializedName("enableVFRSDKOnInsidePages") var enableVFRSDKOnInsidePages: Boolean = false,
    @Expose @SerializedName("enableVFRSDKOnVideoPlayer") var enableVFRSDKOnVideoPlayer: Boolean = false,
    @Expose @SerializedName("enableVFRSDKOnVideoPlayerWhenRAFPlayingAd") var enableVFRSDKOnVideoPlayerWhenRAFPlayingAd: Boolean = false,
    @Expose @SerializedName("vfrChannel") var vfrChannel: String = "",
    @Expose @SerializedName("vfrPublisher") var vfrPublisher: String = "",

    @Expose @SerializedName("enableLinkDevice") var enableLinkDevice: Boolean = false,
    @Expose @SerializedName("allowPlaybackAsGuest") var allowPlaybackAsGuest: Boolean = false,
    @Expose @SerializedName("landingPageHintMsg") var landingPageHintMsg: String = "",
    @Expose @SerializedName("loginSignupPageHintMsg") var loginSignupPageHintMsg: String = "",
)
