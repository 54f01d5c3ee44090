/*
 * Holds the subscription screen's plan list, progress bar and status text as public fields set
 * once in the constructor. The inflate methods inflate activity_mobile_subscription and return a
 * binding for it through the binding library's default component.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the activity_mobile_subscription layout. */
public abstract class ActivityMobileSubscriptionBinding extends ViewDataBinding {
  @NonNull public final RecyclerView planList;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView subscriptionStatus;

  protected ActivityMobileSubscriptionBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView planList, ProgressBar progressBar, TextView subscriptionStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.planList = planList;
    this.progressBar = progressBar;
    this.subscriptionStatus = subscriptionStatus;
  }

  @NonNull
  public static ActivityMobileSubscriptionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // inflateInternal inflates the layout and resolves the binding class for its id, so the object
    // returned is the concrete subclass made for this layout.
    return ViewDataBinding.<ActivityMobileSubscriptionBinding>inflateInternal(inflater, R.layout.activity_mobile_subscription, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent and false leaves the view detached, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }
}
