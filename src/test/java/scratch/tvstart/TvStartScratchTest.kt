package scratch.tvstart

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.tv.playnowmedia.AppDriver
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppPreferences
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.ui.IntroActivity
import com.tv.playnowmedia.ui.SplashActivity
import com.tv.playnowmedia.ui.auth.AuthActivity
import com.tv.playnowmedia.ui.landing.LandingActivity
import com.tv.playnowmedia.ui.launcher.LauncherActivity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.media.MediaCodecInfo
import android.media.MediaFormat
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubserver.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TvStartScratchTest {
    private var n = 0
    private fun show(a: Activity, label: String) {
        println("== ${++n} $label: ${a.javaClass.simpleName} finishing=${a.isFinishing}")
        AppDriver.texts(a).forEach { println("   | $it") }
        println("   png: ${AppDriver.png(a, "tvstart-$n-$label").absolutePath}")
    }

    private fun follow(label: String, millis: Long = 15000): ActivityController<Activity> {
        val c = AppDriver.follow(millis) ?: error("no next screen after $label")
        AppDriver.run(1500)
        show(c.get(), label)
        return c
    }

    private fun device(): BackendServer {
        RuntimeEnvironment.setQualifiers(AppDriver.TV)
        shadowOf(AppDriver.app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        for (mime in listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
            val video = mime.startsWith("video")
            val format = if (video) MediaFormat.createVideoFormat(mime, 1920, 1080) else MediaFormat.createAudioFormat(mime, 44100, 2)
            val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
            if (video) caps.setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("passthrough.$mime").setIsEncoder(false).setCapabilities(caps.build()).build())
            ShadowMediaCodec.addDecoder(mime, ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024) { input, output -> output.put(input) })
        }
        android.provider.Settings.Secure.putString(AppDriver.app.contentResolver, android.provider.Settings.Secure.ANDROID_ID, "tvstart0001")
        return BackendServer.start(8089)
    }

    private fun loadConfig() {
        val headers = com.tv.playnowmedia.common.utils.AppUtils().getAppServerHeaders(AppDriver.app)
        val c = com.tv.playnowmedia.network.apiclient.APIClient.getBaseApi.getConfigInfoData(headers).blockingFirst().body()!!.data
        com.tv.playnowmedia.common.utils.Global.configInfoData = c
        com.tv.playnowmedia.common.utils.Global.hideMonthlyPlan = c.hideMonthlyPlan
        com.tv.playnowmedia.common.utils.Global.appType = c.appType
    }

    @Test
    fun planGrid() {
        org.robolectric.shadows.ShadowLog.stream = System.out
        val server = device()
        try {
            loadConfig()
            for (fire in listOf(false, true)) {
                shadowOf(AppDriver.app.packageManager).setSystemFeature("amazon.hardware.fire_tv", fire)
                com.tv.playnowmedia.ui.welcome.TvWelcomeActivity.welcomeMessageToShow = "ShowPurchasePageDialog"
                val w = org.robolectric.Robolectric.buildActivity(com.tv.playnowmedia.ui.welcome.TvWelcomeActivity::class.java).setup()
                AppDriver.run(4000)
                show(w.get(), "plans-fire-$fire")
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun flow() {
        val server = device()
        try {
            AppDriver.start(LauncherActivity::class.java)
            val splash = follow("splash")
            check(splash.get() is SplashActivity)
            val intro = follow("intro")
            check(intro.get() is IntroActivity) { "expected intro, got ${intro.get()}" }
            splash.pause()
            AppDriver.run(30000) { intro.get().isFinishing }
            println("intro finishing=${intro.get().isFinishing} played=${AppPreferences.from(AppDriver.app).isIntroVideoPlayed}")
            splash.resume()
            val landing = follow("landing")
            check(landing.get() is LandingActivity)

            landing.get().findViewById<Button>(R.id.svodButton).performClick()
            val signUp = follow("auth-signup")
            val a = signUp.get() as AuthActivity
            a.findViewById<Button>(R.id.signUpButton).performClick()
            println("empty signup toast=${ShadowToast.getTextOfLatestToast()} token=${UserPreferences.from(a).token}")
            a.findViewById<EditText>(R.id.edtSignUpFullName).setText("Tess Viewer")
            a.findViewById<EditText>(R.id.edtSignUpUserName).setText("tess")
            a.findViewById<EditText>(R.id.edtSignUpEmail).setText("tess@example.com")
            a.findViewById<EditText>(R.id.edtSignUpPassword).setText("secret1")
            show(a, "auth-signup-filled")
            a.findViewById<Button>(R.id.signUpButton).performClick()
            val welcome = follow("welcome-after-signup", 15000)
            AppDriver.run(3000)
            show(welcome.get(), "welcome-plans")
            println("token=${UserPreferences.from(a).token} email=${UserPreferences.from(a).email} name=${UserPreferences.from(a).fullName}")
        } finally {
            server.stop()
        }
    }
}
