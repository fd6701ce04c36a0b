/*
 * Declares the typed binding for the checkout layout. It holds three input fields and seven option
 * rows from the layout, plus bindable values for sign-in state, contact details and a delivery
 * address. Each setter is abstract so a subclass decides how a new value is stored and shown,
 * while the getters return the stored fields directly. Static factories inflate
 * R.layout.layout_checkout or attach to a view already built from it, and the short overloads
 * supply DataBindingUtil's default component.
 */
package com.milelia.radugaskidok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.UserAddressModel;

public abstract class LayoutCheckoutBinding extends ViewDataBinding {
  @NonNull
  public final EditText checkoutAddressBottomLine;

  @NonNull
  public final EditText checkoutAddressTopLine;

  /**
   * The four delivery rows and, further down, the three payment rows are exposed as plain views;
   * nothing in this class links them to any bound value.
   */
  @NonNull
  public final LinearLayout checkoutDeliveryCheck1;

  @NonNull
  public final LinearLayout checkoutDeliveryCheck2;

  @NonNull
  public final LinearLayout checkoutDeliveryCheck3;

  @NonNull
  public final LinearLayout checkoutDeliveryCheck4;

  @NonNull
  public final EditText checkoutMessage;

  @NonNull
  public final LinearLayout checkoutPaymentCheck1;

  @NonNull
  public final LinearLayout checkoutPaymentCheck2;

  @NonNull
  public final LinearLayout checkoutPaymentCheck3;

  /**
   * Stays false until a subclass's setIsAuth stores a value; mIsContact follows the same rule.
   */
  @Bindable
  protected boolean mIsAuth;

  @Bindable
  protected boolean mIsContact;

  /**
   * The contact strings and the address start as null, and their getters return null until the
   * matching setter stores a value.
   */
  @Bindable
  protected String mContactName;

  @Bindable
  protected String mContactLastName;

  @Bindable
  protected String mContactPhone;

  @Bindable
  protected String mContactEmail;

  @Bindable
  protected UserAddressModel mAddress;

  /**
   * The subclass passes views already located in the inflated layout; several parameters share a
   * type, so a swapped argument would still compile while wiring the wrong view.
   */
  protected LayoutCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText checkoutAddressBottomLine, EditText checkoutAddressTopLine,
      LinearLayout checkoutDeliveryCheck1, LinearLayout checkoutDeliveryCheck2,
      LinearLayout checkoutDeliveryCheck3, LinearLayout checkoutDeliveryCheck4,
      EditText checkoutMessage, LinearLayout checkoutPaymentCheck1,
      LinearLayout checkoutPaymentCheck2, LinearLayout checkoutPaymentCheck3) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.checkoutAddressBottomLine = checkoutAddressBottomLine;
    this.checkoutAddressTopLine = checkoutAddressTopLine;
    this.checkoutDeliveryCheck1 = checkoutDeliveryCheck1;
    this.checkoutDeliveryCheck2 = checkoutDeliveryCheck2;
    this.checkoutDeliveryCheck3 = checkoutDeliveryCheck3;
    this.checkoutDeliveryCheck4 = checkoutDeliveryCheck4;
    this.checkoutMessage = checkoutMessage;
    this.checkoutPaymentCheck1 = checkoutPaymentCheck1;
    this.checkoutPaymentCheck2 = checkoutPaymentCheck2;
    this.checkoutPaymentCheck3 = checkoutPaymentCheck3;
  }

  /**
   * The concrete binding defines how a new value is stored and reflected in the views, and
   * getIsAuth only returns the stored field.
   */
  public abstract void setIsAuth(boolean IsAuth);

  public boolean getIsAuth() {
    return mIsAuth;
  }

  public abstract void setIsContact(boolean IsContact);

  public boolean getIsContact() {
    return mIsContact;
  }

  public abstract void setContactName(@Nullable String ContactName);

  @Nullable
  public String getContactName() {
    return mContactName;
  }

  public abstract void setContactLastName(@Nullable String ContactLastName);

  @Nullable
  public String getContactLastName() {
    return mContactLastName;
  }

  public abstract void setContactPhone(@Nullable String ContactPhone);

  @Nullable
  public String getContactPhone() {
    return mContactPhone;
  }

  public abstract void setContactEmail(@Nullable String ContactEmail);

  @Nullable
  public String getContactEmail() {
    return mContactEmail;
  }

  public abstract void setAddress(@Nullable UserAddressModel Address);

  @Nullable
  public UserAddressModel getAddress() {
    return mAddress;
  }

  @NonNull
  public static LayoutCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static LayoutCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes attachToRoot through unchanged, so with false the caller must add the returned root
    // view to root itself.
    return ViewDataBinding.<LayoutCheckoutBinding>inflateInternal(inflater, R.layout.layout_checkout, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static LayoutCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the returned root is detached and the caller has to place it
    // in a hierarchy.
    return ViewDataBinding.<LayoutCheckoutBinding>inflateInternal(inflater, R.layout.layout_checkout, null, false, component);
  }

  @NonNull
  public static LayoutCheckoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #bind(View)}
   */
  @NonNull
  @Deprecated
  public static LayoutCheckoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from layout_checkout, since bind is given
    // that layout id.
    return (LayoutCheckoutBinding)bind(component, view, R.layout.layout_checkout);
  }
}
