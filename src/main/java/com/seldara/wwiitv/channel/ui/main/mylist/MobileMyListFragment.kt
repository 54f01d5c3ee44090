/*
 * Shows the user's saved videos in a two-column grid. onViewCreated sets up the grid, the player
 * launcher and the observers. onResume asks MyListViewModel for the list each time the tab
 * returns, unless no token is stored. Every outcome (rows, an empty list, an error or being signed
 * out) ends in showMessage, which hides the spinner and shows or hides the text.
 */
package com.seldara.wwiitv.channel.ui.main.mylist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.FragmentMobileMyListBinding
import com.seldara.wwiitv.channel.ui.main.home.MobileVideoAdapter
import com.seldara.wwiitv.channel.ui.player.MobilePlayerLauncher
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.UserPreferences
import com.tv.playnowmedia.common.utils.viewmodels.MyListViewModel

/** My List tab: the signed-in user's saved videos, fetched again each time the tab shows. */
class MobileMyListFragment : Fragment() {
    private var _binding: FragmentMobileMyListBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: MyListViewModel
    private lateinit var launcher: MobilePlayerLauncher
    /**
     * Built with the fragment, before launcher is set; the lambda reads launcher only on a tap,
     * after onViewCreated has assigned it.
     */
    private val adapter = MobileVideoAdapter { launcher.play(it) }

    companion object {
        fun newInstance() = MobileMyListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMobileMyListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launcher = MobilePlayerLauncher(this)
        binding.myList.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.myList.adapter = adapter
        viewModel = ViewModelProvider(this).get(MyListViewModel::class.java)
        viewModel.allFavVideosData.observe(viewLifecycleOwner) { main ->
            val rows = main?.data.orEmpty()
            adapter.setRows(rows)
            showMessage(if (rows.isEmpty()) getString(R.string.mobile_my_list_empty) else null)
        }
        viewModel.myListErrorLiveData.observe(viewLifecycleOwner) { showMessage(it) }
    }

    override fun onResume() {
        super.onResume()
        // With no token, no request is made and the sign-in prompt is shown; rows from an earlier
        // fetch stay in the grid.
        if (UserPreferences.from(requireContext()).token.isNullOrEmpty()) return showMessage(getString(R.string.mobile_my_list_sign_in))
        binding.progressBar.visible(false)
        viewModel.getAllFavouritesData(AppUtils().getAppServerHeaders(requireContext()))
    }

    private fun showMessage(message: String?) {
        binding.progressBar.gone(false)
        binding.myListEmptyText.text = message
        // null hides the text; any other message, even an empty one, shows it.
        if (message == null) binding.myListEmptyText.gone(false) else binding.myListEmptyText.visible(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
