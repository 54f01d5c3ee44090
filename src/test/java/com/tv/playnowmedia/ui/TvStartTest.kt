/*
 * Runs the TV build's start flow under Robolectric against a stub backend started for each test.
 * It covers the first-run intro, routing by stored token, an unreachable server and the landing
 * screen's buttons. Each test seeds preferences or backend records and opens an AppDriver.Flow at
 * LauncherActivity. It then steps the flow to the expected screen and checks the screens opened
 * and what UserPreferences and Global hold.
 */
package com.tv.playnowmedia.ui

import android.view.KeyEvent
import android.view.View
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.auth.AuthActivity
import com.tv.playnowmedia.ui.landing.LandingActivity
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

/** The TV start: the splash's gate and routing by token, the intro once, landing's choices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class TvStartTest {
    private lateinit var server: BackendServer
    private val app get() = AppDriver.app

    @Before fun device() { server = AppDriver.device(AppDriver.TV) }
    @After fun stop() { runCatching { server.stop() } }

    private fun introSeen() { AppPreferences.from(app).isIntroVideoPlayed = true }

    @Test
    fun newUserSeesTheIntroOnceThenLanding() {
        // No intro flag is set, so the first run passes through the intro, which needs eight
        // steps, and the app itself then sets the flag.
        val first = AppDriver.Flow(LauncherActivity::class.java)
        first.until(LandingActivity::class.java, steps = 8)
        assertEquals(listOf(LauncherActivity::class.java, SplashActivity::class.java, IntroActivity::class.java, LandingActivity::class.java),
            first.opened)
        assertTrue(AppPreferences.from(app).isIntroVideoPlayed)

        // Resets the Global fields as a new process would while leaving the preferences alone, so
        // the second launch must skip the intro on the stored flag only.
        AppDriver.newProcess()
        val second = AppDriver.Flow(LauncherActivity::class.java)
        second.until(LandingActivity::class.java)
        assertFalse(IntroActivity::class.java in second.opened)
    }

    @Test
    fun validStoredTokenSignsInToHome() {
        val token = AppDriver.newUser("ann@example.com", name = "Ann")
        // With a subscription recorded on the backend, signing in by token must end with
        // Global.hasActiveSubscription set, as asserted below.
        server.recordSubscription("ann@example.com", "iap.playnow.svod.monthly")
        UserPreferences.from(app).token = token
        introSeen()
        val main = AppDriver.Flow(LauncherActivity::class.java).until(MainActivity::class.java)
        val user = UserPreferences.from(app)
        assertEquals(listOf(token, "ann@example.com", "Ann"), listOf(user.token, user.email, user.fullName))
        assertTrue(Global.hasActiveSubscription)

        // Back on a main tab asks before leaving; home stays open under the question.
        AppDriver.run(1000)
        // Both a down and an up event are dispatched, as a real key press delivers them.
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        main.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        AppDriver.run(300)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(main.isFinishing)
    }

    @Test
    fun refusedStoredTokenIsClearedAndLandingOpens() {
        // A token the backend does not know: the app must route to landing instead of main and
        // clear the token to an empty string rather than null.
        UserPreferences.from(app).token = "expired-token"
        introSeen()
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        flow.until(LandingActivity::class.java)
        assertFalse(MainActivity::class.java in flow.opened)
        assertEquals("", UserPreferences.from(app).token)
    }

    @Test
    fun noConfigFromTheServerGoesStraightToHome() {
        // Stopping the server before launch leaves the app with no answer at all; it then goes to
        // main and keeps the stored token as it was.
        server.stop()
        UserPreferences.from(app).token = "any-token"
        introSeen()
        AppDriver.Flow(LauncherActivity::class.java).until(MainActivity::class.java)
        assertEquals("any-token", UserPreferences.from(app).token)
    }

    @Test
    fun landingChoicesLeadToSignUpSignInAndHome() {
        introSeen()
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        val landing = flow.until(LandingActivity::class.java)
        // The rental button stays hidden on landing.
        assertEquals(View.GONE, landing.findViewById<View>(R.id.tvodButton).visibility)

        // Each pair maps a landing button to the form AuthActivity must show for it; back must
        // take one step and leave this same landing instance on top, so the loop's next click uses
        // it.
        for ((button, form) in listOf(R.id.svodButton to R.id.SignUpLayout, R.id.loginButton to R.id.loginLayout)) {
            landing.findViewById<View>(button).performClick()
            val auth = flow.until(AuthActivity::class.java)
            assertEquals(View.VISIBLE, auth.findViewById<View>(form).visibility)
            auth.onBackPressed()
            assertTrue(flow.step() && flow.top === landing)
        }

        // The free-browse button opens main and finishes landing behind it.
        landing.findViewById<View>(R.id.avodButton).performClick()
        flow.until(MainActivity::class.java)
        assertTrue(landing.isFinishing)
    }
}
