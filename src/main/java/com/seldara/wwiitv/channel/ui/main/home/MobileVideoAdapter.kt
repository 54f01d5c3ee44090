/*
 * RecyclerView adapter that draws a title, an image and a lock label for each RowData and reports
 * taps to the callback given at construction. setRows swaps in a whole new list.
 */
package com.seldara.wwiitv.channel.ui.main.home

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.seldara.wwiitv.channel.databinding.ItemHomeVideoItemBinding
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.network.models.newbase.videos.RowData

/** Cards of videos (Home rows, My List, Search); a card the user may not play is marked locked. */
class MobileVideoAdapter(private val onClick: (RowData) -> Unit) : RecyclerView.Adapter<MobileVideoAdapter.Holder>() {
    private var rows: List<RowData> = emptyList()

    class Holder(val binding: ItemHomeVideoItemBinding) : RecyclerView.ViewHolder(binding.root)

    fun setRows(items: List<RowData>) {
        rows = items
        // The list is replaced rather than merged, so every card is redrawn on each call.
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemHomeVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = rows[position]
        val context = holder.itemView.context
        holder.binding.videoTitle.text = item.title
        // The thumbnail is used when present; a null or empty thumb falls back to the full image.
        Glide.with(context).load(if (item.thumb.isNullOrEmpty()) item.image else item.thumb).into(holder.binding.videoImage)
        // Locked means the first text from the monetize rules is empty. MobilePlayerLauncher.play
        // uses the same test before it refuses to play.
        val locked = AppUtils().getMonetizeButtonsTextsToShowOnDetailPage(item.id, item.avod, item.svod, item.tvod, 0, context).first.isEmpty()
        if (locked) holder.binding.videoLockText.visible(false) else holder.binding.videoLockText.gone(false)
        holder.binding.root.setOnClickListener { onClick(item) }
    }
}
