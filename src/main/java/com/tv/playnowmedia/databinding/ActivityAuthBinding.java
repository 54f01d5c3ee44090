/*
 * Gives typed, final references to the views of the activity_auth layout: a header, a login form,
 * a device-link panel, a sign-up form and an SdkMonView. Callers get an instance in one of two
 * ways: an inflate overload creates the views from the layout, and bind attaches to views that
 * were already inflated. Each non-deprecated overload fills in DataBindingUtil's default component
 * and forwards to its deprecated counterpart, which hands R.layout.activity_auth to
 * ViewDataBinding. ActivityAuthBindingImpl looks up every view and passes them to the protected
 * constructor, which only stores them, so no field changes after construction.
 */
package com.tv.playnowmedia.databinding;

import ai.vfr.monetizationsdk.videocontroller.SdkMonView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public abstract class ActivityAuthBinding extends ViewDataBinding {
  /**
   * Every view field is final and set once by the constructor, so code holding a binding can read
   * these fields without null checks for as long as the binding lives.
   */
  @NonNull
  public final ConstraintLayout SignUpLayout;

  @NonNull
  public final EditText editLoginPassword;

  @NonNull
  public final EditText edtSignUpEmail;

  @NonNull
  public final EditText edtSignUpFullName;

  @NonNull
  public final EditText edtSignUpPassword;

  @NonNull
  public final EditText edtSignUpUserName;

  @NonNull
  public final EditText edtUserName;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView linkCode;

  @NonNull
  public final Button linkDeviceButton;

  @NonNull
  public final ConstraintLayout linkDeviceLayout;

  @NonNull
  public final ProgressBar linkDeviceProgressBar;

  @NonNull
  public final ConstraintLayout logInSignHeader;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView loginHintText;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final ProgressBar loginProgressBar;

  @NonNull
  public final Button loginWithRemoteButton;

  @NonNull
  public final TextView passwordLabel;

  /**
   * The subclass casts the view found at this id to SdkMonView, so the layout's view must be that
   * class or a subclass, otherwise construction fails with a ClassCastException.
   */
  @NonNull
  public final SdkMonView sdkMonView;

  @NonNull
  public final TextView signUpBottomText;

  @NonNull
  public final Button signUpButton;

  @NonNull
  public final TextView signUpEmailLabel;

  @NonNull
  public final TextView signUpFullNameLabel;

  @NonNull
  public final TextView signUpPasswordLabel;

  @NonNull
  public final ConstraintLayout signUpSubLayout;

  @NonNull
  public final TextView signUpUserNameLabel;

  @NonNull
  public final ProgressBar signupProgressBar;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView userLabel;

  /**
   * Declared as plain View, so only View methods are reachable through this field without a
   * further cast.
   */
  @NonNull
  public final View view2;

  @NonNull
  public final ImageView view4;

  /**
   * Parameters are sorted by name, with SignUpLayout first because upper case sorts before lower
   * case. The subclass must pass each view in exactly this position: swapping two views of the
   * same type still compiles but binds the wrong view.
   */
  protected ActivityAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout SignUpLayout, EditText editLoginPassword, EditText edtSignUpEmail,
      EditText edtSignUpFullName, EditText edtSignUpPassword, EditText edtSignUpUserName,
      EditText edtUserName, ImageView imageView3, ImageView imageView4, TextView linkCode,
      Button linkDeviceButton, ConstraintLayout linkDeviceLayout, ProgressBar linkDeviceProgressBar,
      ConstraintLayout logInSignHeader, Button loginButton, TextView loginHintText,
      ConstraintLayout loginLayout, ProgressBar loginProgressBar, Button loginWithRemoteButton,
      TextView passwordLabel, SdkMonView sdkMonView, TextView signUpBottomText, Button signUpButton,
      TextView signUpEmailLabel, TextView signUpFullNameLabel, TextView signUpPasswordLabel,
      ConstraintLayout signUpSubLayout, TextView signUpUserNameLabel,
      ProgressBar signupProgressBar, TextView textView4, TextView textView5, TextView textView6,
      TextView textView7, TextView textView8, TextView userLabel, View view2, ImageView view4) {
    // _localFieldCount is the number of observable fields the binding watches, and
    // ActivityAuthBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.SignUpLayout = SignUpLayout;
    this.editLoginPassword = editLoginPassword;
    this.edtSignUpEmail = edtSignUpEmail;
    this.edtSignUpFullName = edtSignUpFullName;
    this.edtSignUpPassword = edtSignUpPassword;
    this.edtSignUpUserName = edtSignUpUserName;
    this.edtUserName = edtUserName;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.linkCode = linkCode;
    this.linkDeviceButton = linkDeviceButton;
    this.linkDeviceLayout = linkDeviceLayout;
    this.linkDeviceProgressBar = linkDeviceProgressBar;
    this.logInSignHeader = logInSignHeader;
    this.loginButton = loginButton;
    this.loginHintText = loginHintText;
    this.loginLayout = loginLayout;
    this.loginProgressBar = loginProgressBar;
    this.loginWithRemoteButton = loginWithRemoteButton;
    this.passwordLabel = passwordLabel;
    this.sdkMonView = sdkMonView;
    this.signUpBottomText = signUpBottomText;
    this.signUpButton = signUpButton;
    this.signUpEmailLabel = signUpEmailLabel;
    this.signUpFullNameLabel = signUpFullNameLabel;
    this.signUpPasswordLabel = signUpPasswordLabel;
    this.signUpSubLayout = signUpSubLayout;
    this.signUpUserNameLabel = signUpUserNameLabel;
    this.signupProgressBar = signupProgressBar;
    this.textView4 = textView4;
    this.textView5 = textView5;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.textView8 = textView8;
    this.userLabel = userLabel;
    this.view2 = view2;
    this.view4 = view4;
  }

  /**
   * attachToRoot works as in LayoutInflater.inflate. When it is true the new root is added to
   * root; when it is false, root only supplies layout params for the new root.
   */
  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. The explicit type argument
    // makes the result an ActivityAuthBinding, so the call site needs no cast.
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component to the parentless overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false creates the hierarchy detached, and the root's layout_
    // attributes are not turned into layout params because there is no parent to read them.
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, null, false, component);
  }

  /**
   * Use this when the activity_auth views already exist, for instance after setContentView, so no
   * second copy of the layout is inflated.
   */
  public static ActivityAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityAuthBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind(component, view, layoutId) returns a ViewDataBinding, and the cast
    // narrows it to this type.
    return (ActivityAuthBinding)bind(component, view, R.layout.activity_auth);
  }
}
