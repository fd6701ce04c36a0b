/*
 * Declares the binding for the review_product_header layout, carrying two bindable ints, count and
 * rating, which a concrete subclass pushes into the views through setCount and setRating. It
 * exposes no view fields, so callers work only through these two properties. Its static inflate
 * and bind factories create or attach the binding the same way as the review row bindings.
 */
package com.milelia.radugaskidok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.R;

public abstract class ReviewProductHeaderBinding extends ViewDataBinding {
  /**
   * Both ints start at 0, so getCount and getRating return 0 on a fresh binding until a setter
   * runs.
   */
  @Bindable
  protected int mCount;

  @Bindable
  protected int mRating;

  protected ReviewProductHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract: how the views change is up to the subclass; getCount only reads back the stored
   * field.
   */
  public abstract void setCount(int count);

  public int getCount() {
    return mCount;
  }

  public abstract void setRating(int rating);

  public int getRating() {
    return mRating;
  }

  @NonNull
  public static ReviewProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReviewProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ReviewProductHeaderBinding>inflateInternal(inflater, R.layout.review_product_header, root, attachToRoot, component);
  }

  @NonNull
  public static ReviewProductHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and the default component, the same as the overload below given a
    // null root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ReviewProductHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ReviewProductHeaderBinding>inflateInternal(inflater, R.layout.review_product_header, null, false, component);
  }

  public static ReviewProductHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReviewProductHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of review_product_header, or the cast of bind's result fails.
    return (ReviewProductHeaderBinding)bind(component, view, R.layout.review_product_header);
  }
}
