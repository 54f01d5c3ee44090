/*
 * Gives the landing layout's two text views and two buttons as final public fields, each set once
 * by the subclass constructor. The static inflate methods obtain an instance through the library
 * inflater, which picks the subclass for this layout.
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

/** One final reference per view with an id in the activity_mobile_landing layout. */
public abstract class ActivityMobileLandingBinding extends ViewDataBinding {
  @NonNull public final TextView appVersionName;
  @NonNull public final Button browseButton;
  @NonNull public final TextView landingHintText;
  @NonNull public final Button signInButton;

  /**
   * Each view must arrive already cast to its field type. The argument order here, not the layout
   * order, decides which view lands in which field.
   */
  protected ActivityMobileLandingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView appVersionName, Button browseButton, TextView landingHintText, Button signInButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersionName = appVersionName;
    this.browseButton = browseButton;
    this.landingHintText = landingHintText;
    this.signInButton = signInButton;
  }

  @NonNull
  public static ActivityMobileLandingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityMobileLandingBinding>inflateInternal(inflater, R.layout.activity_mobile_landing, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileLandingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller must place getRoot().
    return inflate(inflater, null, false);
  }
}
