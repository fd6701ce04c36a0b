package com.milelia.radugaskidok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.views.paging.PageIndicatorView;
import com.milelia.radugaskidok.views.paging.PagingView;

/**
 * Binding for layout_shop_product. It holds the six views that have an id and three bindable
 * variables: the product, its delay state and whether the user is logged in.
 */
public abstract class LayoutShopProductBinding extends ViewDataBinding {
  /**
   * The name follows the view id shopProducrDelay, misspelling included.
   */
  @NonNull
  public final ImageButton shopProducrDelay;

  @NonNull
  public final PagingView shopProductImages;

  @NonNull
  public final PageIndicatorView shopProductImagesIndicator;

  @NonNull
  public final ImageView shopProductLike;

  @NonNull
  public final LinearLayout shopProductProductsScroll;

  @NonNull
  public final LinearLayout shopProductScroll;

  /**
   * All three are null until set; the layout then binds its default values.
   */
  @Bindable
  protected ProductModel mProduct;

  @Bindable
  protected Boolean mDelay;

  @Bindable
  protected Boolean mIsAuth;

  /**
   * The views follow in the order of their names, as the implementing constructor passes them.
   */
  protected LayoutShopProductBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton shopProducrDelay, PagingView shopProductImages,
      PageIndicatorView shopProductImagesIndicator, ImageView shopProductLike,
      LinearLayout shopProductProductsScroll, LinearLayout shopProductScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shopProducrDelay = shopProducrDelay;
    this.shopProductImages = shopProductImages;
    this.shopProductImagesIndicator = shopProductImagesIndicator;
    this.shopProductLike = shopProductLike;
    this.shopProductProductsScroll = shopProductProductsScroll;
    this.shopProductScroll = shopProductScroll;
  }

  /**
   * The setters are abstract; the implementation stores the value and schedules a rebind.
   */
  public abstract void setProduct(@Nullable ProductModel product);

  @Nullable
  public ProductModel getProduct() {
    return mProduct;
  }

  public abstract void setDelay(@Nullable Boolean delay);

  @Nullable
  public Boolean getDelay() {
    return mDelay;
  }

  public abstract void setIsAuth(@Nullable Boolean isAuth);

  @Nullable
  public Boolean getIsAuth() {
    return mIsAuth;
  }

  @NonNull
  public static LayoutShopProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static LayoutShopProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutShopProductBinding>inflateInternal(inflater, R.layout.layout_shop_product, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutShopProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static LayoutShopProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<LayoutShopProductBinding>inflateInternal(inflater, R.layout.layout_shop_product, null, false, component);
  }

  @NonNull
  public static LayoutShopProductBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #bind(View)}
   */
  @NonNull
  @Deprecated
  public static LayoutShopProductBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a layout_shop_product inflation, otherwise the cast or the
    // binding lookup fails.
    return (LayoutShopProductBinding)bind(component, view, R.layout.layout_shop_product);
  }
}
