/*
 * Abstract data binding for the subscription plan row. It holds the plan name and price labels and
 * the subscribe button, which the concrete binding passes up from its constructor. Callers inflate
 * through the static methods, which call ViewDataBinding.inflateInternal with the row layout and
 * the default binding component.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.Button;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the mobile_item_subscription_plan_item layout. */
public abstract class MobileItemSubscriptionPlanItemBinding extends ViewDataBinding {
  @NonNull public final TextView planName;
  @NonNull public final TextView planPrice;
  @NonNull public final Button planSubscribeButton;

  protected MobileItemSubscriptionPlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView planName, TextView planPrice, Button planSubscribeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.planName = planName;
    this.planPrice = planPrice;
    this.planSubscribeButton = planSubscribeButton;
  }

  @NonNull
  public static MobileItemSubscriptionPlanItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<MobileItemSubscriptionPlanItemBinding>inflateInternal(inflater, R.layout.mobile_item_subscription_plan_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MobileItemSubscriptionPlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The view is inflated with no parent and left unattached, so the caller must add it to a
    // hierarchy itself.
    return inflate(inflater, null, false);
  }
}
