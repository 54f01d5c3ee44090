/*
 * Shared helpers for server headers, entitlement, detail-page and card choices, formatting and
 * device details. The entitlement helpers read Global state set elsewhere: the subscription flag,
 * the rentals from auth, and the AVOD/SVOD/TVOD support flags that supportedMonetizeModels derives
 * from appType. isPaid and isFree combine these checks, and the monetize text, ad, button and
 * card-icon methods build on them, so they agree on what the user has paid for. The remaining
 * helpers use no shared state apart from config pricing, the favorites and progress lists, and the
 * BRD flags.
 */
package com.tv.playnowmedia.common.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.Html
import android.widget.TextView
import com.tv.playnowmedia.R
import java.io.IOException
import java.net.NetworkInterface
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * App-wide helpers. Entitlement: SVOD only with a server-confirmed subscription
 * (Global.hasActiveSubscription), TVOD only with an unexpired rental the server returned for the id.
 */
class AppUtils {

    fun getAppServerHeaders(context: Context): Map<String, String> {
        val headers = HashMap<String, String>()
        headers["DeviceId"] = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        headers["Platform"] = "COSMIC"
        val token = UserPreferences.from(context)?.token
        // The Authorization header is sent only when a stored token is non-empty; DeviceId becomes
        // "" when ANDROID_ID is unavailable.
        if (!token.isNullOrEmpty()) headers["Authorization"] = "Bearer $token"
        return headers
    }

    /**
     * "Signed in" uses the same test as the header: a non-empty stored token.
     */
    private fun isSignedIn(context: Context) = !UserPreferences.from(context)?.token.isNullOrEmpty()

    private fun isSubscribed() = Global.hasActiveSubscription

    // Server dates may come in seconds or milliseconds.
    private fun toMillis(time: Long) = if (time in 1 until 100_000_000_000L) time * 1000 else time

    /**
     * An endDate of 0 means the rental has no expiry. For example, 1700000000 is below
     * 100,000,000,000, so it is read as seconds and becomes 1,700,000,000,000 ms, while
     * 1700000000000 is already in ms and kept; a null rentals list gives false.
     */
    private fun isRented(id: String) = Global.tvodPurchasesFromAuth?.any {
        it.contentId == id && (it.endDate == 0L || toMillis(it.endDate) > System.currentTimeMillis())
    } == true

    /**
     * Paid means SVOD content while subscribed, or TVOD content rented for this id.
     */
    private fun isPaid(id: String, svod: Boolean, tvod: Boolean) = (svod && isSubscribed()) || (tvod && isRented(id))

    /**
     * For example, content flagged both AVOD and SVOD counts as free when the app supports AVOD,
     * even without a subscription.
     */
    private fun isFree(avod: Boolean, svod: Boolean, tvod: Boolean) = (!svod && !tvod) || (avod && Global.isAVODSupportedByApp)

    /** The model under which this playback runs, sent to analytics as its monetization type. */
    fun getMonetizeText(id: String, avod: Boolean, svod: Boolean, tvod: Boolean, context: Context): String = when {
        // SVOD is checked before TVOD, so content that is both subscribed and rented reports SVOD;
        // anything unpaid reports AVOD, even when the content isn't AVOD.
        svod && isSubscribed() -> "SVOD"
        tvod && isRented(id) -> "TVOD"
        else -> "AVOD"
    }

    /** Ads play unless the user paid for this video (subscription or rental). */
    fun isShowAdvertise(id: String, avod: Boolean, svod: Boolean, tvod: Boolean, context: Context): Boolean =
        !isPaid(id, svod, tvod)

