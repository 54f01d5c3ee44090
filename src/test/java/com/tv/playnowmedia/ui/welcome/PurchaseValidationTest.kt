/*
 * Tests restoring store receipts on the welcome screen of a freshly signed-in user: receipts are
 * put in the local receipts database, the welcome screen is started, and Restore is clicked. A
 * valid receipt brings a success dialog, an empty database and an active subscription on the
 * server; refused receipts and a failed call bring a toast, the move to home, and every receipt
 * kept once. Setup creates the user on the stub server and stores its token, so the app makes its
 * calls as that user. welcome() sets the screen's static flags before the flow starts the
 * activity.
 */
package com.tv.playnowmedia.ui.welcome

import android.view.View
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/**
 * Purchase validation on the welcome screen of a user who has just signed in: the restore of the store receipts kept
 * on the device (valid, not valid, failed call) and what stays in the receipts database. A new purchase cannot be
 * had here: Play Billing answers unpaid, and the Amazon SDK's RequestId fails the JVM's verifier.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class PurchaseValidationTest {
    private lateinit var server: BackendServer
    private lateinit var flow: AppDriver.Flow
    private lateinit var token: String
    private val ctx get() = AppDriver.app
    /**
     * An SVOD receipt with no video id, and below a TVOD receipt for video v1; both are compared
     * whole against the database.
     */
    private val svod = ReceiptData("", "gp-svod", "", "iap.playnow.svod.monthly", "iap.playnow.svod.monthly", "SVOD", "ANDROID")
    private val tvod = ReceiptData("v1", "gp-tvod", "", "iap.playnow.tvod", "iap.playnow.tvod", "TVOD", "ANDROID")

    @Before fun signedInDevice() {
        server = AppDriver.device(AppDriver.TV)
        token = AppDriver.newUser("fay@example.com", name = "Fay")
        // Storing the token signs the app in without going through the auth screens.
        UserPreferences.from(ctx).token = token
    }
    /**
     * runCatching because the failed-call test has already stopped the server.
     */
    @After fun stop() { runCatching { server.stop() } }

    private fun welcome(vararg stored: ReceiptData): TvWelcomeActivity {
        stored.forEach { DatabaseUtils.insertReceiptInDatabase(ctx, it) }
        TvWelcomeActivity.welcomeMessageToShow = ctx.getString(R.string.auth_login_welcome_message)
        // Whether Restore is offered is decided from the receipts just inserted.
        TvWelcomeActivity.isRequireToShowRestoreButton = DatabaseUtils.isRestoreCTAShouldEnabled(ctx)
        TvWelcomeActivity.isAfterLogin = true
        TvWelcomeActivity.isAfterMovieDetail = false
        flow = AppDriver.Flow(TvWelcomeActivity::class.java)
        val message = flow.top.findViewById<TextView>(R.id.welcomeMessage)
        AppDriver.run(5000) { message.text.isNotEmpty() }
        // Restore is visible exactly when receipts were stored.
        assertEquals(stored.isNotEmpty(), flow.top.findViewById<View>(R.id.restoreButton).isShown)
        return flow.top as TvWelcomeActivity
    }

    private fun restore(): TvWelcomeActivity = (flow.top as TvWelcomeActivity).also {
        ShadowToast.reset()
        it.findViewById<View>(R.id.restoreButton).performClick()
        // A restore ends either in a toast, on failure, or in a shown dialog, on success; the wait
        // stops at the first of the two.
        AppDriver.run(5000) { ShadowToast.getTextOfLatestToast() != null || ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    /**
     * With no dialog the null-safe chain turns into the string null, which fails the comparison
     * instead of throwing.
     */
    private fun dialogText() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.subscription_success_dialog_msg)?.text.toString()
    /**
     * Sorted by receipt id for a stable order: gp-svod comes before gp-tvod, matching listOf(svod,
     * tvod).
     */
    private fun stored() = DatabaseUtils.getAllReceiptsFromDatabase(ctx).sortedBy { it.receiptId }
    /**
     * The subscription status from auth/me: 1 after a valid restore, 0 when nothing was validated.
     */
    private fun serverSubscription() = AppDriver.api("GET", "auth/me", token = token).second
        .getAsJsonObject("data").getAsJsonObject("subscription")["status"].asInt

    @Test
    fun restoreOfValidReceiptsClearsThemAndSubscribes() {
        // The server is told this receipt is valid before the restore asks.
        server.recordValidReceipt("gp-svod")
        welcome(svod)
        restore()
        assertEquals(ctx.getString(R.string.restore_success_message), dialogText())
        assertEquals(emptyList<ReceiptData>(), stored())
        assertEquals(1, serverSubscription())

        // The dialog's yearly button leads on to home, where the app marks the subscription
        // active.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.subscription_btn_yearly).performClick()
        flow.until(MainActivity::class.java)
        assertTrue(Global.hasActiveSubscription)
    }

    @Test
    fun restoreOfRefusedReceiptsKeepsThemOnceEachForLater() {
        // No receipt was recorded as valid, so the server refuses both.
        welcome(svod, tvod)
        restore()
        assertEquals(ctx.getString(R.string.validate_receipt_api_fail_message), ShadowToast.getTextOfLatestToast())
        flow.until(MainActivity::class.java)
        // Both receipts remain, once each: a refusal neither removes nor duplicates them.
        assertEquals(listOf(svod, tvod), stored())
        assertEquals(0, serverSubscription())
    }

    @Test
    fun failedRestoreCallKeepsTheReceiptsAndGoesHome() {
        welcome(svod)
        // Stopped after the welcome screen is up, so only the restore call fails.
        server.stop()
        restore()
        assertEquals(ctx.getString(R.string.validate_receipt_api_fail_message), ShadowToast.getTextOfLatestToast())
        flow.until(MainActivity::class.java)
        assertEquals(listOf(svod), stored())
    }
}
