/*
 * Runs a search from the text box and shows the hits in a two-column grid. Each edit that leaves
 * non-blank text after trimming sends a query through SearchViewModel. Blanking the box clears the
 * grid locally without a request. The results observer checks the box again, so an answer that
 * arrives after the box was emptied shows nothing.
 */
package com.seldara.wwiitv.channel.ui.main.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.seldara.wwiitv.channel.R
import com.seldara.wwiitv.channel.databinding.FragmentMobileSearchBinding
import com.seldara.wwiitv.channel.ui.main.home.MobileVideoAdapter
import com.seldara.wwiitv.channel.ui.player.MobilePlayerLauncher
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.viewmodels.SearchViewModel

/** Search tab: searches as the user types; an empty box clears the results. */
class MobileSearchFragment : Fragment() {
    private var _binding: FragmentMobileSearchBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: SearchViewModel
    private lateinit var launcher: MobilePlayerLauncher
    private val adapter = MobileVideoAdapter { launcher.play(it) }

    companion object {
        fun newInstance() = MobileSearchFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMobileSearchBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launcher = MobilePlayerLauncher(this)
        binding.searchList.layoutManager = GridLayoutManager(requireContext(), 2)
        binding.searchList.adapter = adapter
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)
        viewModel.allSearchedData.observe(viewLifecycleOwner) { data ->
            val rows = if (binding.searchEditText.text.isNullOrBlank()) emptyList() else data?.rows.orEmpty()
            adapter.setRows(rows)
            // The no-results text needs both an empty answer and a non-blank box; otherwise the
            // message is hidden.
            showMessage(if (rows.isEmpty() && !binding.searchEditText.text.isNullOrBlank()) getString(R.string.mobile_no_results) else null)
        }
        // An error shows its message but leaves any rows already in the grid.
        viewModel.errorLiveData.observe(viewLifecycleOwner) { showMessage(it) }
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed so that spaces alone count as empty; a non-blank entry is sent trimmed,
                // with one request per edit.
                val text = s.toString().trim()
                if (text.isEmpty()) {
                    adapter.setRows(emptyList())
                    showMessage(null)
                } else {
                    viewModel.getSearchedDetails(AppUtils().getAppServerHeaders(requireContext()), text)
                }
            }
        })
    }

    private fun showMessage(message: String?) {
        binding.searchEmptyText.text = message
        if (message == null) binding.searchEmptyText.gone(false) else binding.searchEmptyText.visible(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
