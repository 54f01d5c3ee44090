/*
 * Tests the TV account tab for a user who is signed in but has no subscription, against a stub
 * backend started before each test. Setup signs the user up on the backend, stores the token and
 * marks the intro as played. Each test then opens the app to main through accountTab, acts there,
 * and checks both the screens and the backend's own view through AppDriver.api. Signing out and
 * deleting go through confirmAndRestart, which presses the dialog's positive button and expects
 * the app to start again from the launcher to landing with no token.
 */
package com.tv.playnowmedia.ui.account

import android.view.View
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.network.models.daoEntity.ReceiptData
import com.tv.playnowmedia.ui.IntroActivity
import com.tv.playnowmedia.ui.MainActivity
import com.tv.playnowmedia.ui.SplashActivity
import com.tv.playnowmedia.ui.landing.LandingActivity
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer

/** The account tab of a signed-in, unsubscribed user: the plans, signing out, deleting the account, restoring. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class AccountTest {
    private lateinit var server: BackendServer
    /**
     * Assigned by each accountTab call; confirmAndRestart and the recreate step read it only after
     * that.
     */
    private lateinit var flow: AppDriver.Flow
    private lateinit var token: String

    @Before fun signedInDevice() {
        server = AppDriver.device(AppDriver.TV)
        AppPreferences.from(AppDriver.app).isIntroVideoPlayed = true
        token = AppDriver.newUser("eve@example.com", name = "Eve")
        UserPreferences.from(AppDriver.app).token = token
    }
    /**
     * The server's stop is not wrapped here, so an exception from it fails the test.
     */
    @After fun stop() = server.stop()

    private fun accountTab(): MainActivity {
        flow = AppDriver.Flow(LauncherActivity::class.java)
        return flow.until(MainActivity::class.java).also {
            it.findViewById<View>(R.id.accountTab).performClick()
            // Waits until the delete link is shown before returning, so callers can click the
            // tab's buttons at once.
            AppDriver.run(5000) { it.findViewById<View>(R.id.linkDeleteButton)?.isShown == true }
        }
    }

    /** Confirms the account dialog, then follows the app until it is back at landing through the launcher ([via] between). */
    private fun confirmAndRestart(vararg via: Class<*>) {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_positive).performClick()
        // Only the screens opened after the click are compared, so the way the test reached main
        // is ignored; the restart must begin at launcher and splash, pass any via screens, end at
        // landing and leave the token null, not empty.
        val before = flow.opened.size
        flow.until(LandingActivity::class.java, steps = 8)
        assertEquals(listOf(LauncherActivity::class.java, SplashActivity::class.java, *via, LandingActivity::class.java), flow.opened.drop(before))
        assertNull(UserPreferences.from(AppDriver.app).token)
    }

    @Test
    fun showsThePlansAndSignsOut() {
        // Waits for a plan price to show on the tab before the screen is recreated.
        AppDriver.run(5000) { AppDriver.texts(accountTab()).contains("$49.99") }
        // The system recreates the screen (a configuration change) with the account tab's fragments in it.
        flow.stack.last().first.recreate()
        // flow.top reads the controller's activity, which after recreate is a new MainActivity, so
        // the lookups below use it and not an earlier instance.
        val main = flow.top as MainActivity
        main.findViewById<View>(R.id.accountTab).performClick()
        AppDriver.run(5000) { AppDriver.texts(main).contains("$49.99") }
        val texts = AppDriver.texts(main)
        assertTrue(texts.toString(), texts.containsAll(listOf("Name: Eve", "Email: eve@example.com", "Monthly", "$4.99", "Yearly", "$49.99")))

        main.findViewById<View>(R.id.logOutButton).performClick()
        confirmAndRestart()
        // The old token is refused with 401, so signing out also ends the session on the backend,
        // not only on the device.
        assertEquals(401, AppDriver.api("GET", "auth/me", token = token).first)
    }

    /** Deleting clears the app's preferences too, so the device starts over as a new one, intro included. */
    @Test
    fun deletesTheAccount() {
        accountTab().findViewById<View>(R.id.linkDeleteButton).performClick()
        confirmAndRestart(IntroActivity::class.java)
        // Logging in with the deleted account's name and password is refused with 401, so the
        // backend no longer has the account.
        assertEquals(401, AppDriver.api("POST", "auth/login", mapOf("username" to "eve@example.com", "password" to "secret1")).first)
    }

    @Test
    fun restoresValidStoreReceiptsIntoASubscription() {
        // A receipt kept in the local table and marked valid on the backend; restoring must show
        // the success message, empty the table, set Global.hasActiveSubscription and make the
        // backend report subscription status 1.
        DatabaseUtils.insertReceiptInDatabase(AppDriver.app, ReceiptData("", "gp-1", "", "iap.playnow.svod.yearly", "iap.playnow.svod.yearly", "SVOD", "ANDROID"))
        server.recordValidReceipt("gp-1")
        accountTab().findViewById<View>(R.id.restoreButton).performClick()
        AppDriver.run(5000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(AppDriver.app.getString(R.string.restore_success_message),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.subscription_success_dialog_msg).text.toString())
        assertEquals(emptyList<ReceiptData>(), DatabaseUtils.getAllReceiptsFromDatabase(AppDriver.app))
        assertTrue(Global.hasActiveSubscription)
        assertEquals(1, AppDriver.api("GET", "auth/me", token = token).second.getAsJsonObject("data").getAsJsonObject("subscription")["status"].asInt)
    }
}