    /** first: play button text, "" when the user may not play it; second: purchase/sign-in button text or "". */
    fun getMonetizeButtonsTextsToShowOnDetailPage(id: String, avod: Boolean, svod: Boolean, tvod: Boolean, progress: Int, context: Context): Pair<String, String> {
        val paid = isPaid(id, svod, tvod)
        val guestOk = isSignedIn(context) || Global.allowPlaybackAsGuest
        // Play shows when the content is paid for, or when it is free and the user is signed in or
        // guests may play; a progress above 0 picks the resume text.
        val play = if (paid || (isFree(avod, svod, tvod) && guestOk))
            context.getString(if (progress > 0) R.string.apputils_resume_text else R.string.apputils_watch_now_text) else ""
        val config = Global.configInfoData
        // The order matters: nothing once paid, then the SVOD offer before a rental, and sign-in
        // only when there is nothing to sell and guests are blocked; for example, a TVOD price
        // text of "$3.99" gives the rent text followed by " from $3.99".
        val buy = when {
            paid -> ""
            svod && Global.isSVODSupportedByApp -> config?.SVODButtonText?.takeIf { it.isNotEmpty() } ?: context.getString(R.string.svod_btn_text)
            tvod && Global.isTVODSupportedByApp -> context.getString(R.string.main_rent_text) +
                    (config?.TVODStartingPriceText?.takeIf { it.isNotEmpty() }?.let { " from $it" } ?: "")
            !guestOk -> context.getString(R.string.apputils_sign_in_text)
            else -> ""
        }
        return Pair(play, buy)
    }

    /** (true, drawable) for paid content the user has not bought; the drawable replaces the progress bar. */
    fun getIconToShowOnCard(id: String, avod: Boolean, svod: Boolean, tvod: Boolean, context: Context): Pair<Boolean, String?> {
        // Content that is paid for or free gets no icon.
        if (isPaid(id, svod, tvod) || isFree(avod, svod, tvod)) return Pair(false, null)
        // For example, content that is both SVOD and TVOD in an app without SVOD support gets the
        // TVOD icon.
        val icon = if (svod && (Global.isSVODSupportedByApp || !tvod)) "ic_card_svod" else "ic_card_tvod"
        // The result is a resource name in "package:drawable/name" form, for lookup by name rather
        // than by id.
        return Pair(true, "${context.packageName}:drawable/$icon")
    }

    fun supportedMonetizeModels(context: Context): Triple<Boolean, Boolean, Boolean> {
        // A combined type counts for each model it names; for example, an app type equal to
        // AVOD_SVOD_TYPE sets both the AVOD and SVOD flags.
        fun isType(vararg ids: Int) = ids.any { context.getString(it) == Global.appType }
        return Triple(
            isType(R.string.AVOD_TYPE, R.string.AVOD_SVOD_TYPE, R.string.AVOD_TVOD_TYPE, R.string.AVOD_TVOD_SVOD_TYPE),
            isType(R.string.SVOD_TYPE, R.string.AVOD_SVOD_TYPE, R.string.SVOD_TVOD_TYPE, R.string.AVOD_TVOD_SVOD_TYPE),
            isType(R.string.TVOD_TYPE, R.string.AVOD_TVOD_TYPE, R.string.SVOD_TVOD_TYPE, R.string.AVOD_TVOD_SVOD_TYPE))
    }

    fun isNewVideoAlreadyFavorited(videoId: String): Boolean = Global.allFavoritedVideos.any { it.id == videoId }

    /** Stored resume position of the video (same unit as duration), 0 when none. */
    fun getVideoProgressPercentage(id: String, duration: Long, context: Context): Int =
        if (duration <= 0) 0 else (Global.allVideosWithProgress[id] ?: 0L).toInt()

    fun secondsToHrMiString(duration: Long): String {
        // For example, 3725 gives "1h 2m" and 59 gives "0m".
        val hours = duration / 3600
        val minutes = (duration % 3600) / 60
        return if (hours > 0) "${hours}h ${minutes}m" else "${minutes}m"
    }

    /**
     * toMillis lets a time in seconds or in milliseconds format to the same date.
     */
    fun getValidSubscriptionDate(time: Long): String =
        SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format(Date(toMillis(time)))

    /**
     * Null when there is no config, no pricing, or no entry for the key.
     */
    fun getSKU(key: String): String? = Global.configInfoData?.pricing?.get(key)?.sku

