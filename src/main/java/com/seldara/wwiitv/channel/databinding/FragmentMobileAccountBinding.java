/*
 * Gives code that drives the account screen direct, typed access to twelve views of
 * fragment_mobile_account. These range from the user name, email and active subscription text to
 * the login, subscription, manage and restore buttons and a progress bar. The fields are final and
 * set once by the constructor, and inflate produces an instance bound to that layout.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the fragment_mobile_account layout. */
public abstract class FragmentMobileAccountBinding extends ViewDataBinding {
  /**
   * The fields run in alphabetical order of their ids, which is the same order as the constructor
   * parameters below.
   */
  @NonNull public final TextView activeSubscription;
  @NonNull public final LinearLayout buttonLayout;
  @NonNull public final ImageView imageView5;
  @NonNull public final Button loginButton;
  @NonNull public final Button manageAccount;
  @NonNull public final ProgressBar mobileProfileProgressbar;
  @NonNull public final Button restorePurchase;
  @NonNull public final Button subscription;
  @NonNull public final LinearLayout userDetailLayout;
  @NonNull public final TextView userEmail;
  @NonNull public final TextView userFullName;
  @NonNull public final TextView userName;

  /**
   * Stores each view as given, so the subclass must pass them in this parameter order. Two
   * LinearLayouts, four TextViews and four Buttons share types, so a swap among them would not be
   * caught by the casts.
   */
  protected FragmentMobileAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView activeSubscription, LinearLayout buttonLayout, ImageView imageView5, Button loginButton, Button manageAccount, ProgressBar mobileProfileProgressbar, Button restorePurchase, Button subscription, LinearLayout userDetailLayout, TextView userEmail, TextView userFullName, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeSubscription = activeSubscription;
    this.buttonLayout = buttonLayout;
    this.imageView5 = imageView5;
    this.loginButton = loginButton;
    this.manageAccount = manageAccount;
    this.mobileProfileProgressbar = mobileProfileProgressbar;
    this.restorePurchase = restorePurchase;
    this.subscription = subscription;
    this.userDetailLayout = userDetailLayout;
    this.userEmail = userEmail;
    this.userFullName = userFullName;
    this.userName = userName;
  }

  @NonNull
  public static FragmentMobileAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Goes through the binding library's default component, so the layout id alone picks the
    // concrete class.
    return ViewDataBinding.<FragmentMobileAccountBinding>inflateInternal(inflater, R.layout.fragment_mobile_account, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentMobileAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
