/*
 * Holds typed references to ten of the views of the activity_collection_detail layout, among them
 * a NestedScrollView, title and description texts, a progress bar and an SdkMonView. Callers get
 * an instance from an inflate overload, which creates the views from the layout, or from bind,
 * which attaches to views already inflated. The non-deprecated overloads supply DataBindingUtil's
 * default component and delegate to the deprecated ones, which pass
 * R.layout.activity_collection_detail to ViewDataBinding. The protected constructor only stores
 * each view in a final field, so a subclass must hand the views over in the parameter order shown.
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
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tv.playnowmedia.R;

public abstract class ActivityCollectionDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView collectionBackgroundImage;

  @NonNull
  public final ConstraintLayout collectionContainer;

  @NonNull
  public final ProgressBar collectionDetailProgressbar;

  @NonNull
  public final ConstraintLayout collectionDetailsLayout;

  @NonNull
  public final NestedScrollView collectionNestedScroll;

  @NonNull
  public final TextView collectionStaticText;

  @NonNull
  public final TextView collectionTvDescription;

  @NonNull
  public final TextView collectionTvTitle;

  @NonNull
  public final TextView noCollectionText;

  /**
   * Whatever sits at this id in the layout must be an SdkMonView or a subclass of it for the
   * subclass's cast to succeed.
   */
  @NonNull
  public final SdkMonView sdkMonView;

  /**
   * The parameters follow alphabetical field order. Two ConstraintLayout parameters and four
   * TextView parameters share a type, so a swapped argument still compiles but points the field at
   * the wrong view.
   */
  protected ActivityCollectionDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView collectionBackgroundImage,
      ConstraintLayout collectionContainer, ProgressBar collectionDetailProgressbar,
      ConstraintLayout collectionDetailsLayout, NestedScrollView collectionNestedScroll,
      TextView collectionStaticText, TextView collectionTvDescription, TextView collectionTvTitle,
      TextView noCollectionText, SdkMonView sdkMonView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectionBackgroundImage = collectionBackgroundImage;
    this.collectionContainer = collectionContainer;
    this.collectionDetailProgressbar = collectionDetailProgressbar;
    this.collectionDetailsLayout = collectionDetailsLayout;
    this.collectionNestedScroll = collectionNestedScroll;
    this.collectionStaticText = collectionStaticText;
    this.collectionTvDescription = collectionTvDescription;
    this.collectionTvTitle = collectionTvTitle;
    this.noCollectionText = noCollectionText;
    this.sdkMonView = sdkMonView;
  }

  /**
   * When attachToRoot is true the new hierarchy is added to root; when it is false, root only
   * provides layout params for the inflated root.
   */
  @NonNull
  public static ActivityCollectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityCollectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding already typed as
    // ActivityCollectionDetailBinding through the explicit type argument.
    return ViewDataBinding.<ActivityCollectionDetailBinding>inflateInternal(inflater, R.layout.activity_collection_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCollectionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ActivityCollectionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root's layout_ attributes have no
    // parent to resolve against and are not applied as layout params.
    return ViewDataBinding.<ActivityCollectionDetailBinding>inflateInternal(inflater, R.layout.activity_collection_detail, null, false, component);
  }

  /**
   * Wraps a hierarchy already inflated from activity_collection_detail instead of creating new
   * views.
   */
  public static ActivityCollectionDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static ActivityCollectionDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast narrows the ViewDataBinding that the inherited bind(component, view, layoutId)
    // returns.
    return (ActivityCollectionDetailBinding)bind(component, view, R.layout.activity_collection_detail);
  }
}
