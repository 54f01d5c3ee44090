/*
 * Exposes the splash layout's single progress bar as a final field set once by the subclass
 * constructor. Static inflate methods build that subclass through the library inflater.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.ProgressBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the activity_mobile_splash layout. */
public abstract class ActivityMobileSplashBinding extends ViewDataBinding {
  @NonNull public final ProgressBar progressBar;

  protected ActivityMobileSplashBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
  }

  @NonNull
  public static ActivityMobileSplashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component passed here may be null. With attachToRoot false, the caller must add
    // the root.
    return ViewDataBinding.<ActivityMobileSplashBinding>inflateInternal(inflater, R.layout.activity_mobile_splash, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller places getRoot().
    return inflate(inflater, null, false);
  }
}
