/*
 * Shows the stored name, user name and email, and offers log out and, after a confirmation dialog,
 * account deletion. Both calls go through the API client. logOut signs out locally whatever the
 * server says, while deleteAccount signs out only on a successful response and otherwise shows a
 * toast. signedOut wipes stored preferences and the shared auth state in Global, then restarts at
 * the landing screen.
 */
package com.seldara.wwiitv.channel.ui.manage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.ActivityMobileManageAccountBinding
import com.seldara.wwiitv.channel.ui.landing.MobileLandingActivity
import com.seldara.wwiitv.channel.utils.Utils
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.toast
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.apiclient.APIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.schedulers.IoScheduler

/** The signed-in user's details, with log out and delete account; both end on the landing screen. */
class MobileManageAccountActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMobileManageAccountBinding
    private val disposables = CompositeDisposable()

    companion object {
        fun launchActivity(activity: Activity) =
            ActivityCompat.startActivity(activity, Intent(activity, MobileManageAccountActivity::class.java), null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileManageAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val user = UserPreferences.from(this)
        binding.userFullName.text = getString(R.string.full_name_concat, user.fullName)
        binding.userName.text = getString(R.string.user_name_concat, user.userName)
        binding.userEmail.text = getString(R.string.email_concat, user.email)
        binding.logoutButton.setOnClickListener { logOut() }
        binding.deleteAccountButton.setOnClickListener {
            // Delete runs only from the positive button; the cancel button has no listener and
            // just closes the dialog.
            AlertDialog.Builder(this).setMessage(R.string.mobile_delete_confirm)
                .setPositiveButton(R.string.mobile_delete_account) { _, _ -> deleteAccount() }
                .setNegativeButton(R.string.mobile_cancel, null)
                .show()
        }
    }

    /** The server forgets the token; it is dropped here whatever the answer. */
    private fun logOut() {
        binding.progressBar.visible(false)
        APIClient.getBaseApi.userLogOutApiCall(AppUtils().getAppServerHeaders(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ signedOut() }, { signedOut() }).addTo(disposables)
    }

    private fun deleteAccount() {
        binding.progressBar.visible(false)
        APIClient.getBaseApi.userDeleteApiCall(AppUtils().getAppServerHeaders(this))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(IoScheduler())
            .subscribe({ response ->
                if (response.isSuccessful) signedOut() else failed(response.message())
            }, { failed(it.message) }).addTo(disposables)
    }

    private fun failed(message: String?) {
        binding.progressBar.gone(false)
        // A null or empty message, which an HTTP reason phrase can be, falls back to the network
        // error text.
        toast(this, message?.takeIf { it.isNotEmpty() } ?: getString(R.string.mobile_network_error))
    }

    private fun signedOut() {
        // Resets everything that tied this device to the user: stored preferences, the
        // subscription flag and details, purchases, and watch progress, which becomes an empty
        // map.
        UserPreferences.from(this).clearAll()
        Global.hasActiveSubscription = false
        Global.subscriptionFromAuth = null
        Global.tvodPurchasesFromAuth = null
        Global.allVideosWithProgress = HashMap()
        MobileLandingActivity.launchActivity(this, Utils.getVersionName())
        // finishAffinity removes every activity below in the task, so back from landing cannot
        // reach the signed-out user's screens.
        finishAffinity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes of a pending call so its callback does not run after the activity is
        // gone.
        disposables.clear()
    }
}
