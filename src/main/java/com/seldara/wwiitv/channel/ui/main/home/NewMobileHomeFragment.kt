/*
 * Builds the home tab from HomeViewModel. One LiveData delivers the featured playlist, which fills
 * a ViewPager carousel that plays the trailer of the selected page. Another delivers playlists one
 * at a time, and each is appended as a titled horizontal row in a vertical list. Taps in either
 * place go to a MobilePlayerLauncher. The trailer is released in onPause and restarted in
 * onResume, and the delayed callbacks check for a destroyed view.
 */
package com.seldara.wwiitv.channel.ui.main.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.seldara.wwiitv.channel.databinding.FragmentMobileHomeBinding
import com.seldara.wwiitv.channel.databinding.ItemHomeCategoryListBinding
import com.seldara.wwiitv.channel.ui.player.MobilePlayerLauncher
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.toast
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.common.utils.Global
import com.tv.playnowmedia.common.utils.viewmodels.HomeViewModel
import com.tv.playnowmedia.network.models.newbase.videos.CategoryVideoData
import com.tv.playnowmedia.network.models.newbase.videos.RowData

/** Home tab: the featured playlist as a carousel with a preview of the current page, then one row per playlist. */
class NewMobileHomeFragment : Fragment(), CarouselFeatureAdapter.ItemClickListener {
    private var _binding: FragmentMobileHomeBinding? = null
    private val binding get() = _binding!!
    private lateinit var viewModel: HomeViewModel
    private lateinit var launcher: MobilePlayerLauncher
    private var carouselAdapter: CarouselFeatureAdapter? = null
    /**
     * Kept on the fragment and read by CategoryAdapter; it outlives a destroyed view, which is why
     * onViewCreated clears it.
     */
    private val categories = mutableListOf<CategoryVideoData>()

    companion object {
        fun newInstance() = NewMobileHomeFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMobileHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launcher = MobilePlayerLauncher(this)
        // Without this clear, a recreated view would receive the ViewModel's latest playlist again
        // and append it after the rows left over from the old view.
        categories.clear()
        binding.categoryList.layoutManager = LinearLayoutManager(requireContext())
        binding.categoryList.adapter = CategoryAdapter()
        binding.featureViewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = playPreview(position)
        })
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        viewModel.allFeaturedVideosDataForCategory.observe(viewLifecycleOwner) { main ->
            val featured = main?.data ?: return@observe
            carouselAdapter = CarouselFeatureAdapter(featured, this)
            binding.featureViewPager.adapter = carouselAdapter
            // Posted so the ViewPager has created its pages before currentItem is played; the null
            // check stops it if the view was destroyed in the meantime.
            binding.featureViewPager.post { _binding?.let { playPreview(it.featureViewPager.currentItem) } }
        }
        viewModel.allVideosDataForCategory.observe(viewLifecycleOwner) { main ->
            binding.progressBar.gone(false)
            // Playlists with no rows are skipped. Every other delivery is appended and only that
            // new position is notified; for example, the third kept playlist inserts at index 2.
            main?.data?.takeIf { it.rows.isNotEmpty() }?.let {
                categories.add(it)
                binding.categoryList.adapter?.notifyItemInserted(categories.size - 1)
            }
        }
        viewModel.allVideoProgressData.observe(viewLifecycleOwner) { progress -> progress?.let { Global.allVideosWithProgress = it } }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            binding.progressBar.gone(false)
            toast(requireContext(), it)
        }
        val headers = AppUtils().getAppServerHeaders(requireContext())
        viewModel.getAllHomeCategoryData(headers)
        // Watch progress is fetched only when the headers carry an Authorization entry.
        if (headers.containsKey("Authorization")) viewModel.getAllVideoProgress(headers)
    }

    private fun playPreview(position: Int) {
        val adapter = carouselAdapter ?: return
        // With no adapter yet, no view, or an empty carousel, there is nothing to play.
        if (_binding == null || adapter.count == 0) return
        // Rows come from the ViewModel's latest featured value, indexed by page position; a null
        // trailer URL is passed as empty text.
        adapter.playVideo(featuredRows()[position].trailerUrl.orEmpty())
    }

    private fun featuredRows(): List<RowData> = viewModel.allFeaturedVideosDataForCategory.value?.data?.rows.orEmpty()

    override fun clickedItem(item: RowData) = launcher.play(item)

    // onPause releases the preview; coming back plays it again once the carousel has its pages.
    override fun onResume() {
        super.onResume()
        // childCount is 0 until the carousel has pages. So the first onResume, which comes before
        // any data, plays nothing, and the observer's post starts the preview instead.
        _binding?.takeIf { it.featureViewPager.childCount > 0 }?.let { playPreview(it.featureViewPager.currentItem) }
    }

    override fun onPause() {
        super.onPause()
        carouselAdapter?.releasePlayer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping these makes playPreview and the posted callback stop at their null checks.
        carouselAdapter = null
        _binding = null
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryAdapter.Holder>() {
        inner class Holder(val binding: ItemHomeCategoryListBinding) : RecyclerView.ViewHolder(binding.root)

        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(ItemHomeCategoryListBinding.inflate(LayoutInflater.from(parent.context), parent, false).apply {
                // The horizontal layout manager is set once per holder; each bind then gives the
                // inner list a new adapter holding that playlist's rows.
                categoryVideoList.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
            })

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.binding.categoryTitle.text = categories[position].details.title
            holder.binding.categoryVideoList.adapter = MobileVideoAdapter { launcher.play(it) }.apply { setRows(categories[position].rows) }
        }
    }
}
