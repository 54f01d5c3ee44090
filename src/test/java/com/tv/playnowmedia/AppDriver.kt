package com.tv.playnowmedia

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.tv.playnowmedia.common.utils.Global
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowVideoView
import stubserver.BackendServer
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** Drives the app under Robolectric as a device would: the backend replacement, codecs, the screens it opens. */
object AppDriver {
    /**
     * device() treats any qualifier string containing "television" as a TV and sets the UI mode to
     * match.
     */
    const val TV = "w960dp-h540dp-land-television"
    const val PHONE = "w411dp-h891dp-port"

    val app: Context get() = RuntimeEnvironment.getApplication()

    /** What the app left uncaught on its main thread (RxJava and coroutine errors): a device would close the app. */
    private val crashes = mutableListOf<Throwable>()

    /** Sets the device's qualifiers and mode, then starts the backend at the address that the app's setting names. */
    fun device(qualifiers: String): BackendServer {
        // This also runs when a test has no @Config, which is how Launch picks TV or phone at
        // runtime.
        RuntimeEnvironment.setQualifiers(qualifiers)
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(
            if (qualifiers.contains("television")) Configuration.UI_MODE_TYPE_TELEVISION else Configuration.UI_MODE_TYPE_NORMAL)
        // A fixed device id, so every run looks like the same device.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device")
        // Connections that read the http.agent property send a device-like user agent.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; Android 15)")
        registerDecoders()
        // Static app state outlives earlier tests in this JVM and must be reset before the app
        // starts.
        newProcess()
        // Errors are collected on the main thread; run() rethrows the first one as a test failure.
        crashes.clear()
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // Another test run on this machine may hold the port for a while: wait for it.
        repeat(600) { runCatching { return BackendServer.start(Uri.parse(app.getString(R.string.base_url)).port) }; Thread.sleep(1000) }
        // The last try is made outside the loop so that, if it fails, its exception reaches the
        // test.
        return BackendServer.start(Uri.parse(app.getString(R.string.base_url)).port)
    }

    /** The app's process state as a new process starts it (the JVM keeps Global between tests and launches). */
    fun newProcess() {
        // Each field is set back to the value a freshly started process would have.
        Global.isNextScreenOpen = false; Global.isJsonParsingCompleted = false; Global.isGetSubscriptionAPICompleted = false
        Global.hasActiveSubscription = false; Global.isPurchaseInProgress = false; Global.configInfoData = null
        Global.subscriptionFromAuth = null; Global.tvodPurchasesFromAuth = null; Global.purchaseType = ""
        Global.allFavoritedVideos = emptyList(); Global.allVideosWithProgress = HashMap()
    }

