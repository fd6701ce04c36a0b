/*
 * Declares the binding type for layout_shop_order_company. It exposes the products container and
 * holds the order and sale flag for the concrete implementation to render. Static factories
 * inflate or bind the layout: each non-deprecated overload forwards to its deprecated twin with
 * DataBindingUtil.getDefaultComponent(). That twin calls ViewDataBinding to inflate or bind
 * R.layout.layout_shop_order_company and casts the result.
 */
package com.milelia.radugaskidok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.ShopOrderModel;

public abstract class LayoutShopOrderCompanyBinding extends ViewDataBinding {
    /**
     * The only view exposed; the subclass passes it in from its bindings array.
     */
    @NonNull
    public final LinearLayout shopOrderCompanyProducts;

    @Bindable
    protected boolean mIsSale;
    @Bindable
    protected ShopOrderModel mOrder;

    protected LayoutShopOrderCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                            LinearLayout shopOrderCompanyProducts
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shopOrderCompanyProducts = shopOrderCompanyProducts;
    }

    /**
     * Abstract so that the implementation can set its dirty bit and request a rebind along with
     * storing the value.
     */
    public abstract void setIsSale(boolean IsSale);

    public boolean getIsSale() {
        return mIsSale;
    }

    public abstract void setOrder(ShopOrderModel Order);

    public ShopOrderModel getOrder() {
        return mOrder;
    }

    /**
     * Inflates into an optional parent using the default binding component.
     */
    @NonNull
    public static LayoutShopOrderCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This version is deprecated.
     **/
    @Deprecated
    @NonNull
    public static LayoutShopOrderCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because inflateInternal returns the binding registered for this layout
        // id.
        return (LayoutShopOrderCompanyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_shop_order_company, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutShopOrderCompanyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This version is deprecated.
     **/
    @Deprecated
    @NonNull
    public static LayoutShopOrderCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        // Passes a null parent and attachToRoot false, so the inflated root is left detached.
        return (LayoutShopOrderCompanyBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_shop_order_company, null, false, bindingComponent);
    }

    /**
     * Binds a view that has already been inflated from this layout instead of inflating a new one.
     */
    public static LayoutShopOrderCompanyBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This version is deprecated.
     **/
    @Deprecated
    public static LayoutShopOrderCompanyBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (LayoutShopOrderCompanyBinding) bind(bindingComponent, view, R.layout.layout_shop_order_company);
    }
}