    /** Amazon gives the trial as an ISO-8601 period ("P7D", "P1M"); shown as "7 days". */
    fun showFreeTrailPriodsForFiretv(view: TextView, freeTrial: String) {
        // The whole uppercased string must match: "P7D" gives "7 days" and "P1Y2M" gives "1 year 2
        // months", while text that doesn't match, or a bare "P" with no parts, is shown unchanged.
        val match = Regex("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?").matchEntire(freeTrial.uppercase(Locale.ROOT))
        // drop(1) skips the whole-match group, so the four captures pair up with their unit names
        // in order.
        val period = match?.groupValues?.drop(1)?.zip(listOf("year", "month", "week", "day"))
            ?.filter { it.first.isNotEmpty() }
            ?.joinToString(" ") { (n, unit) -> "$n $unit" + if (n == "1") "" else "s" }
        view.text = view.context.getString(R.string.free_trail_text, if (period.isNullOrEmpty()) freeTrial else period)
    }

    /**
     * Counts as opted in only when BRD is enabled globally and the stored preference is the string
     * "true".
     */
    private fun isBrdOptedIn(context: Context) =
        Global.enableBRD && AppBrightPreferences.from(context)?.isBrightSdkEnabled == "true"

    /** VFR corner ads: none for subscribers, none when the user opted in to BRD and config turns them off then. */
    fun checkVfrFunctionShouldInit(context: Context): Boolean =
        !isSubscribed() && !(Global.disableCornerAdWhenOptInBRD && isBrdOptedIn(context))

    /**
     * On inside pages, non-subscribers who opted in get VFR only when config sets
     * enableVFRSDKOnInsidePagesWhenBRDOn.
     */
    fun checkVfrFunctionShouldInitForInsidePages(context: Context): Boolean =
        !isSubscribed() && (!isBrdOptedIn(context) || Global.configInfoData?.enableVFRSDKOnInsidePagesWhenBRDOn == true)

    /** Config texts may carry escaped tags and line breaks; turns them into HTML. */
    fun replaceTagToPattern(text: String): String =
        text.replace("&lt;", "<").replace("&gt;", ">").replace("\\n", "<br/>").replace("\n", "<br/>")

    /**
     * Legacy mode; the context is not used.
     */
    fun parseXml(context: Context, text: String): CharSequence = Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)

    /**
     * A missing or unreadable asset gives an empty string.
     */
    fun getStringFromAssetsFile(fileName: String, context: Context): String = try {
        context.assets.open(fileName).bufferedReader().use { it.readText() }
    } catch (e: IOException) {
        ""
    }

    fun getIPAddress(useIPv4: Boolean): String? {
        try {
            // Returns the first non-loopback address of the requested family, in the order the
            // interfaces are listed.
            for (networkInterface in NetworkInterface.getNetworkInterfaces()?.toList() ?: emptyList()) {
                for (address in networkInterface.inetAddresses.toList()) {
                    if (address.isLoopbackAddress) continue
                    val host = address.hostAddress ?: continue
                    val isIPv4 = host.indexOf(':') < 0
                    if (useIPv4 && isIPv4) return host
                    // The IPv6 zone suffix is cut off and the rest uppercased, so "fe80::1%wlan0"
                    // becomes "FE80::1".
                    if (!useIPv4 && !isIPv4) return host.substringBefore('%').uppercase(Locale.ROOT)
                }
            }
        } catch (e: Exception) {
        }
        // Reached when no address matches or any lookup throws, so callers get "" rather than
        // null.
        return ""
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        // For example, "Google" and "Pixel 7" give "Google Pixel 7", while a model that already
        // starts with the manufacturer, in any case, is used on its own.
        val name = if (model.lowercase(Locale.ROOT).startsWith(manufacturer.lowercase(Locale.ROOT))) model else "$manufacturer $model"
        return name.replaceFirstChar { it.uppercase() }
    }
}
