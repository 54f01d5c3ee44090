/*
 * Drives the phone app under Robolectric against a stub backend started for each test. The first
 * test signs a new user in and goes to the Account tab, then opens the plans. It taps subscribe
 * without any purchase and checks that nothing became active in the app or on the server. It then
 * records a subscription on the server, sees it on the tab and logs out. The second test deletes
 * the account from the manage screen and confirms the dialog.
 */
package com.seldara.wwiitv.channel

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.seldara.wwiitv.channel.PhoneBrowseTest.Companion.tab
import com.seldara.wwiitv.channel.ui.landing.MobileLandingActivity
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.seldara.wwiitv.channel.ui.manage.MobileManageAccountActivity
import com.seldara.wwiitv.channel.ui.subscription.MobileSubscriptionActivity
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendServer

/** The account tab's subscription state, the plans (unpaid), manage account's log out and delete. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
class PhoneAccountTest {
    private lateinit var server: BackendServer
    private val app get() = AppDriver.app

    /**
     * Each test gets its own stub server; stopping is wrapped in runCatching so a failed stop
     * cannot fail the test.
     */
    @Before fun device() { server = AppDriver.device(AppDriver.PHONE) }
    @After fun stop() { runCatching { server.stop() } }

    @Test
    fun accountShowsSubscriptionStateAndPlansThenLogsOut() {
        val token = AppDriver.newUser("lee@example.com", name = "Lee")
        UserPreferences.from(app).token = token
        AppPreferences.from(app).isIntroVideoPlayed = true
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        val main = flow.until(MobileMainActivity::class.java)
        // Leaving the tab while its subscription request is still on its way.
        synchronized(server) { tab(main, 3); tab(main, 0) }
        // Tabs 3 and 0 are Account and Home, per tab in PhoneBrowseTest; this wait lets the
        // pending answer arrive after the tab was left, before the tab is opened again.
        AppDriver.run(1000)
        tab(main, 3)
        // Without a subscription the tab shows the subscription entry and not the active card.
        assertTrue(AppDriver.run(10000) { main.findViewById<View>(R.id.subscription).isShown })
        assertFalse(main.findViewById<View>(R.id.activeSubscription).isShown)

        main.findViewById<View>(R.id.subscription).performClick()
        val plans = flow.until(MobileSubscriptionActivity::class.java)
        AppDriver.run(500)
        assertTrue(AppDriver.texts(plans).containsAll(listOf("Monthly", "$4.99", "Yearly", "$49.99")))
        plans.findViewById<View>(R.id.planSubscribeButton).performClick()
        AppDriver.run(5000)
        // Tapping subscribe without a completed purchase must leave the subscription inactive in
        // the app's global flag, on the plans screen and on the server.
        assertFalse(Global.hasActiveSubscription)
        assertFalse(plans.findViewById<TextView>(R.id.subscriptionStatus).text.toString() == app.getString(R.string.mobile_subscription_active))
        val sub = AppDriver.api("GET", "subscription", token = token).second["data"]
        // The server's data may be JSON null, or an object whose status is absent, null or not 1;
        // the failure message shows the answer.
        assertTrue(sub.toString(), sub.isJsonNull || sub.asJsonObject["status"]?.takeIf { !it.isJsonNull }?.asInt != 1)
        plans.finish()
        flow.step()

        // The plan is granted on the server side, so its showing up after the tab reopens proves
        // the state is read from the server.
        server.recordSubscription("lee@example.com", "iap.playnow.svod.monthly")
        tab(main, 3)
        assertTrue(AppDriver.run(10000) { main.findViewById<View>(R.id.activeSubscription).isShown })
        assertTrue(main.findViewById<TextView>(R.id.activeSubscription).text.startsWith("Your subscription is active"))

        main.findViewById<View>(R.id.manageAccount).performClick()
        val manage = flow.until(MobileManageAccountActivity::class.java)
        assertTrue(AppDriver.texts(manage).any { "lee@example.com" in it })
        manage.findViewById<View>(R.id.logoutButton).performClick()
        flow.until(MobileLandingActivity::class.java)
        assertTrue(UserPreferences.from(app).token.isNullOrEmpty())
        // The 401 shows that logout revoked the token on the server, not only on the device.
        assertEquals(401, AppDriver.api("GET", "auth/me", token = token).first)
    }

    @Test
    fun deletedAccountCanNoLongerLogIn() {
        UserPreferences.from(app).token = AppDriver.newUser("del@example.com", "secret1")
        val flow = AppDriver.Flow(MobileManageAccountActivity::class.java)
        flow.top.findViewById<View>(R.id.deleteAccountButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        flow.until(MobileLandingActivity::class.java)
        assertTrue(UserPreferences.from(app).token.isNullOrEmpty())
        // Logging in with the same password after deletion must be refused with 401.
        assertEquals(401, AppDriver.api("POST", "auth/login", mapOf("username" to "del@example.com", "password" to "secret1")).first)
    }
}
