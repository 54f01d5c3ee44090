/*
 * Shows the account screen: a signed-out user gets a login button, and a signed-in user gets their
 * stored profile details. When the app supports SVOD, the profile is shown only after an
 * active-subscription lookup. onViewCreated checks the stored token to pick the path, and every
 * signed-in path ends in showUserProfileLayout, which fills in the profile text and hides the
 * progress bar. The view binding and the pending request both live only between onCreateView and
 * onDestroyView, and onDestroyView clears both.
 */
package com.seldara.wwiitv.channel.ui.main.account

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.FragmentMobileAccountBinding
import com.seldara.wwiitv.channel.ui.auth.MobileSignInActivity
import com.seldara.wwiitv.channel.ui.manage.MobileManageAccountActivity
import com.seldara.wwiitv.channel.ui.subscription.MobileSubscriptionActivity
import com.seldara.wwiitv.channel.utils.Utils
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.DatabaseUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.addTo
import com.tv.playnowmedia.network.apiclient.APIClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MobileAccountFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws if it is
     * read outside that window.
     */
    private var _binding: FragmentMobileAccountBinding? = null
    private val binding get() = _binding!!
    /** Holds the subscription request; it is disposed with the fragment's view. */
    private val disposables = CompositeDisposable()

    companion object {
        // Attaches an empty Bundle, so the fragment takes no arguments.
        fun newInstance(): MobileAccountFragment {
            val args = Bundle()
            val fragment = MobileAccountFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMobileAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Redirect to Subscription Activity w.r.t Subscription
        binding.subscription.setOnClickListener {
            MobileSubscriptionActivity.launchActivity(requireActivity())
        }

        binding.manageAccount.setOnClickListener {
            MobileManageAccountActivity.launchActivity(requireActivity())
        }

        binding.loginButton.setOnClickListener {
            MobileSignInActivity.launchActivity(requireActivity(),forExtraIntent = false,forPurchase = false)
        }

        // A null preferences object or a null or empty token counts as signed out, because
        // TextUtils.isEmpty returns true for both.
        val userPreferences = UserPreferences.from(requireContext())
        if (TextUtils.isEmpty(userPreferences?.token)) {
            binding.userDetailLayout.gone(false)
            binding.manageAccount.gone(false)
            binding.restorePurchase.gone(false)
            binding.subscription.gone(false)
            binding.imageView5.visible(false)
            binding.loginButton.visible(false)
            binding.buttonLayout.visible(false)
        } else {
            // The progress bar stays up until showUserProfileLayout hides it, which happens on
            // every outcome of the subscription call.
            binding.mobileProfileProgressbar.visible(true)
            if (Global.isSVODSupportedByApp()) {
                callToGetActiveSubDetail()
            } else {
                showUserProfileLayout()
            }
        }
    }

    private fun showUserProfileLayout() {
        binding.imageView5.visible(false)
        binding.userDetailLayout.visible(false)
        binding.manageAccount.visible(false)
        binding.loginButton.gone(false)
        binding.buttonLayout.visible(false)
        // Each field is read from preferences separately, and a null value is passed straight into
        // its format string.
        val fullName = UserPreferences.from(requireContext())?.fullName
        val userName = UserPreferences.from(requireContext())?.userName
        val email = UserPreferences.from(requireContext())?.email
        binding.userFullName.text = getString(R.string.full_name_concat,fullName)
        binding.userName.text = getString(R.string.user_name_concat,userName)
        binding.userEmail.text = getString(R.string.email_concat,email)

        val handler = Handler(Looper.getMainLooper())
        // Restore visibility is decided 100 ms later, unless the view is gone by then.
        handler.postDelayed({
            // The delayed task can run after onDestroyView, so it stops here once the binding has
            // been cleared; the requireContext call below depends on this check.
            if (_binding == null) return@postDelayed
            if (DatabaseUtils.isRestoreCTAShouldEnabled(requireContext())) {
                binding.restorePurchase.visible(false)
            } else {
                binding.restorePurchase.gone(false)
            }
        }, 100)
        // This runs right away, so the progress bar is hidden before the delayed restore check has
        // run.
        binding.mobileProfileProgressbar.gone(true)
    }

    //Get Subscription detail
    private fun callToGetActiveSubDetail() {
        // Spaces are removed and letters are upper-cased, so an endpoint of "ab c" is sent as
        // "ABC".
        val endPoint = Utils.getEndPoint().replace(" ", "").uppercase()
        val deviceId = Utils.getDeviceId(requireContext())
        val userPreferences = UserPreferences.from(requireContext())
        // A missing token is sent as an empty subCode rather than stopping the request.
        val token = userPreferences?.token ?: ""
        // subscribeOn runs the request on the IO scheduler wherever it sits in the chain, and
        // observeOn delivers the result on the main thread, where the binding is touched.
        val observable = APIClient.getBaseApi.getPurchasedSub(
            deviceKey = endPoint,
            deviceId = deviceId,
            deviceType = "COSMIC",
            subCode = token,
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        // Every branch, including the error handler, ends in showUserProfileLayout. Only a
        // confirmed active subscription hides the subscription button; every other outcome shows
        // it.
        observable.subscribe({ response ->
            if (response.isSuccessful) {
                val purchaseSubscription = response.body()
                val data = purchaseSubscription?.data
                // A subscription counts as active only when data is present, its id is non-zero
                // and its status is exactly 1.
                if (data != null && data.id != 0 &&
                    (data.status == 1)) {
                    Global.hasActiveSubscription = true

                    // With no trial message, the text shows the current period's end date;
                    // otherwise it shows the trial message followed by the trial end date.
                    if (TextUtils.isEmpty(data.trialInfoMessage)) {
                        binding.activeSubscription.text = getString(
                            R.string.active_subscription_message,
                            AppUtils().getValidSubscriptionDate(data.currentPeriodEndDate)
                        )
                    } else {
                        binding.activeSubscription.text =
                            data.trialInfoMessage + " " + AppUtils().getValidSubscriptionDate(
                                data.trialPeriodEndDate)
                    }
                    binding.activeSubscription.visible(false)
                    binding.subscription.gone(true)
                    // When a subscription is active, all local SVOD data is deleted before the
                    // profile is shown.
                    DatabaseUtils.deleteAllSVODDatabase(requireContext())
                    showUserProfileLayout()
                } else {
                    binding.subscription.visible(false)
                    showUserProfileLayout()
                }
            } else {
                // A response that is not successful is handled the same way as an inactive
                // subscription.
                binding.subscription.visible(false)
                showUserProfileLayout()
            }
        }, { throwable ->
            binding.subscription.visible(false)
            showUserProfileLayout()

        }
        ).addTo(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the pending request so its callbacks cannot reach the nulled binding.
        // The composite stays usable, so a new request can be added if the view is created again.
        disposables.clear()
        _binding = null
    }
}
