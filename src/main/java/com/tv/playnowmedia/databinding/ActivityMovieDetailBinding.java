/*
 * Exposes views of the activity_movie_detail layout as final fields. These include a background
 * and a gradient image, title, description and metadata texts, a VideoView with its own progress
 * bar, and seven LinearLayout buttons alongside seven ImageView and seven TextView fields named to
 * match them. Callers obtain the binding either by inflating the layout through an inflate
 * overload or by attaching to an already inflated view through bind. Each non-deprecated overload
 * adds DataBindingUtil's default component and forwards to a deprecated one that passes
 * R.layout.activity_movie_detail to ViewDataBinding. The protected constructor stores each view
 * once, and no field is reassigned afterwards.
 */
package com.tv.playnowmedia.databinding;

import ai.vfr.monetizationsdk.videocontroller.SdkMonView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public abstract class ActivityMovieDetailBinding extends ViewDataBinding {
  /**
   * The button fields are typed LinearLayout, not Button. Only View and ViewGroup methods are
   * available through them, and their icon and label are reached through the img and txt fields
   * with the same suffix.
   */
  @NonNull
  public final LinearLayout addremoveBtn;

  @NonNull
  public final LinearLayout avodBtn;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final ImageView gradientImage;

  @NonNull
  public final ImageView imgAddremove;

  @NonNull
  public final ImageView imgAvod;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final ImageView imgResume;

  @NonNull
  public final ImageView imgSvod;

  @NonNull
  public final ImageView imgTrailer;

  @NonNull
  public final ImageView imgTvod;

  @NonNull
  public final LinearLayout metaData;

  @NonNull
  public final TextView movieCastData;

  @NonNull
  public final ProgressBar movieDetailProgressbar;

  @NonNull
  public final TextView movieDirectorData;

  @NonNull
  public final TextView movieGenresData;

  @NonNull
  public final TextView movieMetaData;

  @NonNull
  public final TextView movieWriterData;

  @NonNull
  public final LinearLayout playBtn;

  @NonNull
  public final LinearLayout resumeBtn;

  /**
   * The view at this id must be an SdkMonView or a subclass of it, or the subclass's cast fails
   * during construction.
   */
  @NonNull
  public final SdkMonView sdkMonView;

  @NonNull
  public final LinearLayout svodBtn;

  @NonNull
  public final LinearLayout trailerBtn;

  /**
   * Typed as the platform VideoView, so playback is driven through its own methods such as
   * setVideoURI and start, and videoProgressBar is a separate view.
   */
  @NonNull
  public final VideoView trailerPlayback;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout tvodBtn;

  @NonNull
  public final TextView txtAddremove;

  @NonNull
  public final TextView txtAvod;

  @NonNull
  public final TextView txtPlay;

  @NonNull
  public final TextView txtResume;

  @NonNull
  public final TextView txtSvod;

  @NonNull
  public final TextView txtTrailer;

  @NonNull
  public final TextView txtTvod;

  @NonNull
  public final ProgressBar videoProgressBar;

  /**
   * The parameters are in alphabetical field order. Fifteen TextView and nine ImageView parameters
   * share their types, so the subclass must keep this exact order: an argument swap compiles but
   * wires a field to the wrong view.
   */
  protected ActivityMovieDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout addremoveBtn, LinearLayout avodBtn, ImageView backgroundImage,
      ConstraintLayout buttonLayout, ConstraintLayout detailsLayout, ImageView gradientImage,
      ImageView imgAddremove, ImageView imgAvod, ImageView imgPlay, ImageView imgResume,
      ImageView imgSvod, ImageView imgTrailer, ImageView imgTvod, LinearLayout metaData,
      TextView movieCastData, ProgressBar movieDetailProgressbar, TextView movieDirectorData,
      TextView movieGenresData, TextView movieMetaData, TextView movieWriterData,
      LinearLayout playBtn, LinearLayout resumeBtn, SdkMonView sdkMonView, LinearLayout svodBtn,
      LinearLayout trailerBtn, VideoView trailerPlayback, TextView tvDescription, TextView tvTitle,
      LinearLayout tvodBtn, TextView txtAddremove, TextView txtAvod, TextView txtPlay,
      TextView txtResume, TextView txtSvod, TextView txtTrailer, TextView txtTvod,
      ProgressBar videoProgressBar) {
    // _localFieldCount tells ViewDataBinding how many observable fields to track for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.addremoveBtn = addremoveBtn;
    this.avodBtn = avodBtn;
    this.backgroundImage = backgroundImage;
    this.buttonLayout = buttonLayout;
    this.detailsLayout = detailsLayout;
    this.gradientImage = gradientImage;
    this.imgAddremove = imgAddremove;
    this.imgAvod = imgAvod;
    this.imgPlay = imgPlay;
    this.imgResume = imgResume;
    this.imgSvod = imgSvod;
    this.imgTrailer = imgTrailer;
    this.imgTvod = imgTvod;
    this.metaData = metaData;
    this.movieCastData = movieCastData;
    this.movieDetailProgressbar = movieDetailProgressbar;
    this.movieDirectorData = movieDirectorData;
    this.movieGenresData = movieGenresData;
    this.movieMetaData = movieMetaData;
    this.movieWriterData = movieWriterData;
    this.playBtn = playBtn;
    this.resumeBtn = resumeBtn;
    this.sdkMonView = sdkMonView;
    this.svodBtn = svodBtn;
    this.trailerBtn = trailerBtn;
    this.trailerPlayback = trailerPlayback;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.tvodBtn = tvodBtn;
    this.txtAddremove = txtAddremove;
    this.txtAvod = txtAvod;
    this.txtPlay = txtPlay;
    this.txtResume = txtResume;
    this.txtSvod = txtSvod;
    this.txtTrailer = txtTrailer;
    this.txtTvod = txtTvod;
    this.videoProgressBar = videoProgressBar;
  }

  /**
   * attachToRoot decides whether the inflated root is added to root. When it is false, root still
   * supplies the layout params for the inflated root.
   */
  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. The explicit type argument
    // yields an ActivityMovieDetailBinding without a cast at the call site.
    return ViewDataBinding.<ActivityMovieDetailBinding>inflateInternal(inflater, R.layout.activity_movie_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and the parentless overload below, so the result is not attached
    // anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityMovieDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the root is created detached, and its layout_
    // attributes are not applied as layout params.
    return ViewDataBinding.<ActivityMovieDetailBinding>inflateInternal(inflater, R.layout.activity_movie_detail, null, false, component);
  }

  /**
   * Attaches to a hierarchy already inflated from activity_movie_detail instead of inflating a new
   * one.
   */
  public static ActivityMovieDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityMovieDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the ViewDataBinding that the inherited bind(component, view, layoutId) returns to
    // this type.
    return (ActivityMovieDetailBinding)bind(component, view, R.layout.activity_movie_detail);
  }
}
