/*
 * Declares the binding type for layout_user_review_company: it holds the one view field and the
 * review variable, while setReview is abstract and supplied by a concrete subclass. Every static
 * inflate and bind overload ends in ViewDataBinding with that layout id, and the overloads without
 * a component pass DataBindingUtil's default component.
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
import com.milelia.radugaskidok.models.ReviewModel;

public abstract class LayoutUserReviewCompanyBinding extends ViewDataBinding {
  @NonNull
  public final TextView userReviewProductText;

  /**
   * Returned as is by getReview; it stays null until something assigns it.
   */
  @Bindable
  protected ReviewModel mReview;

  protected LayoutUserReviewCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView userReviewProductText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.userReviewProductText = userReviewProductText;
  }

  public abstract void setReview(@Nullable ReviewModel Review);

  @Nullable
  public ReviewModel getReview() {
    return mReview;
  }

  @NonNull
  public static LayoutUserReviewCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutUserReviewCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates with the given parent and attach flag; the overload without a parent passes null
    // and false, leaving the caller to attach the root.
    return ViewDataBinding.<LayoutUserReviewCompanyBinding>inflateInternal(inflater, R.layout.layout_user_review_company, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutUserReviewCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutUserReviewCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutUserReviewCompanyBinding>inflateInternal(inflater, R.layout.layout_user_review_company, null, false, component);
  }

  public static LayoutUserReviewCompanyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutUserReviewCompanyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout; the cast relies on that layout id producing
    // this binding type.
    return (LayoutUserReviewCompanyBinding)bind(component, view, R.layout.layout_user_review_company);
  }
}
