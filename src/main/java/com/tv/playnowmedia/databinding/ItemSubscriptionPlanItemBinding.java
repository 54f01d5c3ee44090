/*
 * Holds the views of one subscription-plan row and the PlanDetails it shows, and offers static
 * ways to inflate the row or bind an existing one. The plan comes in through setItem, which the
 * subclass implements by marking the binding dirty and scheduling a rebind; getItem simply returns
 * the stored field. Every inflate and bind overload ends in the library call with
 * R.layout.item_subscription_plan_item.
 */
package com.tv.playnowmedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;
import com.tv.playnowmedia.network.models.subscription.PlanDetails;

/**
 * Views with ids in item_subscription_plan_item and its variable item, whose DisplayDuration and price it shows.
 */
public abstract class ItemSubscriptionPlanItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView planName;

  @NonNull
  public final TextView planPrice;

  /**
   * The row's outer view. The subclass fills it from slot 0, the slot mapBindings keeps for the
   * root.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Found by id, but the subclass's bindings never write to it.
   */
  @NonNull
  public final TextView textView5;

  @Bindable
  protected PlanDetails mItem;

  protected ItemSubscriptionPlanItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView planName, TextView planPrice, ConstraintLayout rootLayout, TextView textView5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.planName = planName;
    this.planPrice = planPrice;
    this.rootLayout = rootLayout;
    this.textView5 = textView5;
  }

  /**
   * Accepts null, which the subclass turns into empty plan texts.
   */
  public abstract void setItem(@Nullable PlanDetails item);

  @Nullable
  public PlanDetails getItem() {
    return mItem;
  }

  @NonNull
  public static ItemSubscriptionPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemSubscriptionPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemSubscriptionPlanItemBinding>inflateInternal(inflater, R.layout.item_subscription_plan_item, root, attachToRoot, component);
  }

  @NonNull
  public static ItemSubscriptionPlanItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ItemSubscriptionPlanItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemSubscriptionPlanItemBinding>inflateInternal(inflater, R.layout.item_subscription_plan_item, null, false, component);
  }

  /**
   * Use when the row view already exists, to avoid inflating it a second time.
   */
  public static ItemSubscriptionPlanItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ItemSubscriptionPlanItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemSubscriptionPlanItemBinding)bind(component, view, R.layout.item_subscription_plan_item);
  }
}
