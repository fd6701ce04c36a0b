/*
 * Renders a ShopOrderModel and a sale flag into the company order layout. Setters store the value,
 * set dirty bit 0x1 (isSale) or 0x2 (order) and request a rebind; invalidateAll sets 0x4 for
 * everything. executeBindings takes and clears the bits under a lock and copies the order's fields
 * into locals. It derives the total price text, the action label and the action row's visibility
 * from the status. It then writes only the views covered by the dirty masks.
 */
package com.milelia.radugaskidok.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.models.ShopOrderModel;

public class LayoutShopOrderCompanyBindingImpl extends LayoutShopOrderCompanyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {

        // Only the products container has an id. It lands in slot 14, the last of the 15 slots,
        // while slots 0 to 13 are found by tag.
        sViewsWithIds.put(com.milelia.radugaskidok.R.id.shopOrderCompanyProducts, 14);

    }

    // views
    @NonNull

    private final android.widget.LinearLayout mboundView0;

    /**
     * Shows the order date.
     */
    @NonNull

    private final android.widget.TextView mboundView1;

    /**
     * Visible only when isSale is true.
     */
    @NonNull

    private final android.widget.TextView mboundView10;

    /**
     * Shows the total price followed by the currency.
     */
    @NonNull

    private final android.widget.TextView mboundView11;

    /**
     * Action row, visible only for status 173940 or 173941.
     */
    @NonNull

    private final android.widget.LinearLayout mboundView12;

    /**
     * Action label: one fixed text for status 173940 and another for every other status.
     */
    @NonNull

    private final android.widget.TextView mboundView13;

    /**
     * Views 2 to 9 show, in order, address, recipient, phone, email, payment, numCard, statusCard
     * and termCard, copied from the order as they are.
     */
    @NonNull

    private final android.widget.TextView mboundView2;

    @NonNull

    private final android.widget.TextView mboundView3;

    @NonNull

    private final android.widget.TextView mboundView4;

    @NonNull

    private final android.widget.TextView mboundView5;

    @NonNull

    private final android.widget.TextView mboundView6;

    @NonNull

    private final android.widget.TextView mboundView7;

    @NonNull

    private final android.widget.TextView mboundView8;

    @NonNull

    private final android.widget.TextView mboundView9;
    // dirty flag
    private  long mDirtyFlags = -1;
    /**
     * mapBindings fills 15 slots: the tagged views 0 to 13 and the container in slot 14.
     */
    public LayoutShopOrderCompanyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    /**
     * Local field count 0: no observable objects are watched, matching onFieldChange returning
     * false.
     */
    private LayoutShopOrderCompanyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.LinearLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        setRootTag(root);
        // The flags start at -1, then invalidateAll sets 0x4, which both the 0x5 and 0x6 masks
        // include, so the first pass writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return (mDirtyFlags != 0);
        }
    }

    /**
     * Unknown ids return false. A null value for isSale throws NullPointerException on unboxing.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.isSale == variableId) {
            setIsSale((boolean) variable);
        }
        else if (BR.order == variableId) {
            setOrder((ShopOrderModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsSale(boolean IsSale) {
        this.mIsSale = IsSale;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isSale);
        super.requestRebind();
    }
    /**
     * Changes made inside the same ShopOrderModel object are not observed. A mutated order is
     * shown only after setOrder or invalidateAll runs again.
     */
    public void setOrder(@Nullable ShopOrderModel Order) {
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and clears the flags under the lock first, so setters running during the pass mark
     * the next one.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isSale = mIsSale;
        com.milelia.radugaskidok.models.ShopOrderModel order = mOrder;
        int saleVisibility = 0;
        int actionVisibility = 0;
        boolean isNewOrder = false;
        boolean showAction = false;
        int orderStatus = 0;
        int orderTotalPrice = 0;
        java.lang.String orderCurrency = null;
        java.lang.String orderDate = null;
        java.lang.String orderStatusCard = null;
        java.lang.String orderTermCard = null;
        java.lang.String orderNumCard = null;
        java.lang.String orderRecipient = null;
        java.lang.String orderEmail = null;
        java.lang.String orderPhone = null;
        java.lang.String orderPayment = null;
        java.lang.String orderAddress = null;
        java.lang.String totalPriceText = null;
        java.lang.String actionText = null;

        // Mask 0x5 matches isSale or all.
        if ((dirtyFlags & 0x5L) != 0) {

            if((dirtyFlags & 0x5L) != 0) {
                if(isSale) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read isSale ? View.VISIBLE : View.GONE
                saleVisibility = ((isSale) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Mask 0x6 matches order or all. With a null order every local keeps its default: status
        // 0, price 0, strings null. Example: totalPrice 1500 and currency "EUR" give "1500 EUR"; a
        // null order gives "0 null".
        if ((dirtyFlags & 0x6L) != 0) {

            if (order != null) {
                orderStatus = order.status;
                orderStatusCard = order.statusCard;
                orderTermCard = order.termCard;
                orderNumCard = order.numCard;
                orderTotalPrice = order.totalPrice;
                orderAddress = order.address;
                orderRecipient = order.recipient;
                orderPhone = order.phone;
                orderEmail = order.email;
                orderCurrency = order.currency;
                orderDate = order.date;
                orderPayment = order.payment;
            }

                // read order.status == 173940
                isNewOrder = orderStatus == 173940;
                // read String.format("%d %s", order.totalPrice, order.currency)
                totalPriceText = java.lang.String.format("%d %s", orderTotalPrice, orderCurrency);
            // A non-new status sets 0x20, which gates the status 173941 check below.
            if((dirtyFlags & 0x6L) != 0) {
                if(isNewOrder) {
                        dirtyFlags |= 0x440L;
                }
                else {
                        dirtyFlags |= 0x220L;
                }
            }

                // read order.status == 173940 ? "Принять заказ" : "Заказ исполнен"
                actionText = ((isNewOrder) ? ("Принять заказ") : ("Заказ исполнен"));
        }

        // read order.status == 173941
        showAction = (dirtyFlags & 0x20L) != 0 && orderStatus == 173941;
        // showAction ends true for status 173940 (through isNewOrder) or 173941 (through the 0x20
        // branch). Example: status 173941 leaves isNewOrder false, sets 0x20 and makes showAction
        // true, so the row is visible with the second label; status 0 leaves the row GONE.
        if ((dirtyFlags & 0x6L) != 0) {

                // read order.status == 173940 || order.status == 173941
                if (isNewOrder) {
                    showAction = true;
                }
            if((dirtyFlags & 0x6L) != 0) {
                if(showAction) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

                actionVisibility = ((showAction) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x6L) != 0) {

            // All order views share mask 0x6, so any order change rewrites every one of them.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, orderDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, totalPriceText);
            this.mboundView12.setVisibility(actionVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, actionText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, orderAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, orderRecipient);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, orderPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, orderEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, orderPayment);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, orderNumCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, orderStatusCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, orderTermCard);
        }
        // mboundView10 depends only on isSale, so only mask 0x5 updates it.
        if ((dirtyFlags & 0x5L) != 0) {

            this.mboundView10.setVisibility(saleVisibility);
        }
    }
}
