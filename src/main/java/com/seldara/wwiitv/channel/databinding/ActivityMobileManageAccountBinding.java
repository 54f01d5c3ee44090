/*
 * Exposes the account screen's two buttons, progress bar and three text views as final public
 * fields, each assigned once by the subclass constructor. The static inflate methods inflate the
 * layout through the library and return the subclass it picks, so callers reach every view
 * directly from the binding.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.Button;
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

/** One final reference per view with an id in the activity_mobile_manage_account layout. */
public abstract class ActivityMobileManageAccountBinding extends ViewDataBinding {
  @NonNull public final Button deleteAccountButton;
  @NonNull public final Button logoutButton;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final TextView userEmail;
  @NonNull public final TextView userFullName;
  @NonNull public final TextView userName;

  /**
   * The six views arrive in parameter order, which is alphabetical by field name.
   */
  protected ActivityMobileManageAccountBinding(Object _bindingComponent, View _root, int _localFieldCount, Button deleteAccountButton, Button logoutButton, ProgressBar progressBar, TextView userEmail, TextView userFullName, TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deleteAccountButton = deleteAccountButton;
    this.logoutButton = logoutButton;
    this.progressBar = progressBar;
    this.userEmail = userEmail;
    this.userFullName = userFullName;
    this.userName = userName;
  }

  @NonNull
  public static ActivityMobileManageAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false leaves adding the view to the caller, and root then only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityMobileManageAccountBinding>inflateInternal(inflater, R.layout.activity_mobile_manage_account, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileManageAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller places getRoot().
    return inflate(inflater, null, false);
  }
}
