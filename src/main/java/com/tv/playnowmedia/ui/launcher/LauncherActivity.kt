package com.tv.playnowmedia.ui.launcher

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.seldara.wwiitv.channel.ui.splash.MobileSplashActivity
import com.tv.playnowmedia.common.utils.isTelevision
import com.tv.playnowmedia.ui.SplashActivity

/** The app's one launcher: a television starts the TV splash, any other device the phone's start. */
class LauncherActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isTelevision(this)) {
            SplashActivity.launchActivity(this)
        } else {
            ActivityCompat.startActivity(this, Intent(this, MobileSplashActivity::class.java), null)
            // Finishing here takes the launcher out of the back stack behind the phone start.
            finish()
        }
    }

    companion object {
        /** Starts the app over in a new task, as after signing out. */
        fun launchActivity(activity: Activity) {
            val intent = Intent(activity, LauncherActivity::class.java)
            // CLEAR_TASK with NEW_TASK removes every activity in the task first, so Back cannot
            // return to earlier screens.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            ActivityCompat.startActivity(activity, intent, null)
        }
    }
}
