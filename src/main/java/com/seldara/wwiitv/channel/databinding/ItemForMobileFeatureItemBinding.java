/*
 * Exposes the feature image, program name, ExoPlayer PlayerView and root FrameLayout of
 * item_for_mobile_feature_item as final fields that a subclass sets through the protected
 * constructor. The two inflate methods create the layout with the default binding component and
 * return it typed as this class. The one-argument form gives the view no parent and attaches it
 * nowhere.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.android.exoplayer2.ui.PlayerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the item_for_mobile_feature_item layout. */
public abstract class ItemForMobileFeatureItemBinding extends ViewDataBinding {
  @NonNull public final ImageView featureProgramImage;
  @NonNull public final TextView featureProgramName;
  @NonNull public final PlayerView playerView;
  /**
   * The root view itself has an id, so the root is exposed as a public field here, next to the
   * child views.
   */
  @NonNull public final FrameLayout rootLayout;

  protected ItemForMobileFeatureItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView featureProgramImage, TextView featureProgramName, PlayerView playerView, FrameLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.featureProgramImage = featureProgramImage;
    this.featureProgramName = featureProgramName;
    this.playerView = playerView;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static ItemForMobileFeatureItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemForMobileFeatureItemBinding>inflateInternal(inflater, R.layout.item_for_mobile_feature_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemForMobileFeatureItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }
}
