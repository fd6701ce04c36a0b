/*
 * Declares the binding for a product review row. It holds five text views, keeps the bound
 * ReviewProductModel in mReview, and offers static factories that inflate or attach to the
 * layout_user_review_product layout. A concrete subclass supplies setReview and the logic that
 * fills the views.
 */
package com.milelia.radugaskidok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.ReviewProductModel;

public abstract class LayoutUserReviewProductBinding extends ViewDataBinding {
  @NonNull
  public final TextView userReviewProductDate;

  @NonNull
  public final TextView userReviewProductMinus;

  @NonNull
  public final TextView userReviewProductName;

  @NonNull
  public final TextView userReviewProductPlus;

  @NonNull
  public final TextView userReviewProductText;

  @Bindable
  protected ReviewProductModel mReview;

  protected LayoutUserReviewProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView userReviewProductDate, TextView userReviewProductMinus, TextView userReviewProductName,
      TextView userReviewProductPlus, TextView userReviewProductText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userReviewProductDate = userReviewProductDate;
    this.userReviewProductMinus = userReviewProductMinus;
    this.userReviewProductName = userReviewProductName;
    this.userReviewProductPlus = userReviewProductPlus;
    this.userReviewProductText = userReviewProductText;
  }

  /**
   * Implementations store the model, mark it dirty and schedule a rebind; the views update later,
   * not inside this call.
   */
  public abstract void setReview(@Nullable ReviewProductModel review);

  @Nullable
  public ReviewProductModel getReview() {
    return mReview;
  }

  @NonNull
  public static LayoutUserReviewProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true the row is added to root,
    // with false root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutUserReviewProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutUserReviewProductBinding>inflateInternal(inflater, R.layout.layout_user_review_product, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutUserReviewProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutUserReviewProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row has no layout parameters until it is added to a
    // container.
    return ViewDataBinding.<LayoutUserReviewProductBinding>inflateInternal(inflater, R.layout.layout_user_review_product, null, false, component);
  }

  public static LayoutUserReviewProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserReviewProductBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_user_review_product hierarchy, or the cast of bind's
    // result fails.
    return (LayoutUserReviewProductBinding)bind(component, view, R.layout.layout_user_review_product);
  }
}
