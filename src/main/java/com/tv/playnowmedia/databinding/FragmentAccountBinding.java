/*
 * Holds final references to the twenty id'd views of the account layout and offers static ways to
 * get them: inflating fragment_account, with or without a parent, or binding a view that is
 * already inflated. Each overload without a component argument fetches the library's default
 * component and hands off to its Object-typed twin. That twin calls inflateInternal or
 * ViewDataBinding.bind with R.layout.fragment_account. The class is abstract, and since all fields
 * are final, only a subclass constructor can fill them, exactly once.
 */
package com.tv.playnowmedia.databinding;

import ai.vfr.monetizationsdk.videocontroller.SdkMonView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

/**
 * Views with ids in fragment_account: the user box, the links, the Bright SDK box and the subscription box.
 */
public abstract class FragmentAccountBinding extends ViewDataBinding {
  @NonNull
  public final TextView activeSubscription;

  @NonNull
  public final LinearLayout brdInfoLayout;

  @NonNull
  public final ImageView brdQrImage;

  @NonNull
  public final Button linkDeleteButton;

  @NonNull
  public final Button logInButton;

  @NonNull
  public final LinearLayout logInLayout;

  @NonNull
  public final Button logOutButton;

  @NonNull
  public final LinearLayout logoutLayout;

  @NonNull
  public final FrameLayout plansContainer;

  @NonNull
  public final TextView privacyPolicyClick;

  @NonNull
  public final Button restoreButton;

  @NonNull
  public final SdkMonView sdkMonView;

  @NonNull
  public final FrameLayout subPlanDetailLayout;

  @NonNull
  public final ProgressBar subPlanProgressBar;

  @NonNull
  public final LinearLayout subStatusLayout;

  @NonNull
  public final LinearLayout subscriptionLayout;

  @NonNull
  public final Switch switchOnOff;

  @NonNull
  public final TextView termsOfUseClick;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView userName;

  /**
   * Parameters follow the fields in name order and are positional. Five are LinearLayouts, five
   * are TextViews, four are Buttons and two are FrameLayouts. A subclass that swaps two of the
   * same type, such as logInLayout and logoutLayout, still compiles but exposes the wrong view
   * under each name.
   */
  protected FragmentAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView activeSubscription, LinearLayout brdInfoLayout, ImageView brdQrImage,
      Button linkDeleteButton, Button logInButton, LinearLayout logInLayout, Button logOutButton,
      LinearLayout logoutLayout, FrameLayout plansContainer, TextView privacyPolicyClick,
      Button restoreButton, SdkMonView sdkMonView, FrameLayout subPlanDetailLayout,
      ProgressBar subPlanProgressBar, LinearLayout subStatusLayout, LinearLayout subscriptionLayout,
      Switch switchOnOff, TextView termsOfUseClick, TextView userEmail, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeSubscription = activeSubscription;
    this.brdInfoLayout = brdInfoLayout;
    this.brdQrImage = brdQrImage;
    this.linkDeleteButton = linkDeleteButton;
    this.logInButton = logInButton;
    this.logInLayout = logInLayout;
    this.logOutButton = logOutButton;
    this.logoutLayout = logoutLayout;
    this.plansContainer = plansContainer;
    this.privacyPolicyClick = privacyPolicyClick;
    this.restoreButton = restoreButton;
    this.sdkMonView = sdkMonView;
    this.subPlanDetailLayout = subPlanDetailLayout;
    this.subPlanProgressBar = subPlanProgressBar;
    this.subStatusLayout = subStatusLayout;
    this.subscriptionLayout = subscriptionLayout;
    this.switchOnOff = switchOnOff;
    this.termsOfUseClick = termsOfUseClick;
    this.userEmail = userEmail;
    this.userName = userName;
  }

  /**
   * With attachToRoot true, the inflated view is added to root at once. With false, root only
   * supplies layout params, which is the usual choice in a fragment's onCreateView, where the
   * fragment adds the view itself.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAccountBinding>inflateInternal(inflater, R.layout.fragment_account, null, false, component);
  }

  /**
   * Works on a view already inflated from fragment_account, such as one taken from an existing
   * view tree, without inflating again.
   */
  public static FragmentAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static FragmentAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is not checked at compile time; the layout id is what tells the library which
    // binding to build for the view.
    return (FragmentAccountBinding)bind(component, view, R.layout.fragment_account);
  }
}
