/*
 * Exposes the player layout's views as final public fields: the ExoPlayer PlayerView, a progress
 * bar, a back button and the views of the next-episode panel. The subclass constructor sets each
 * field once. The static inflate methods inflate the layout through the library and return that
 * subclass.
 */
package com.seldara.wwiitv.channel.databinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

/** One final reference per view with an id in the activity_mobile_player layout. */
public abstract class ActivityMobilePlayerBinding extends ViewDataBinding {
  @NonNull public final Button backButton;
  @NonNull public final LinearLayout nextEpisodeLayout;
  @NonNull public final TextView nextEpisodeName;
  @NonNull public final TextView nextEpisodeWithSeconds;
  @NonNull public final ImageView nextPlayEpisodeImage;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final PlayerView simpleExoPlayerView;

  /**
   * Views are passed in field-name order, and the subclass decides which mapped slot feeds each
   * parameter, so any reordering of these parameters must be matched there.
   */
  protected ActivityMobilePlayerBinding(Object _bindingComponent, View _root, int _localFieldCount, Button backButton, LinearLayout nextEpisodeLayout, TextView nextEpisodeName, TextView nextEpisodeWithSeconds, ImageView nextPlayEpisodeImage, ProgressBar progressBar, PlayerView simpleExoPlayerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.nextEpisodeLayout = nextEpisodeLayout;
    this.nextEpisodeName = nextEpisodeName;
    this.nextEpisodeWithSeconds = nextEpisodeWithSeconds;
    this.nextPlayEpisodeImage = nextPlayEpisodeImage;
    this.progressBar = progressBar;
    this.simpleExoPlayerView = simpleExoPlayerView;
  }

  @NonNull
  public static ActivityMobilePlayerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null. With attachToRoot false, root only lends layout
    // parameters.
    return ViewDataBinding.<ActivityMobilePlayerBinding>inflateInternal(inflater, R.layout.activity_mobile_player, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMobilePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller adds getRoot() to the screen.
    return inflate(inflater, null, false);
  }
}
