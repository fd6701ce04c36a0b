/*
 * Declares the binding type for layout_shop_order_user. It exposes the products container and
 * holds the order for the concrete implementation to render through setOrder. The non-deprecated
 * inflate and bind overloads forward to their deprecated twins with
 * DataBindingUtil.getDefaultComponent(). Those twins inflate or bind
 * R.layout.layout_shop_order_user through ViewDataBinding and cast the result to this type.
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

public abstract class LayoutShopOrderUserBinding extends ViewDataBinding {
    /**
     * The one view exposed; a subclass supplies it to the constructor from its mapped views.
     */
    @NonNull
    public final LinearLayout shopOrderUserProducts;

    /**
     * Written by the subclass's setOrder, which also schedules the rebind; getOrder only reads it.
     */
    @Bindable
    protected ShopOrderModel mOrder;

    protected LayoutShopOrderUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                         LinearLayout shopOrderUserProducts
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.shopOrderUserProducts = shopOrderUserProducts;
    }

    public abstract void setOrder(ShopOrderModel Order);

    public ShopOrderModel getOrder() {
        return mOrder;
    }

    @NonNull
    public static LayoutShopOrderUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This version is deprecated.
     **/
    @Deprecated
    @NonNull
    public static LayoutShopOrderUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // The cast holds because inflateInternal returns the binding registered for this layout
        // id.
        return (LayoutShopOrderUserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_shop_order_user, root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, through the overload that passes a null root and attachToRoot
     * false.
     */
    @NonNull
    public static LayoutShopOrderUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This version is deprecated.
     **/
    @Deprecated
    @NonNull
    public static LayoutShopOrderUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object bindingComponent) {
        return (LayoutShopOrderUserBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_shop_order_user, null, false, bindingComponent);
    }

    /**
     * Wraps a view that has already been inflated from this layout instead of inflating a new one.
     */
    public static LayoutShopOrderUserBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This version is deprecated.
     **/
    @Deprecated
    public static LayoutShopOrderUserBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
        return (LayoutShopOrderUserBinding) bind(bindingComponent, view, R.layout.layout_shop_order_user);
    }
}
