/*
 * Shows subscription plans as focusable leanback cards built with data binding. onCreateViewHolder
 * inflates the plan layout, makes its root focusable, and swaps the background and text colors on
 * focus: black text on the focused background, white text on the unfocused one. onBindViewHolder
 * passes PlanDetails items to CardViewHolder.bind, which sets the binding's item and fills
 * textView5 with the free-trial text. On Fire TV devices an AppUtils helper builds that text; on
 * other devices it comes from a string resource.
 */
package com.tv.playnowmedia.presenter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.seldara.wwiitv.channel.utils.gone
import com.seldara.wwiitv.channel.utils.visible
import com.tv.playnowmedia.R
import com.tv.playnowmedia.common.utils.AppUtils
import com.tv.playnowmedia.databinding.ItemSubscriptionPlanItemBinding
import com.tv.playnowmedia.network.models.subscription.PlanDetails
import com.tv.playnowmedia.utils.Utils

class SubscriptionCardPresenter : Presenter() {
    class CardViewHolder(private val binding: ItemSubscriptionPlanItemBinding) :
            ViewHolder(binding.root){
        /**
         * textView5 is shown only when the plan has a non-empty freeTrial; a null or empty value
         * hides it on either device type.
         */
        fun bind(item: PlanDetails) {
            binding.item = item
            if (Utils.isFireTV(binding.textView5.context)) {
                if (!TextUtils.isEmpty(item.freeTrial)) {
                    binding.textView5.visible(true)
                    AppUtils().showFreeTrailPriodsForFiretv(binding.textView5, item.freeTrial)
                } else {
                    binding.textView5.gone(true)
                }
            } else {
                if (!TextUtils.isEmpty(item.freeTrial)) {
                    binding.textView5.visible(true)
                    binding.textView5.text = binding.textView5.context.getString(R.string.free_trail_text, item.freeTrial)
                } else {
                    binding.textView5.gone(true)
                }
            }
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = ItemSubscriptionPlanItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        binding.root.isFocusable = true
        binding.root.isFocusableInTouchMode = true
        // The listener captures this card's binding, so each card recolors only its own background
        // and its three text views.
        binding.root.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                binding.rootLayout.background = parent.context.resources.getDrawable(R.drawable.subscription_plan_focused)
                binding.planName.setTextColor(parent.context.getColor(R.color.black))
                binding.planPrice.setTextColor(parent.context.getColor(R.color.black))
                binding.textView5.setTextColor(parent.context.getColor(R.color.black))
            } else {
                binding.rootLayout.background = parent.context.resources.getDrawable(R.drawable.subscription_plan_unfocused)
                binding.planName.setTextColor(parent.context.getColor(R.color.white))
                binding.planPrice.setTextColor(parent.context.getColor(R.color.white))
                binding.textView5.setTextColor(parent.context.getColor(R.color.white))
            }
        }
        return CardViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // The cast assumes the holder was created by onCreateViewHolder. Items that are not
        // PlanDetails leave the holder as it was.
        val cardViewHolder: CardViewHolder = viewHolder as CardViewHolder
        if (item is PlanDetails) {
            cardViewHolder.bind(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }
}
