/*
 * Robolectric tests that drive the TV app from the launcher through the landing screen to sign-up,
 * log-in and device linking, against a stub backend started afresh for each test. The setup runs
 * before any activity starts. openAuth must run first in each test because it creates the shared
 * flow that later waits on new screens. The user property reads the stored preferences on every
 * access, so each assertion sees what the app saved after sign-in. Server-side checks call the
 * backend's auth/me with the stored token; a 200 status means the token is accepted.
 */
package com.tv.playnowmedia.ui.auth

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.landing.LandingActivity
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import com.tv.playnowmedia.ui.welcome.TvWelcomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubserver.BackendServer

/** Sign up, log in and device linking, from landing's buttons, against the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = AppDriver.TV)
class AuthTest {
    private lateinit var server: BackendServer
    private lateinit var flow: AppDriver.Flow
    /**
     * A getter, not a stored value: UserPreferences.from is called on each read, so values written
     * by the app after sign-in are seen.
     */
    private val user get() = UserPreferences.from(AppDriver.app)

    @Before fun device() {
        server = AppDriver.device(AppDriver.TV)
        // Set before the launcher starts, so it finds the intro video already marked as played.
        AppPreferences.from(AppDriver.app).isIntroVideoPlayed = true
    }
    @After fun stop() = server.stop()

    /**
     * Starts a new flow at the launcher, waits for landing, clicks the given landing button and
     * returns the auth screen it leads to; the flow is kept in the field for the test's later
     * waits.
     */
    private fun openAuth(landingButton: Int): AuthActivity {
        flow = AppDriver.Flow(LauncherActivity::class.java)
        flow.until(LandingActivity::class.java).findViewById<View>(landingButton).performClick()
        return flow.until(AuthActivity::class.java)
    }

    /**
     * Sets each listed EditText in turn; fields not listed keep their text, which lets the log-in
     * test refill only the password.
     */
    private fun AuthActivity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /**
     * Returns the newest toast after the click, or null if none came in the wait; the reset first
     * keeps a toast from an earlier click from being read as this one's.
     */
    private fun toastAfterClick(auth: AuthActivity, button: Int): String? {
        ShadowToast.reset()
        auth.findViewById<View>(button).performClick()
        AppDriver.run(5000) { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun signUpKeepsTheUserAndShowsThePlansWithConfigPrices() {
        val auth = openAuth(R.id.svodButton)
        auth.fill(R.id.edtSignUpFullName to "Bea Stone", R.id.edtSignUpUserName to "bea", R.id.edtSignUpEmail to "bea@example.com",
            R.id.edtSignUpPassword to "pw12345")
        auth.findViewById<View>(R.id.signUpButton).performClick()

        val welcome = flow.until(TvWelcomeActivity::class.java)
        // Email and full name are read back from the preferences the app wrote on sign-up.
        assertEquals(listOf("bea@example.com", "Bea Stone"), listOf(user.email, user.fullName))
        assertEquals(200, AppDriver.api("GET", "auth/me", token = user.token).first)
        // Plan prices arrive after the screen opens, so the test waits for the yearly price before
        // checking the plan layout.
        AppDriver.run(3000) { AppDriver.texts(welcome).contains("$49.99") }
        assertEquals(View.VISIBLE, welcome.findViewById<View>(R.id.subPlanLayout).visibility)
        val texts = AppDriver.texts(welcome)
        // The on-screen texts are the assertion's message, so a missing price shows what was there
        // instead.
        assertTrue(texts.toString(), texts.containsAll(listOf("Monthly", "$4.99", "Yearly", "$49.99")))
    }

    @Test
    fun logInTellsOfEmptyFieldsAndRefusedPasswordsThenSignsIn() {
        AppDriver.newUser("cid@example.com", password = "right-pw", name = "Cid")
        val auth = openAuth(R.id.loginButton)

        auth.fill(R.id.edtUserName to "cid@example.com", R.id.editLoginPassword to "")
        // With the user name filled but the password empty, the click shows the empty-field
        // message.
        assertEquals(auth.getString(R.string.auth_empty_field_message), toastAfterClick(auth, R.id.loginButton))
        auth.fill(R.id.editLoginPassword to "wrong-pw")
        assertEquals("Wrong username or password", toastAfterClick(auth, R.id.loginButton))
        // After the refused password no token was stored and the auth screen is still the top of
        // the flow.
        assertNull(user.token)
        assertTrue(flow.top === auth)

        auth.fill(R.id.editLoginPassword to "right-pw")
        // The same screen, now with the right password, signs in and goes on to the welcome
        // screen.
        auth.findViewById<View>(R.id.loginButton).performClick()
        val welcome = flow.until(TvWelcomeActivity::class.java)
        assertEquals(listOf("cid@example.com", "Cid"), listOf(user.email, user.fullName))
        val message = welcome.findViewById<TextView>(R.id.welcomeMessage)
        // The welcome message is filled after the screen opens, so the test waits for any text
        // before comparing it.
        AppDriver.run(5000) { message.text.isNotEmpty() }
        assertEquals(auth.getString(R.string.auth_login_welcome_message), message.text.toString())
    }

    @Test
    fun linkedDeviceCodeSignsIn() {
        AppDriver.newUser("dan@example.com", name = "Dan")
        val auth = openAuth(R.id.loginButton)
        auth.findViewById<View>(R.id.linkDeviceButton).performClick()
        val code = auth.findViewById<TextView>(R.id.linkCode)
        // The link code appears once the app has it; until the server links it, no token is
        // stored.
        assertTrue(AppDriver.run(5000) { code.text.isNotEmpty() })
        assertNull(user.token)

        // The stub server links the shown code to the user as another device would; no click
        // follows, so the app itself must notice the link and open the welcome screen.
        assertTrue(server.linkDevice(code.text.toString(), "dan@example.com"))
        flow.until(TvWelcomeActivity::class.java)
        assertEquals(listOf("dan@example.com", "Dan"), listOf(user.email, user.fullName))
        assertEquals(200, AppDriver.api("GET", "auth/me", token = user.token).first)
    }
}
