/*
 * Provides the typed binding for the card-check layout. It holds the EditText whose id is
 * checkCardNum and the bindable CardInfoModel, and it leaves setCard to a subclass that stores the
 * model and schedules a rebind. Static factories either inflate R.layout.layout_check_card or
 * attach to a view that already holds it. The short overloads fill in DataBindingUtil's default
 * component and delegate to the deprecated ones that take it as an Object.
 */
package com.milelia.radugaskidok.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.CardInfoModel;

public abstract class LayoutCheckCardBinding extends ViewDataBinding {
  /**
   * The subclass constructor hands this input view in from its binding slots, and because the
   * field is final it stays fixed for the life of the binding.
   */
  @NonNull
  public final EditText checkCardNum;

  /**
   * Holds the last value given to setCard; it is null until the first call, and getCard returns it
   * as stored.
   */
  @Bindable
  protected CardInfoModel mCard;

  protected LayoutCheckCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText checkCardNum) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkCardNum = checkCardNum;
  }

  public abstract void setCard(@Nullable CardInfoModel card);

  @Nullable
  public CardInfoModel getCard() {
    return mCard;
  }

  @NonNull
  public static LayoutCheckCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @NonNull
  @Deprecated
  public static LayoutCheckCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutCheckCardBinding>inflateInternal(inflater, R.layout.layout_check_card, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutCheckCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @NonNull
  @Deprecated
  public static LayoutCheckCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a hierarchy itself.
    return ViewDataBinding.<LayoutCheckCardBinding>inflateInternal(inflater, R.layout.layout_check_card, null, false, component);
  }

  @NonNull
  public static LayoutCheckCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated use {@link #bind(View)}
   */
  @NonNull
  @Deprecated
  public static LayoutCheckCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from layout_check_card, since bind is given that
    // layout id to match against.
    return (LayoutCheckCardBinding)bind(component, view, R.layout.layout_check_card);
  }
}
