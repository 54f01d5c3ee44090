package com.tv.playnowmedia.abstractClass

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.tv.playnowmedia.network.models.newbase.videos.RowData

/**
 * Base of the TV tabs: inflates getMainLayoutResId(), then calls initUI and setListeners once the
 * view exists. callback is the host activity, taken as T without a check.
 */
abstract class AbstractFragment<T> : Fragment() {

    var callback: T? = null

    abstract fun getMainLayoutResId(): Int

    abstract fun initUI(view: View)

    abstract fun setListeners()

    @Suppress("UNCHECKED_CAST")
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // T is erased, so a host of the wrong type is not caught here, and the ClassCastException
        // appears where callback is first used as T.
        callback = context as T
    }

    override fun onDetach() {
        // The callback is cleared before super, so the tab stops reaching a host it is leaving.
        callback = null
        super.onDetach()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getMainLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initUI runs first, so setListeners can rely on the views it looked up.
        initUI(view)
        setListeners()
    }

    /* Called by MainActivity on the current tab after a detail or player screen returns. */
    open fun refreshFavStatus(videoID: String) {}

    /**
     * All refresh hooks do nothing by default, and a tab overrides only the ones it needs.
     */
    open fun refreshDurationStatus(videoID: String, videoDuration: Long) {}

    open fun refreshAllFavStatus(allVideoIds: List<RowData>) {}

    open fun refreshAllProgressStatus() {}
}
