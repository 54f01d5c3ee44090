/*
 * Exposes the main layout's bottom bar and the frame that hosts fragments as final fields, filled
 * once by the subclass. The inflate methods obtain that subclass through the library inflater, so
 * bottomMenu and navHostFragment are usable right after inflation.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.FrameLayout;
import me.ibrahimsn.lib.SmoothBottomBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the activity_mobile_main layout. */
public abstract class ActivityMobileMainBinding extends ViewDataBinding {
  @NonNull public final SmoothBottomBar bottomMenu;
  @NonNull public final FrameLayout navHostFragment;

  protected ActivityMobileMainBinding(Object _bindingComponent, View _root, int _localFieldCount, SmoothBottomBar bottomMenu, FrameLayout navHostFragment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMenu = bottomMenu;
    this.navHostFragment = navHostFragment;
  }

  @NonNull
  public static ActivityMobileMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component passed here may be null. With attachToRoot false, the caller must
    // still add the root view.
    return ViewDataBinding.<ActivityMobileMainBinding>inflateInternal(inflater, R.layout.activity_mobile_main, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, so the caller places getRoot().
    return inflate(inflater, null, false);
  }
}
