/*
 * Binds one product model and two Boolean flags onto a product-detail view tree. The constructor
 * resolves the views from the array built by mapBindings. Each setter stores its value, ORs a bit
 * into mDirtyFlags and requests a rebind; executeBindings later takes and clears those bits under
 * the object lock and recomputes only the groups whose mask matches. Bit 0x1 stands for product,
 * 0x2 for delay, 0x4 for isAuth and 0x8 for a full invalidate, so the masks 0x9, 0xA and 0xC each
 * pair one variable with the full-refresh bit. No observable fields are registered, so a change
 * inside a product object reaches the views only after product is set again or the binding is
 * invalidated.
 */
package com.milelia.radugaskidok.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.BR;
import com.milelia.radugaskidok.R;

/**
 * Concrete binding for the product layout; it owns the bound views by slot number and the
 * dirty-bit state that decides which of them executeBindings rewrites.
 */
public class LayoutShopProductBindingImpl extends LayoutShopProductBinding {

    /**
     * Null because the layout has no included layouts to bind separately.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views that carry an id but no binding
     * expression.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 27 to 31 follow the tagged views in slots 0 to 26, which is why mapBindings is
        // asked for 32 slots and why the super constructor reads slots 27 to 31.
        sViewsWithIds.put(R.id.shopProductScroll, 27);
        sViewsWithIds.put(R.id.shopProductImages, 28);
        sViewsWithIds.put(R.id.shopProductImagesIndicator, 29);
        sViewsWithIds.put(R.id.shopProductLike, 30);
        sViewsWithIds.put(R.id.shopProductProductsScroll, 31);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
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
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.widget.TextView mboundView16;
    @NonNull
    private final android.widget.LinearLayout mboundView17;
    @NonNull
    private final android.widget.LinearLayout mboundView18;
    @NonNull
    private final android.widget.LinearLayout mboundView19;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView20;
    @NonNull
    private final android.widget.LinearLayout mboundView21;
    @NonNull
    private final android.widget.TextView mboundView22;
    @NonNull
    private final android.widget.TextView mboundView23;
    @NonNull
    private final android.widget.TextView mboundView24;
    @NonNull
    private final android.widget.TextView mboundView25;
    @NonNull
    private final android.widget.TextView mboundView26;
    @NonNull
    private final android.widget.ImageView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.ImageView mboundView5;
    @NonNull
    private final android.widget.ImageView mboundView6;
    @NonNull
    private final android.widget.ImageView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    /**
     * Starts with every bit set, but the constructor ends with invalidateAll, which replaces it
     * with 0x8 before any binding runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutShopProductBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 32 is the size of the bindings array: slots 0 to 26 hold views found through binding
        // tags, and slots 27 to 31 come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private LayoutShopProductBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes a local field count of 0, which matches onFieldChange never reacting to field
        // changes, together with the views kept as fields of the superclass; each cast must match
        // the view type at that slot in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (com.milelia.radugaskidok.views.paging.PagingView) bindings[28]
            , (com.milelia.radugaskidok.views.paging.PageIndicatorView) bindings[29]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.LinearLayout) bindings[27]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clearing the tag removes the marker that mapBindings used to find the view, so the
        // view's tag is free for other code.
        this.mboundView0.setTag(null);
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
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        // Unlike the other views, the containers in slots 15, 17, 18, 19 and 20 get the literal
        // tags "1" to "5" back instead of null, so any code that reads their tags sees those
        // strings.
        this.mboundView15.setTag("1");
        this.mboundView16 = (android.widget.TextView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (android.widget.LinearLayout) bindings[17];
        this.mboundView17.setTag("2");
        this.mboundView18 = (android.widget.LinearLayout) bindings[18];
        this.mboundView18.setTag("3");
        this.mboundView19 = (android.widget.LinearLayout) bindings[19];
        this.mboundView19.setTag("4");
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView20 = (android.widget.LinearLayout) bindings[20];
        this.mboundView20.setTag("5");
        this.mboundView21 = (android.widget.LinearLayout) bindings[21];
        this.mboundView21.setTag(null);
        this.mboundView22 = (android.widget.TextView) bindings[22];
        this.mboundView22.setTag(null);
        this.mboundView23 = (android.widget.TextView) bindings[23];
        this.mboundView23.setTag(null);
        this.mboundView24 = (android.widget.TextView) bindings[24];
        this.mboundView24.setTag(null);
        this.mboundView25 = (android.widget.TextView) bindings[25];
        this.mboundView25.setTag(null);
        this.mboundView26 = (android.widget.TextView) bindings[26];
        this.mboundView26.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.ImageView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.ImageView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.ImageView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        this.shopProducrDelay.setTag(null);
        // Stores this binding on the root view so that a later bind call on the same root can find
        // it.
        setRootTag(root);
        // Schedules the first full pass; without it the views would keep their layout values until
        // some setter ran.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 is in every mask that executeBindings tests, so
                // this one bit is enough to refresh all three groups.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a pass is still owed; there are no included bindings whose state
            // would also need checking.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Dispatches on the generated BR id. An unknown id returns false and leaves everything
        // unchanged, while a value of the wrong type throws ClassCastException at the cast.
        boolean variableSet = true;
        if (BR.product == variableId) {
            setProduct((com.milelia.radugaskidok.models.ProductModel) variable);
        }
        else if (BR.delay == variableId) {
            setDelay((java.lang.Boolean) variable);
        }
        else if (BR.isAuth == variableId) {
            setIsAuth((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProduct(@Nullable com.milelia.radugaskidok.models.ProductModel Product) {
        // The field is written before the bit is set, so a pass triggered by this call reads the
        // new value; bits are ORed, so several setters called before the next pass are all
        // honoured.
        this.mProduct = Product;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change listeners registered on this binding, then schedules the view
        // update as a separate step.
        notifyPropertyChanged(BR.product);
        super.requestRebind();
    }
    @Override
    public void setDelay(@Nullable java.lang.Boolean Delay) {
        // Same pattern as setProduct with bit 0x2, which only the delay-icon group tests.
        this.mDelay = Delay;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.delay);
        super.requestRebind();
    }
    @Override
    public void setIsAuth(@Nullable java.lang.Boolean IsAuth) {
        // Same pattern with bit 0x4, on which only the visibility of slot 21 depends.
        this.mIsAuth = IsAuth;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.isAuth);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the bits under the lock, so a setter called while this pass runs sets
        // fresh bits and triggers another pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each variable once into a local, so the whole pass works on one consistent
        // reference even if a setter runs meanwhile.
        com.milelia.radugaskidok.models.ProductModel product = mProduct;
        // These defaults are what a null product produces: strings stay null, numbers 0 and flags
        // false. For example, a null product gives rating text "0", hides all five star views and
        // formats the price as "0 null", because String.format prints a null %s argument as
        // "null".
        java.lang.String productCurrency = null;
        int productSaleVip = 0;
        java.lang.String productName = null;
        int productRating = 0;
        java.lang.String productDescriptionText = null;
        int descriptionTextLength = 0;
        boolean productDescriptionTextIsEmpty = false;
        java.lang.String productRatingText = null;
        java.lang.String productShopINN = null;
        java.lang.String productParams = null;
        int productPrice = 0;
        java.lang.String productShopAddress = null;
        java.lang.String productShopOGRN = null;
        java.lang.String productPayment = null;
        int productSaleClassicPrice = 0;
        int productSaleClassic = 0;
        boolean productParamsEmpty = false;
        int productReviews = 0;
        int productSaleVipPrice = 0;
        java.lang.String productShopCompany = null;
        java.lang.String productDelivery = null;
        java.lang.String productShopPhone = null;
        java.lang.String productPickup = null;
        boolean productPickupEmpty = false;
        boolean productDeliveryEmpty = false;
        boolean productPaymentEmpty = false;
        boolean productRatingInt5 = false;
        boolean productRatingInt1 = false;
        boolean productRatingInt2 = false;
        boolean productRatingInt3 = false;
        boolean productRatingInt4 = false;
        java.lang.String productPriceProductCurrency = null;
        java.lang.String productSaleVipProductCurrencyProductSaleVipProductCurrency = null;
        java.lang.String productSaleClassicPriceProductCurrency = null;
        java.lang.String productReviewsProductReviews = null;
        java.lang.String productShopINNProductShopINN = null;
        java.lang.String productSaleClassicProductCurrencyProductSaleClassicProductCurrency = null;
        java.lang.String productSaleVipPriceProductCurrency = null;
        java.lang.String productShopOGRNProductShopOGRN = null;
        java.lang.String productShopPhoneProductShopPhone = null;
        int descriptionTextLengthProductDescriptionText = 0;
        java.lang.String productDescriptionTextLengthProductDescriptionText = null;
        int productDescriptionTextIsEmptyViewGONEViewVISIBLE = 0;
        int productRatingInt5ViewVISIBLEViewGONE = 0;
        int productRatingInt1ViewVISIBLEViewGONE = 0;
        int productRatingInt2ViewVISIBLEViewGONE = 0;
        int productRatingInt3ViewVISIBLEViewGONE = 0;
        int productRatingInt4ViewVISIBLEViewGONE = 0;
        int productParamsEmptyViewGONEViewVISIBLE = 0;
        int productPickupEmptyViewGONEViewVISIBLE = 0;
        int productDeliveryEmptyViewGONEViewVISIBLE = 0;
        int productPaymentEmptyViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxDelay = false;
        int delayMipmapIcDelayOnMipmapIcDelayOff = 0;
        java.lang.Boolean delay = mDelay;
        java.lang.Boolean isAuth = mIsAuth;
        boolean androidxDatabindingViewDataBindingSafeUnboxIsAuth = false;
        int isAuthVISIBLEGONE = 0;

        // Product group: runs when product was set (0x1) or everything was invalidated (0x8), and
        // skips all reads otherwise.
        if ((dirtyFlags & 0x9L) != 0) {



                if (product != null) {
                    // read product.saleVip()
                    productSaleVip = product.saleVip();
                    // read product.name
                    productName = product.name;
                    // read product.descriptionText
                    productDescriptionText = product.descriptionText;
                    // read product.price
                    productPrice = product.price;
                    // read product.shopAddress
                    productShopAddress = product.shopAddress;
                    // read product.rating
                    productRating = product.rating;
                    // read product.params
                    productParams = product.params;
                    // read product.pickup
                    productPickup = product.pickup;
                    // read product.currency
                    productCurrency = product.currency;
                    // read product.saleClassicPrice()
                    productSaleClassicPrice = product.saleClassicPrice();
                    // read product.reviews
                    productReviews = product.reviews;
                    // read product.shopINN
                    productShopINN = product.shopINN;
                    // read product.saleClassic()
                    productSaleClassic = product.saleClassic();
                    // read product.delivery
                    productDelivery = product.delivery;
                    // read product.saleVipPrice()
                    productSaleVipPrice = product.saleVipPrice();
                    // read product.shopCompany
                    productShopCompany = product.shopCompany;
                    // read product.shopOGRN
                    productShopOGRN = product.shopOGRN;
                    // read product.shopPhone
                    productShopPhone = product.shopPhone;
                    // read product.payment
                    productPayment = product.payment;
                }


                // A null description leaves length 0 and the empty flag false, so the description
                // container stays visible with null text; only a non-null empty string hides it.
                if (productDescriptionText != null) {
                    // read product.descriptionText.length()
                    descriptionTextLength = productDescriptionText.length();
                    // read product.descriptionText.isEmpty()
                    productDescriptionTextIsEmpty = productDescriptionText.isEmpty();
                }
            // The high bits ORed in here and in the later blocks only record which branch was
            // taken, in the local copy; every later test uses the masks 0x9, 0xA and 0xC, so these
            // bits do not change which views are written.
            if((dirtyFlags & 0x9L) != 0) {
                if(productDescriptionTextIsEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read Integer.toString(product.rating)
                productRatingText = java.lang.Integer.toString(productRating);


                // read product.rating >=5
                productRatingInt5 = (productRating) >= (5);
            // Each star view has its own threshold. With rating 3, the checks for 1, 2 and 3 are
            // true and those for 4 and 5 false, so slots 7, 6 and 5 are shown and slots 4 and 3
            // hidden; a rating of 0 or below hides all five, and a rating above 5 shows all five.
            if((dirtyFlags & 0x9L) != 0) {
                if(productRatingInt5) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read product.rating >=1
                productRatingInt1 = (productRating) >= (1);
            if((dirtyFlags & 0x9L) != 0) {
                if(productRatingInt1) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read product.rating >=2
                productRatingInt2 = (productRating) >= (2);
            if((dirtyFlags & 0x9L) != 0) {
                if(productRatingInt2) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }


                // read product.rating >=3
                productRatingInt3 = (productRating) >= (3);
            if((dirtyFlags & 0x9L) != 0) {
                if(productRatingInt3) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                // read product.rating >=4
                productRatingInt4 = (productRating) >= (4);
            if((dirtyFlags & 0x9L) != 0) {
                if(productRatingInt4) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


                // read product.price + " " + product.currency
                productPriceProductCurrency = java.lang.String.format("%d %s", productPrice,productCurrency);


                // read "экономия " + product.saleVip + " " + product.currency
                productSaleVipProductCurrencyProductSaleVipProductCurrency = java.lang.String.format("экономия %d %s", productSaleVip,productCurrency);


                // read product.saleClassicPrice + " " + product.currency
                productSaleClassicPriceProductCurrency = java.lang.String.format("%d %s", productSaleClassicPrice,productCurrency);


                // read "Отзывы (" + product.reviews + ")"
                productReviewsProductReviews = java.lang.String.format("Отзывы (%d)", productReviews);


                // read "ИНН " + product.shopINN
                productShopINNProductShopINN = java.lang.String.format("ИНН %s", productShopINN);


                // read "экономия " + product.saleClassic + " " + product.currency
                productSaleClassicProductCurrencyProductSaleClassicProductCurrency = java.lang.String.format("экономия %d %s", productSaleClassic,productCurrency);


                // read product.saleVipPrice + " " + product.currency
                productSaleVipPriceProductCurrency = java.lang.String.format("%d %s", productSaleVipPrice,productCurrency);


                // read "ОГРН " + product.shopOGRN
                productShopOGRNProductShopOGRN = java.lang.String.format("ОГРН %s", productShopOGRN);


                // read "Тел.: " + product.shopPhone
                productShopPhoneProductShopPhone = java.lang.String.format("Тел.: %s", productShopPhone);


                // As with the description, a null params, pickup, delivery or payment string
                // counts as not empty, so its section stays visible; only a non-null empty string
                // hides it.
                if (productParams != null) {
                    // read product.params.isEmpty()
                    productParamsEmpty = productParams.isEmpty();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(productParamsEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                if (productPickup != null) {
                    // read product.pickup.isEmpty()
                    productPickupEmpty = productPickup.isEmpty();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(productPickupEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                if (productDelivery != null) {
                    // read product.delivery.isEmpty()
                    productDeliveryEmpty = productDelivery.isEmpty();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(productDeliveryEmpty) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                if (productPayment != null) {
                    // read product.payment.isEmpty()
                    productPaymentEmpty = productPayment.isEmpty();
                }
            if((dirtyFlags & 0x9L) != 0) {
                if(productPaymentEmpty) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }


                // read Math.min(descriptionTextLength, 150)
                descriptionTextLengthProductDescriptionText = java.lang.Math.min(descriptionTextLength, 150);
                // read product.descriptionText.isEmpty() ? View.GONE : View.VISIBLE
                productDescriptionTextIsEmptyViewGONEViewVISIBLE = ((productDescriptionTextIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read product.rating >=5 ? View.VISIBLE : View.GONE
                productRatingInt5ViewVISIBLEViewGONE = ((productRatingInt5) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read product.rating >=1 ? View.VISIBLE : View.GONE
                productRatingInt1ViewVISIBLEViewGONE = ((productRatingInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read product.rating >=2 ? View.VISIBLE : View.GONE
                productRatingInt2ViewVISIBLEViewGONE = ((productRatingInt2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read product.rating >=3 ? View.VISIBLE : View.GONE
                productRatingInt3ViewVISIBLEViewGONE = ((productRatingInt3) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read product.rating >=4 ? View.VISIBLE : View.GONE
                productRatingInt4ViewVISIBLEViewGONE = ((productRatingInt4) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read product.params.isEmpty() ? View.GONE : View.VISIBLE
                productParamsEmptyViewGONEViewVISIBLE = ((productParamsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read product.pickup.isEmpty() ? View.GONE : View.VISIBLE
                productPickupEmptyViewGONEViewVISIBLE = ((productPickupEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read product.delivery.isEmpty() ? View.GONE : View.VISIBLE
                productDeliveryEmptyViewGONEViewVISIBLE = ((productDeliveryEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read product.payment.isEmpty() ? View.GONE : View.VISIBLE
                productPaymentEmptyViewGONEViewVISIBLE = ((productPaymentEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));

                // Cuts the description to at most 150 chars: a 200-char text shows its first 150,
                // a 40-char text shows whole, and an empty text gives "" while its container is
                // hidden; a null text stays null.
                if (productDescriptionText != null) {
                    // read product.descriptionText.substring(0, Math.min(descriptionTextLength, 150))
                    productDescriptionTextLengthProductDescriptionText = productDescriptionText.substring(0, descriptionTextLengthProductDescriptionText);
                }
        }
        // Delay group: runs for delay (0x2) or a full invalidate (0x8). safeUnbox turns a null
        // Boolean into false, so an unset or null delay shows ic_delay_off.
        if((dirtyFlags & 0xAL) != 0) {

                // read ViewDataBinding.safeUnbox(delay)
                androidxDatabindingViewDataBindingSafeUnboxDelay = androidx.databinding.ViewDataBinding.safeUnbox(delay);
            if((dirtyFlags & 0xAL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxDelay) {
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                }
            }


                // read ViewDataBinding.safeUnbox(delay) ? @mipmap/ic_delay_on : @mipmap/ic_delay_off
                delayMipmapIcDelayOnMipmapIcDelayOff = ((androidxDatabindingViewDataBindingSafeUnboxDelay) ? (R.mipmap.ic_delay_on) : (R.mipmap.ic_delay_off));
        }
        // isAuth group, mask 0x4 or 0x8; a null isAuth unboxes to false, so slot 21 stays hidden
        // until isAuth is true.
        if((dirtyFlags & 0xCL) != 0) {

            // read ViewDataBinding.safeUnbox(isAuth)
            androidxDatabindingViewDataBindingSafeUnboxIsAuth = androidx.databinding.ViewDataBinding.safeUnbox(isAuth);
        if((dirtyFlags & 0xCL) != 0) {
            if(androidxDatabindingViewDataBindingSafeUnboxIsAuth) {
                    dirtyFlags |= 0x2000000L;
            }
            else {
                    dirtyFlags |= 0x1000000L;
            }
        }


            // read ViewDataBinding.safeUnbox(isAuth) ? View.VISIBLE : View.GONE
            isAuthVISIBLEGONE = ((androidxDatabindingViewDataBindingSafeUnboxIsAuth) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Writes every product-derived view in one batch. The formatted strings above use
        // String.format with the default locale, so price 1500 with currency "EUR" gives "1500
        // EUR", and a savings value of 200 gets the same currency after the word prefix.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, productSaleClassicPriceProductCurrency);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, productSaleClassicProductCurrencyProductSaleClassicProductCurrency);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, productSaleVipPriceProductCurrency);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, productSaleVipProductCurrencyProductSaleVipProductCurrency);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView14, productReviewsProductReviews);
            // Slot 15 follows the description; slots 17 to 20 follow params, delivery, pickup and
            // payment in that order, which differs from the order in which they were computed.
            this.mboundView15.setVisibility(productDescriptionTextIsEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView16, productDescriptionTextLengthProductDescriptionText);
            this.mboundView17.setVisibility(productParamsEmptyViewGONEViewVISIBLE);
            this.mboundView18.setVisibility(productDeliveryEmptyViewGONEViewVISIBLE);
            this.mboundView19.setVisibility(productPickupEmptyViewGONEViewVISIBLE);
            // The rating text comes from Integer.toString, so it does not depend on the locale,
            // unlike the String.format values.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, productRatingText);
            this.mboundView20.setVisibility(productPaymentEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView22, productShopCompany);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView23, productShopAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView24, productShopPhoneProductShopPhone);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView25, productShopINNProductShopINN);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView26, productShopOGRNProductShopOGRN);
            // The star views run in reverse: slot 3 needs rating 5 and slot 7 needs rating 1.
            this.mboundView3.setVisibility(productRatingInt5ViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(productRatingInt4ViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(productRatingInt3ViewVISIBLEViewGONE);
            this.mboundView6.setVisibility(productRatingInt2ViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(productRatingInt1ViewVISIBLEViewGONE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, productName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, productPriceProductCurrency);
        }
        if ((dirtyFlags & 0xCL) != 0) {

            // Only the isAuth group writes slot 21, so setting product or delay alone never
            // changes its visibility.
            this.mboundView21.setVisibility(isAuthVISIBLEGONE);
        }
        // Only delay (0x2) or a full invalidate updates the icon; setting product leaves it as it
        // is.
        if ((dirtyFlags & 0xAL) != 0) {

            // the value is a mipmap resource id, so it is loaded as an image resource
            this.shopProducrDelay.setImageResource(delayMipmapIcDelayOnMipmapIcDelayOff);
        }
    }

    /**
     * With a local field count of 0 no observable is registered, so there is no field whose change
     * should trigger a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