    /** Calls the backend as another device or the website would: the status and the JSON answer. */
    fun api(method: String, path: String, body: Map<String, Any>? = null, token: String? = null): Pair<Int, JsonObject> {
        val c = URL(app.getString(R.string.base_url) + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        body?.let { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { o -> o.write(Gson().toJson(it).toByteArray()) } }
        // HttpURLConnection throws when the input stream is read for a status of 400 or more, so
        // those answers come from the error stream.
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        // The answer must be a JSON object; any other body fails to parse.
        return c.responseCode to Gson().fromJson(stream.reader().readText(), JsonObject::class.java)
    }

    /** Signs a user up on the backend (not through the app); returns the token. */
    fun newUser(email: String, password: String = "secret1", name: String = "Test User"): String =
        api("POST", "auth/signup", mapOf("email" to email, "password" to password, "username" to email.substringBefore('@'), "name" to name))
            .second.getAsJsonObject("data").getAsJsonObject("auth")["token"].asString

    /** The host's stand-in for a device's codecs: decoders that hand their input through unchanged. */
    private fun registerDecoders() {
        for (mime in listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
            val caps = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            // The video decoder offers up to 1920×1080 with the Baseline, Main and High profiles
            // at level 5.1.
            if (mime.startsWith("video")) caps.setMediaFormat(MediaFormat.createVideoFormat(mime, 1920, 1080))
                .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible))
                .setProfileLevels(arrayOf(MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline, MediaCodecInfo.CodecProfileLevel.AVCProfileMain,
                    MediaCodecInfo.CodecProfileLevel.AVCProfileHigh).map { MediaCodecInfo.CodecProfileLevel().apply {
                        profile = it; level = MediaCodecInfo.CodecProfileLevel.AVCLevel51 } }.toTypedArray())
            else caps.setMediaFormat(MediaFormat.createAudioFormat(mime, 44100, 2))
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("passthrough.$mime").setCapabilities(caps.build()).build())
            // The input and output buffers are each 512 × 1024 = 524288 bytes, and every input is
            // copied to the output unchanged.
            ShadowMediaCodec.addDecoder("passthrough.$mime", ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024) { input, output -> output.put(input) })
        }
    }

    /**
     * Lets the app run for [millis] of its clock, giving its background threads real time to answer. The clock moves
     * [tick] ms a step of some 15 real ms; a small tick keeps the app's real-time (RxJava) checks in step with playback.
     */
    fun run(millis: Long = 1000, tick: Long = 50, until: () -> Boolean = { false }): Boolean {
        // The number of steps is millis / tick, rounded up: 1000 ms at 50 ms a tick is 20 steps,
        // about 300 ms of real time; 10000 ms is 200 steps, about 3 s.
        var left = millis
        while (left > 0) {
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(tick))
            // The list is cleared before throwing, so each crash fails only one call.
            crashes.firstOrNull()?.let { crashes.clear(); throw AssertionError("the app crashed", it) }
            // The condition is checked after every step; the loop returns true as soon as it
            // holds, false once millis run out.
            if (until()) return true
            left -= tick
        }
        return false
    }

    /** Opens an activity; a started video view plays the served 2 s clip to its end, as a device's would. */
    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup().also { videoViews(it.get().window.decorView) }

    private fun videoViews(v: View) {
        // Only video views present after setup are hooked. After 2000 ms of app clock, a view
        // still in START gets its completion, as at the end of the clip.
        if (v is VideoView) Handler(Looper.getMainLooper()).postDelayed({
            val video = shadowOf(v)
            if (video.currentVideoState == ShadowVideoView.START) video.onCompletionListener?.onCompletion(null)
        }, 2000)
        if (v is ViewGroup) for (i in 0 until v.childCount) videoViews(v.getChildAt(i))
    }

    /** The app's screens as a device stacks them: each activity the app starts is opened, each it finishes closed. */
    private val flows = mutableListOf<Flow>()

    /** Closes every screen still open, as the end of the process does (a playing player stops reporting). */
    fun closeFlows() {
        // Screens close from the top down, and one that fails to close does not stop the rest.
        flows.forEach { f -> f.stack.asReversed().forEach { runCatching { it.first.pause().stop().destroy() } } }
        flows.clear()
    }

    class Flow(first: Class<out Activity>) {
        /**
         * Each screen is kept with the intent that started it; the first one has none.
         */
        internal val stack = mutableListOf<Pair<ActivityController<out Activity>, Intent?>>(start(first) to null)
        init { flows += this }
        /** Every screen opened so far, in order. */
        val opened = mutableListOf<Class<out Activity>>(first)
        val top: Activity get() = stack.last().first.get()

        /** Runs the app until it opens or closes a screen; false when it stays on one for [millis]. */
        fun step(millis: Long = 15000): Boolean {
            val current = top
            var next: Intent? = null
            // nextStartedActivity takes the intent off the queue, so each step opens at most one
            // new screen.
            run(millis) { next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity; next != null || current.isFinishing }
            next?.let { intent ->
                stack.last().first.pause().stop()
                @Suppress("UNCHECKED_CAST")
                stack += start(Class.forName(intent.component!!.className) as Class<Activity>, intent) to intent
                opened += top.javaClass
            }
            // Finishing screens are popped from the top, each passing its result to the one below,
            // which then restarts. The bottom screen is never popped.
            while (stack.size > 1 && top.isFinishing) {
                val (closed, intent) = stack.removeAt(stack.size - 1)
                val result = shadowOf(closed.get())
                closed.pause().stop().destroy()
                // Not every screen was started for a result, so a failed delivery is ignored.
                runCatching { shadowOf(top).receiveResult(intent, result.resultCode, result.resultIntent) }
                stack.last().first.restart().resume()
            }
            // Finishing screens below the top, such as a splash that finished after starting the
            // next screen, are dropped without their lifecycle being run.
            stack.filter { it.first.get().isFinishing && it !== stack.last() }.forEach { stack.remove(it) }
            // True when a screen opened or the top changed.
            return next != null || current !== top
        }

        /** Steps until the screen on top is a [cls]. */
        fun <T : Activity> until(cls: Class<T>, steps: Int = 6): T {
            // The top is checked before each step. A step that changes nothing still counts, so
            // this can take up to steps × 15 s of app clock.
            repeat(steps) { if (cls.isInstance(top)) return cls.cast(top)!!; if (!step()) return@repeat }
            return cls.cast(top) ?: throw AssertionError("${top.javaClass.simpleName} is on top, not ${cls.simpleName}")
        }
    }

    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(v: View, out: MutableList<String>) {
        // Hidden views are skipped together with their children.
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    fun png(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // Bitmap.createBitmap rejects a zero width or height, which a screen that has not been
        // laid out would give.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The folder comes from the "screens" system property, defaulting to target/screens.
        val file = File(System.getProperty("screens", "target/screens"), "$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
