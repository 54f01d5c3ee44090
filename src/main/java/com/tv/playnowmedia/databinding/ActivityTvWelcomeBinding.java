/*
 * An abstract binding for the activity_tv_welcome layout that holds final references to eight of
 * its views. Every inflate overload ends in ViewDataBinding.inflateInternal with that layout id.
 * bind looks up the binding for a view that already exists and casts it. The overloads without a
 * component argument pass DataBindingUtil's default component. A subclass passes the views in
 * through the protected constructor.
 */
package com.tv.playnowmedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

/**
 * Views with ids in activity_tv_welcome: the welcome message, the plan picker and its buttons.
 */
public abstract class ActivityTvWelcomeBinding extends ViewDataBinding {
  /**
   * All eight view fields are final and set once in the constructor, so they refer to the same
   * views for the life of the binding.
   */
  @NonNull
  public final Button exploreButton;

  @NonNull
  public final FrameLayout plansContainer;

  @NonNull
  public final Button restoreButton;

  @NonNull
  public final LinearLayout subPlanLayout;

  @NonNull
  public final ProgressBar subPlanProgressBar;

  @NonNull
  public final LinearLayout welcomeLayout;

  @NonNull
  public final TextView welcomeMessage;

  @NonNull
  public final TextView welcomeTitle;

  /**
   * _localFieldCount goes straight to ViewDataBinding, and each view parameter is stored unchanged
   * in the field of the same name.
   */
  protected ActivityTvWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button exploreButton, FrameLayout plansContainer, Button restoreButton,
      LinearLayout subPlanLayout, ProgressBar subPlanProgressBar, LinearLayout welcomeLayout,
      TextView welcomeMessage, TextView welcomeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exploreButton = exploreButton;
    this.plansContainer = plansContainer;
    this.restoreButton = restoreButton;
    this.subPlanLayout = subPlanLayout;
    this.subPlanProgressBar = subPlanProgressBar;
    this.welcomeLayout = welcomeLayout;
    this.welcomeMessage = welcomeMessage;
    this.welcomeTitle = welcomeTitle;
  }

  @NonNull
  public static ActivityTvWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes DataBindingUtil's default component, so callers that never set one get the app-wide
    // default.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityTvWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is not null, the inflated layout is added to root. With a
    // null root nothing is attached.
    return ViewDataBinding.<ActivityTvWelcomeBinding>inflateInternal(inflater, R.layout.activity_tv_welcome, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTvWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, through the overload below that passes null
    // and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityTvWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the layout_ attributes on the layout's root element are not turned into
    // LayoutParams until the caller adds the view to a container.
    return ViewDataBinding.<ActivityTvWelcomeBinding>inflateInternal(inflater, R.layout.activity_tv_welcome, null, false, component);
  }

  /**
   * For a view that was already inflated from activity_tv_welcome; uses the default component.
   */
  public static ActivityTvWelcomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityTvWelcomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup result is cast to this type, so the view has to come from activity_tv_welcome.
    return (ActivityTvWelcomeBinding)bind(component, view, R.layout.activity_tv_welcome);
  }
}
