/*
 * Exposes the sign-in layout's two edit texts, login button, two text views and progress bar as
 * final public fields, each set once by the subclass constructor. The static inflate methods
 * inflate the layout through the library and return that subclass, so a screen reads and writes
 * these views directly from the binding.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.Button;
import android.widget.EditText;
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

/** One final reference per view with an id in the activity_mobile_sign_in layout. */
public abstract class ActivityMobileSignInBinding extends ViewDataBinding {
  @NonNull public final EditText edtEmail;
  @NonNull public final EditText edtPassword;
  @NonNull public final Button loginButton;
  @NonNull public final TextView loginErrorText;
  @NonNull public final TextView loginHintText;
  @NonNull public final ProgressBar loginProgressBar;

  /**
   * Parameters are in field-name order, and the subclass maps each one to a slot, so any change of
   * order here has to be mirrored there.
   */
  protected ActivityMobileSignInBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText edtEmail, EditText edtPassword, Button loginButton, TextView loginErrorText, TextView loginHintText, ProgressBar loginProgressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtEmail = edtEmail;
    this.edtPassword = edtPassword;
    this.loginButton = loginButton;
    this.loginErrorText = loginErrorText;
    this.loginHintText = loginHintText;
    this.loginProgressBar = loginProgressBar;
  }

  @NonNull
  public static ActivityMobileSignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot false leaves adding the root to the caller. The default component passed here
    // may be null.
    return ViewDataBinding.<ActivityMobileSignInBinding>inflateInternal(inflater, R.layout.activity_mobile_sign_in, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileSignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
