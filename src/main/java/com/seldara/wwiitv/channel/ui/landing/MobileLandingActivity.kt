/*
 * Shows the landing hint from the server config, passed through replaceTagToPattern and then
 * parseXml, and the app version handed in by the launcher. Sign-in opens over this screen, so
 * backing out of it returns here. Browse opens the main screen and finishes this one.
 */
package com.seldara.wwiitv.channel.ui.landing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobileLandingBinding
import com.seldara.wwiitv.channel.ui.auth.MobileSignInActivity
import com.seldara.wwiitv.channel.ui.main.MobileMainActivity
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global

/** First screen of a signed-out user: sign in, or go on to browse. */
class MobileLandingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMobileLandingBinding

    companion object {
        private const val VERSION_NAME = "versionName"
        fun launchActivity(activity: Activity, versionName: String) {
            ActivityCompat.startActivity(activity, Intent(activity, MobileLandingActivity::class.java).putExtra(VERSION_NAME, versionName), null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileLandingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.landingHintText.text = AppUtils().parseXml(this, AppUtils().replaceTagToPattern(Global.configInfoData?.landingPageHintMsg.orEmpty()))
        // A missing version extra formats as empty text.
        binding.appVersionName.text = getString(R.string.mobile_version, intent.getStringExtra(VERSION_NAME).orEmpty())
        binding.signInButton.setOnClickListener {
            // Both flags are false, so a successful sign-in opens a fresh main screen and clears
            // the task below it.
            MobileSignInActivity.launchActivity(this, forExtraIntent = false, forPurchase = false)
        }
        binding.browseButton.setOnClickListener {
            // Finishing here means back from the main screen does not return to this screen.
            MobileMainActivity.launchActivity(this)
            finish()
        }
    }
}
