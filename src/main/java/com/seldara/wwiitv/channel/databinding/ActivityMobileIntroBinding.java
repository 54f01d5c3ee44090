/*
 * Exposes the intro layout's progress bar and video view as final fields that the subclass
 * constructor fills once. Both inflate methods build that subclass through the library inflater,
 * so callers reach the views without findViewById.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.ProgressBar;
import android.widget.VideoView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the activity_mobile_intro layout. */
public abstract class ActivityMobileIntroBinding extends ViewDataBinding {
  @NonNull public final ProgressBar introProgressBar;
  @NonNull public final VideoView introVideoView;

  protected ActivityMobileIntroBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar introProgressBar, VideoView introVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.introProgressBar = introProgressBar;
    this.introVideoView = introVideoView;
  }

  /**
   * With attachToRoot false, root only lends layout parameters and the caller adds the view. The
   * default component passed here may be null.
   */
  @NonNull
  public static ActivityMobileIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivityMobileIntroBinding>inflateInternal(inflater, R.layout.activity_mobile_intro, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobileIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller places getRoot() itself, for example with
    // setContentView.
    return inflate(inflater, null, false);
  }
}
