/*
 * Holds final references to the eight id'd views of the video-player layout and offers static
 * entry points that either inflate that layout or attach to a view that is already inflated. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.activity_video_player,
 * and every bind overload ends in ViewDataBinding.bind with the same layout id. The class is
 * abstract, so only a subclass constructor, which supplies the found views, can fill the fields.
 */
package com.tv.playnowmedia.databinding;

import ai.vfr.monetizationsdk.videocontroller.SdkMonView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;

import com.tv.playnowmedia.R;

/**
 * Views with ids in activity_video_player: the player, the next-episode card and the progress bars.
 */
public abstract class ActivityVideoPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout nextEpisodeLayout;

  @NonNull
  public final TextView nextEpisodeName;

  @NonNull
  public final TextView nextEpisodeWithSeconds;

  @NonNull
  public final ImageView nextPlayEpisodeImage;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ProgressBar progressBarPlayer;

  @NonNull
  public final SdkMonView sdkMonView;

  @NonNull
  public final PlayerView simpleExoPlayerView;

  /**
   * Arguments are positional, and both ProgressBars and both TextViews share a type. A subclass
   * that swaps progressBar and progressBarPlayer would still compile but would wire the wrong
   * views. _localFieldCount goes to the parent unchanged.
   */
  protected ActivityVideoPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout nextEpisodeLayout, TextView nextEpisodeName, TextView nextEpisodeWithSeconds,
      ImageView nextPlayEpisodeImage, ProgressBar progressBar, ProgressBar progressBarPlayer,
      SdkMonView sdkMonView, PlayerView simpleExoPlayerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextEpisodeLayout = nextEpisodeLayout;
    this.nextEpisodeName = nextEpisodeName;
    this.nextEpisodeWithSeconds = nextEpisodeWithSeconds;
    this.nextPlayEpisodeImage = nextPlayEpisodeImage;
    this.progressBar = progressBar;
    this.progressBarPlayer = progressBarPlayer;
    this.sdkMonView = sdkMonView;
    this.simpleExoPlayerView = simpleExoPlayerView;
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default component, which stays null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_video_player, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attach, so the returned root is detached and gets no layout params
    // from a container; the caller adds it, for example through setContentView(binding.getRoot()).
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoPlayerBinding>inflateInternal(inflater, R.layout.activity_video_player, null, false, component);
  }

  /**
   * Attaches to a view already inflated from activity_video_player instead of inflating a new one,
   * using the default component.
   */
  public static ActivityVideoPlayerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityVideoPlayerBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVideoPlayerBinding)bind(component, view, R.layout.activity_video_player);
  }
}
