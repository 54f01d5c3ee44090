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
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import stubserver.BackendServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Drives the app under Robolectric as a device would: the backend replacement, codecs, the screens it opens. */
object AppDriver {
    const val TV = "w960dp-h540dp-land-television"
    const val PHONE = "w411dp-h891dp-port"

    val app: Context get() = RuntimeEnvironment.getApplication()

    /** Sets the device's qualifiers and mode, then starts the backend at the address that the app's setting names. */
    fun device(qualifiers: String): BackendServer {
        RuntimeEnvironment.setQualifiers(qualifiers)
        shadowOf(app.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).setCurrentModeType(
            if (qualifiers.contains("television")) Configuration.UI_MODE_TYPE_TELEVISION else Configuration.UI_MODE_TYPE_NORMAL)
        registerDecoders()
        return BackendServer.start(Uri.parse(app.getString(R.string.base_url)).port)
    }

    /** The host's stand-in for a device's codecs: decoders that hand their input through unchanged. */
    private fun registerDecoders() {
        for (mime in listOf(MediaFormat.MIMETYPE_VIDEO_AVC, MediaFormat.MIMETYPE_AUDIO_AAC)) {
            val format = if (mime.startsWith("video")) MediaFormat.createVideoFormat(mime, 1920, 1080)
            else MediaFormat.createAudioFormat(mime, 44100, 2)
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("passthrough.$mime").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                    .setColorFormats(intArrayOf(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
            ShadowMediaCodec.addDecoder(mime, ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024) { input, output -> output.put(input) })
        }
    }

    /** Lets the app run for [millis] of its clock, giving its background threads real time to answer. */
    fun run(millis: Long = 1000, until: () -> Boolean = { false }): Boolean {
        var left = millis
        while (left > 0) {
            Thread.sleep(15)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return true
            left -= 50
        }
        return false
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** The next activity that the app has started, created and shown, or null. */
    fun next(): ActivityController<Activity>? {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /** Runs the app until it starts another activity, and opens it. */
    fun follow(millis: Long = 15000): ActivityController<Activity>? {
        var found: ActivityController<Activity>? = null
        run(millis) { next().also { found = it } != null }
        return found
    }

    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(v: View, out: MutableList<String>) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    fun png(activity: Activity, name: String): File {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(System.getProperty("screens", "target/screens"), "$name.png")
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
