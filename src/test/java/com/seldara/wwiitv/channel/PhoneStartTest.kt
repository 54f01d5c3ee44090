/*
 * Drives the phone build from the launcher through the app's own start flow under Robolectric,
 * with a new stub backend started before each test and stopped after it. Each test first seeds
 * state (a backend user, a stored token or the intro flag), then opens an AppDriver.Flow at
 * LauncherActivity and steps it until a target screen is on top. It then checks the screens
 * opened, in order, and what UserPreferences holds afterwards. AppDriver.device also resets the
 * Global fields before each test, so no test sees another's process state.
 */
package com.seldara.wwiitv.channel

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.seldara.wwiitv.channel.ui.auth.MobileSignInActivity
import com.seldara.wwiitv.channel.ui.intro.MobileIntroActivity
import com.seldara.wwiitv.channel.ui.landing.MobileLandingActivity
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.seldara.wwiitv.channel.ui.splash.MobileSplashActivity
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.common.utils.AppPreferences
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
import stubserver.BackendServer

/** The phone start: splash, intro, landing and its choices, sign-in, auto-login. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.PHONE)
class PhoneStartTest {
    /**
     * Assigned in device before each test; stop wraps the server's stop in runCatching, so an
     * unassigned or failing server raises no second error after the test.
     */
    private lateinit var server: BackendServer
    private val app get() = AppDriver.app

    @Before fun device() { server = AppDriver.device(AppDriver.PHONE) }
    @After fun stop() { runCatching { server.stop() } }

    @Test
    fun newUserPassesTheIntroToLandingAndSignsIn() {
        // The account is made on the backend directly, so the app only logs in to it; the intro
        // flag is left unset, which is why the intro is in the expected screen order and eight
        // steps are allowed to reach landing.
        AppDriver.newUser("pat@example.com", "secret1", "Pat")
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        flow.until(MobileLandingActivity::class.java, steps = 8).findViewById<View>(R.id.signInButton).performClick()
        val signIn = flow.until(MobileSignInActivity::class.java)
        assertEquals(listOf(LauncherActivity::class.java, MobileSplashActivity::class.java, MobileIntroActivity::class.java,
            MobileLandingActivity::class.java, MobileSignInActivity::class.java), flow.opened)
        val error = signIn.findViewById<TextView>(R.id.loginErrorText)
        val login = signIn.findViewById<View>(R.id.loginButton)
        // With both fields empty the error text is already set when performClick returns, since it
        // is asserted with no run in between.
        login.performClick()
        assertEquals(app.getString(R.string.mobile_enter_email), error.text.toString())
        signIn.findViewById<EditText>(R.id.edtEmail).setText("pat@example.com")
        signIn.findViewById<EditText>(R.id.edtPassword).setText("wrong1")
        login.performClick()
        val refused = app.getString(R.string.mobile_login_failed)
        // The refusal comes back off the main thread, so the driver runs up to 10 s until the
        // refused text is set and shown; no token may be stored after it.
        assertTrue(AppDriver.run(10000) { error.text.toString() == refused && error.isShown })
        assertTrue(UserPreferences.from(app).token.isNullOrEmpty())
        signIn.findViewById<EditText>(R.id.edtPassword).setText("secret1")
        login.performClick()
        // With the right password the app reaches main on its own, and the stored email and name
        // come from the account made above.
        flow.until(MobileMainActivity::class.java)
        val user = UserPreferences.from(app)
        assertFalse(user.token.isNullOrEmpty())
        assertEquals(listOf("pat@example.com", "Pat"), listOf(user.email, user.fullName))
    }

    @Test
    fun browseFromLandingOpensMainSignedOut() {
        // With the intro marked as played, the launcher must reach landing without ever opening
        // the intro.
        AppPreferences.from(app).isIntroVideoPlayed = true
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        val landing = flow.until(MobileLandingActivity::class.java)
        assertFalse(MobileIntroActivity::class.java in flow.opened)
        landing.findViewById<View>(R.id.browseButton).performClick()
        flow.until(MobileMainActivity::class.java)
        // Browsing finishes landing instead of keeping it under main, and stores no token.
        assertTrue(landing.isFinishing)
        assertTrue(UserPreferences.from(app).token.isNullOrEmpty())
    }

    @Test
    fun validStoredTokenSignsInToMain() {
        // The signup token is stored as if kept from an earlier session; the name is set by
        // nothing in the test, so the app must fetch it while going straight to main without
        // landing.
        val token = AppDriver.newUser("ann@example.com", name = "Ann")
        UserPreferences.from(app).token = token
        AppPreferences.from(app).isIntroVideoPlayed = true
        val flow = AppDriver.Flow(LauncherActivity::class.java)
        flow.until(MobileMainActivity::class.java)
        assertFalse(MobileLandingActivity::class.java in flow.opened)
        assertEquals(listOf(token, "Ann"), listOf(UserPreferences.from(app).token, UserPreferences.from(app).fullName))
    }
}
