/*
 * Connects this app's layout resource ids to their binding classes for Android data binding. A
 * layout id is first turned into a local number from 1 to 8 through INTERNAL_LAYOUT_ID_LOOKUP. The
 * root view's tag is then compared with the expected "layout/<name>_0" string before the matching
 * binding is built. getLayoutId goes the other way, from a tag string to a resource id, and
 * convertBrIdToString turns BR ids back into property names. collectDependencies adds the base
 * adapters mapper to the set of mappers offered to the framework.
 */
package com.milelia.radugaskidok;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.milelia.radugaskidok.databinding.LayoutCheckCardBindingImpl;
import com.milelia.radugaskidok.databinding.LayoutCheckoutBindingImpl;
import com.milelia.radugaskidok.databinding.LayoutShopOrderCompanyBindingImpl;
import com.milelia.radugaskidok.databinding.LayoutShopOrderUserBindingImpl;
import com.milelia.radugaskidok.databinding.LayoutShopProductBindingImpl;
import com.milelia.radugaskidok.databinding.LayoutUserReviewCompanyBindingImpl;
import com.milelia.radugaskidok.databinding.LayoutUserReviewProductBindingImpl;
import com.milelia.radugaskidok.databinding.ReviewProductHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key. A result of 0
   * therefore means the layout is not one of this class's layouts.
   */
  private static final int LAYOUT_LAYOUTCHECKCARD = 1;

  private static final int LAYOUT_LAYOUTCHECKOUT = 2;

  private static final int LAYOUT_LAYOUTSHOPORDERCOMPANY = 3;

  private static final int LAYOUT_LAYOUTSHOPORDERUSER = 4;

  private static final int LAYOUT_LAYOUTSHOPPRODUCT = 5;

  private static final int LAYOUT_LAYOUTUSERREVIEWCOMPANY = 6;

  private static final int LAYOUT_LAYOUTUSERREVIEWPRODUCT = 7;

  private static final int LAYOUT_REVIEWPRODUCTHEADER = 8;

  /**
   * Keys are R.layout ids and values are the local numbers above. The capacity of 8 matches the
   * eight entries put in the static block.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    // Each layout added here also needs a case in getDataBinder and a tag entry in
    // InnerLayoutIdLookup. Without them the layout either falls through to null or cannot be found
    // by its tag.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_check_card, LAYOUT_LAYOUTCHECKCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_checkout, LAYOUT_LAYOUTCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_shop_order_company, LAYOUT_LAYOUTSHOPORDERCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_shop_order_user, LAYOUT_LAYOUTSHOPORDERUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_shop_product, LAYOUT_LAYOUTSHOPPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_user_review_company, LAYOUT_LAYOUTUSERREVIEWCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_user_review_product, LAYOUT_LAYOUTUSERREVIEWPRODUCT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.review_product_header, LAYOUT_REVIEWPRODUCTHEADER);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id that is not in the table gives 0. It skips the whole block and returns null,
    // which means this mapper has no binding for that layout.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a view with no tag throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTCHECKCARD: {
          // Only the exact "_0" tag is accepted. For example, a layout_check_card view tagged
          // "layout/layout_check_card_1" matches the case but fails this equals check, so it
          // reaches the IllegalArgumentException below.
          if ("layout/layout_check_card_0".equals(tag)) {
            return new LayoutCheckCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_check_card is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCHECKOUT: {
          if ("layout/layout_checkout_0".equals(tag)) {
            return new LayoutCheckoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_checkout is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSHOPORDERCOMPANY: {
          if ("layout/layout_shop_order_company_0".equals(tag)) {
            return new LayoutShopOrderCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_shop_order_company is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSHOPORDERUSER: {
          if ("layout/layout_shop_order_user_0".equals(tag)) {
            return new LayoutShopOrderUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_shop_order_user is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTSHOPPRODUCT: {
          if ("layout/layout_shop_product_0".equals(tag)) {
            return new LayoutShopProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_shop_product is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERREVIEWCOMPANY: {
          if ("layout/layout_user_review_company_0".equals(tag)) {
            return new LayoutUserReviewCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_review_company is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTUSERREVIEWPRODUCT: {
          if ("layout/layout_user_review_product_0".equals(tag)) {
            return new LayoutUserReviewProductBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_user_review_product is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWPRODUCTHEADER: {
          if ("layout/review_product_header_0".equals(tag)) {
            return new ReviewProductHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for review_product_header is invalid. Received: " + tag);
        }
      }
    }
    // Only unknown layout ids get here, because each of the eight local numbers has a case that
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before any lookup. This also keeps views[0] below from
    // failing.
    if (views == null || views.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked for null. No case builds a binding
    // in this overload, so a tagged view still ends in null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, because a missing map entry is turned into 0
    // below.
    if (tag == null) {
      return 0;
    }
    // InnerLayoutIdLookup is a nested class, so its map is built only when this line first runs.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so any id outside 0 to 15 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The name is fully qualified because that mapper has the same simple name as this class.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Each key equals the BR constant with the same name, and the capacity of 16 covers ids 0 to
     * 15.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(16);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "address");
      sKeys.put(2, "card");
      sKeys.put(3, "contactEmail");
      sKeys.put(4, "contactLastName");
      sKeys.put(5, "contactName");
      sKeys.put(6, "contactPhone");
      sKeys.put(7, "count");
      sKeys.put(8, "delay");
      sKeys.put(9, "isAuth");
      sKeys.put(10, "isContact");
      sKeys.put(11, "isSale");
      sKeys.put(12, "order");
      sKeys.put(13, "product");
      sKeys.put(14, "rating");
      sKeys.put(15, "review");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Keys are the exact tag strings that getDataBinder accepts, and values are the matching
     * R.layout ids, so this map is the reverse of that tag check.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/layout_check_card_0", R.layout.layout_check_card);
      sKeys.put("layout/layout_checkout_0", R.layout.layout_checkout);
      sKeys.put("layout/layout_shop_order_company_0", R.layout.layout_shop_order_company);
      sKeys.put("layout/layout_shop_order_user_0", R.layout.layout_shop_order_user);
      sKeys.put("layout/layout_shop_product_0", R.layout.layout_shop_product);
      sKeys.put("layout/layout_user_review_company_0", R.layout.layout_user_review_company);
      sKeys.put("layout/layout_user_review_product_0", R.layout.layout_user_review_product);
      sKeys.put("layout/review_product_header_0", R.layout.review_product_header);
    }
  }
}
