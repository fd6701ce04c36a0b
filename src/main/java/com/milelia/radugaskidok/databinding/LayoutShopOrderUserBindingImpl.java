/*
 * Fills one customer order card from a ShopOrderModel. The constructor takes its views from the
 * array that mapBindings builds from the inflated layout, then invalidateAll schedules the first
 * pass. setOrder stores the model, sets a dirty bit and asks for a rebind; executeBindings later
 * takes and clears the bits under the object's lock, reads every order field once, builds the INN,
 * OGRN and total lines, picks the cancel row's visibility, and writes all seventeen bound views.
 * The flags are shared between callers of setOrder and the binding pass, so each access to them
 * holds synchronized(this).
 */
package com.milelia.radugaskidok.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.models.ShopOrderModel;

/**
 * Binds one order card for the customer side. The bits are 0x1 order and 0x2 full rebind; mask
 * 0x3 covers every view, since they all read the order.
 *
 * Slots (layout_shop_order_user): 0 root LinearLayout; 1..15 TextViews (date, shop company, shop
 * address, "ИНН %s", "ОГРН %s", address, recipient, phone, email, payment, delivery, card number,
 * card status, card term, "%d %s" total); 16 the cancel row (LinearLayout), VISIBLE only while
 * status == 173940; 17 shopOrderUserProducts, found by ID.
 */
public class LayoutShopOrderUserBindingImpl extends LayoutShopOrderUserBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to create.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to binding slots for the views that are reached by ID rather than by a binding
     * tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {

        // Only the products container is reached by ID, in slot 17. Slots 0 to 16 are bound views,
        // so mapBindings gets size 18.
        sViewsWithIds.put(com.milelia.radugaskidok.R.id.shopOrderUserProducts, 17);

    }

    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    @NonNull
    private final android.widget.TextView mboundView1;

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

    @NonNull
    private final android.widget.TextView mboundView10;

    @NonNull
    private final android.widget.TextView mboundView11;

    @NonNull
    private final android.widget.TextView mboundView12;

    @NonNull
    private final android.widget.TextView mboundView13;

    @NonNull
    private final android.widget.TextView mboundView14;

    @NonNull
    private final android.widget.TextView mboundView15;

    @NonNull
    private final android.widget.LinearLayout mboundView16;
    // dirty flag
    private  long mDirtyFlags = -1;
    /**
     * Public entry point that the data binding library calls; root must be the root of an inflated
     * layout_shop_order_user, or the casts below fail.
     */
    public LayoutShopOrderUserBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills 18 slots, tagged views by their index and
        // shopOrderUserProducts at 17.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }

    private LayoutShopOrderUserBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields because nothing observable is watched; slot 17 goes to the base class
        // as the products container.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[17]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Each bound view's tag is cleared once it has been found, so the tag that located it does
        // not stay on the view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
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
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.TextView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (android.widget.LinearLayout) bindings[16];
        this.mboundView16.setTag(null);
        // Links this binding to the root view, so a later bind on the same root returns this
        // instance.
        setRootTag(root);
        // Schedules the first pass, so the card is filled even if setOrder is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is in the only mask used, so this bit alone redraws every view.
                mDirtyFlags = 0x2L;
        }
        // Asks the library to run executeBindings on a coming frame rather than at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until a pass clears the flags, and again after any setOrder.
            return (mDirtyFlags != 0);
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for IDs this layout does not declare.
        boolean variableSet = true;
        if (BR.order == variableId) {
            // A value of another type throws ClassCastException here, not a false return.
            setOrder((ShopOrderModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrder(@Nullable ShopOrderModel Order) {
        // Stored before the flag is raised, so a pass that sees the flag also sees this order.
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that the order property changed.
        notifyPropertyChanged(BR.order);
        // Several setOrder calls before the next frame merge into one pass, because they only OR
        // the same bit.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, there is never a field change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the flags in one locked step means a setOrder during this pass
            // raises the bit again and causes another pass instead of being lost.
            mDirtyFlags = 0;
        }
        // Read once into a local, so one pass never mixes fields from two different orders.
        com.milelia.radugaskidok.models.ShopOrderModel order = mOrder;
        // These defaults are what a null order shows: null texts and zero numbers.
        int cancelVisibility = 0;
        int orderStatus = 0;
        int orderTotalPrice = 0;
        java.lang.String orderDate = null;
        java.lang.String orderShopCompany = null;
        java.lang.String orderShopAddress = null;
        java.lang.String orderShopINN = null;
        java.lang.String orderShopOGRN = null;
        java.lang.String orderAddress = null;
        java.lang.String orderRecipient = null;
        java.lang.String orderPhone = null;
        java.lang.String orderEmail = null;
        java.lang.String orderPayment = null;
        java.lang.String orderDelivery = null;
        java.lang.String orderNumCard = null;
        java.lang.String orderStatusCard = null;
        java.lang.String orderTermCard = null;
        java.lang.String orderCurrency = null;
        java.lang.String innText = null;
        java.lang.String ogrnText = null;
        java.lang.String totalPriceText = null;

        // 0x3 is order (0x1) or full rebind (0x2).
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null order every field stays at its default, so the INN line becomes "ИНН
            // null" and the total becomes "0 null".
            if (order != null) {
                orderStatus = order.status;
                // Example: totalPrice 1500 with currency "руб." gives the total line "1500 руб.".
                orderTotalPrice = order.totalPrice;
                orderDate = order.date;
                orderShopCompany = order.shopCompany;
                orderShopAddress = order.shopAddress;
                orderShopINN = order.shopINN;
                orderShopOGRN = order.shopOGRN;
                orderAddress = order.address;
                orderRecipient = order.recipient;
                orderPhone = order.phone;
                orderEmail = order.email;
                orderPayment = order.payment;
                orderDelivery = order.delivery;
                orderNumCard = order.numCard;
                orderStatusCard = order.statusCard;
                orderTermCard = order.termCard;
                orderCurrency = order.currency;
            }

                // read String.format("ИНН %s", order.shopINN)
                innText = java.lang.String.format("ИНН %s", orderShopINN);
                // read String.format("ОГРН %s", order.shopOGRN)
                ogrnText = java.lang.String.format("ОГРН %s", orderShopOGRN);
                // read String.format("%d %s", order.totalPrice, order.currency); %d follows the
                // default locale.
                totalPriceText = java.lang.String.format("%d %s", orderTotalPrice, orderCurrency);
                // read order.status == 173940 ? View.VISIBLE : View.GONE. Only a new order can be
                // cancelled by the buyer; a null order (status 0) hides the row.
                cancelVisibility = ((orderStatus == 173940) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Every text is rewritten on each pass, so a card rebound to another order keeps
            // nothing from the previous one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, orderDate);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, orderShopCompany);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, orderShopAddress);
            // The formatted strings, not the raw INN and OGRN, go to slots 4 and 5.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, innText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, ogrnText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, orderAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, orderRecipient);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, orderPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, orderEmail);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, orderPayment);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, orderDelivery);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, orderNumCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, orderStatusCard);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, orderTermCard);
            // Slot 15 shows the number and currency joined into one line, never the raw price.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView15, totalPriceText);
            // Set on every pass, so a row shown for status 173940 is hidden again when the same
            // card is bound to an order with any other status.
            this.mboundView16.setVisibility(cancelVisibility);
        }
    }
}
