/*
 * Holds the videoImage, videoLockText and videoTitle views of item_home_video_item as final fields
 * that a subclass fills. It inflates that layout with the default binding component.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.ImageView;
import android.widget.TextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.seldara.wwiitv.channel.R;

/** One final reference per view with an id in the item_home_video_item layout. */
public abstract class ItemHomeVideoItemBinding extends ViewDataBinding {
  @NonNull public final ImageView videoImage;
  @NonNull public final TextView videoLockText;
  @NonNull public final TextView videoTitle;

  /**
   * Each view is assigned exactly once here, and because the fields are final the bound views
   * cannot change for the lifetime of this binding.
   */
  protected ItemHomeVideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView videoImage, TextView videoLockText, TextView videoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.videoImage = videoImage;
    this.videoLockText = videoLockText;
    this.videoTitle = videoTitle;
  }

  @NonNull
  public static ItemHomeVideoItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ItemHomeVideoItemBinding>inflateInternal(inflater, R.layout.item_home_video_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemHomeVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form, with no parent and nothing attached.
    return inflate(inflater, null, false);
  }
}
