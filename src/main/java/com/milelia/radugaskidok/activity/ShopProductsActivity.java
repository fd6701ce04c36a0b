/*
 * Shows a shop's products in pages together with the shop's categories, filled by loaders.
 * onCreate takes the shop's user id and name from the intent, builds a ShopCategoryAdapter over
 * two shared lists, hands it the click listeners, clears the stored filter and then starts the
 * first product and category loads. Each product page is requested with loader id 17500 +
 * pageNumber. onLoadFinished appends that page's results and marks the page done in connections,
 * which gates the "more" button. Picking a category, or resuming after a filter change, resets
 * paging and reloads from page 1. Delayed products are kept as a JSON object in a string
 * preference, keyed by product id, and are toggled by the delay button.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ShopCategoryAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.RubricModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for lInflater, content, loadIndicator and the preference helpers, and is
 * passed as the loader callback to initLoader.
 */
public class ShopProductsActivity extends BaseActivity {

    Context thisContext;
    ListView products;
    ArrayList<ProductModel> productsModels;
    ArrayList<RubricModel> categoriesModels;

    int userIdent;
    int pageNumber;
    int categoryIdent = 0;

    /**
     * Maps a page number to whether its load has finished: false when the page is requested, true
     * once onLoadFinished accepts its data.
     */
    HashMap<Integer, Boolean> connections;

    ShopCategoryAdapter adapter;

    //region Product callbacks

    View.OnClickListener productOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The view's tag is read as an index into productsModels.
            int tag = (int) v.getTag();
            ProductModel pm = productsModels.get(tag);
            showProduct(pm);
        }
    };

    View.OnClickListener productsMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Advances only when the current page has finished loading and at least one product is
            // shown. Example: with {1:true}, a click moves to page 2 and productsLoad stores
            // {2:false}, so further clicks are ignored until page 2 arrives.
            if (connections.get(pageNumber) && productsModels.size() > 0) {
                ++pageNumber;
                productsLoad();
                TextView tvMore = ((TextView) v.findViewById(R.id.shopMore));
                tvMore.setText("Загрузка...");
            }
        }
    };

    View.OnClickListener productDelayOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            ProductModel pm = productsModels.get(tag);
            changeDelayIcon(pm.ident, v);
        }
    };

    //endregion

    //region Category callbacks

    View.OnClickListener categoryOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (int) v.getTag();
            RubricModel rm = categoriesModels.get(tag);
            // Leaves the all-categories view and restarts paging at page 1, emptying the list
            // first so products from the previous category don't mix with the new ones.
            adapter.isAllCategories = false;
            categoryIdent = rm.ident;
            pageNumber = 1;
            connections.clear();
            productsModels.clear();
            adapter.notifyDataSetChanged();
            adapter.categoryName = rm.name;
            productsLoad();
        }
    };
    View.OnClickListener categoriesMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches the adapter to showing every category.
            adapter.isAllCategories = true;
            adapter.notifyDataSetChanged();
        }
    };

    //endregion

    //region OnCreate

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        Intent intent = getIntent();
        userIdent = intent.getIntExtra("userIdent", 0);
        String nameShop = intent.getStringExtra("nameShop");

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(nameShop);
        setNavBarRightButton(Types.NavBarButtonType.ShopFilter);

        pageNumber = 1;
        connections = new HashMap<>();
        // Page 1 counts as pending before any load has run.
        connections.put(pageNumber, false);

        LinearLayout temp = (LinearLayout) lInflater.inflate(R.layout.layout_shop_sub_category, content, false);
        content.addView(temp);

        products = (ListView) temp.findViewById(R.id.shopSubCategoryProducts);
        productsModels = new ArrayList<>();
        categoriesModels = new ArrayList<>();
        adapter = new ShopCategoryAdapter(this, productsModels, categoriesModels);
        adapter.categoryName = "Все товары";
        products.setAdapter(adapter);

        adapter.productOnClickListener = productOnClickListener;
        adapter.productDelayOnClickListener = productDelayOnClickListener;
        adapter.productsMoreOnClickListener = productsMoreOnClickListener;
        adapter.categoryOnClickListener = categoryOnClickListener;
        adapter.categoryMoreOnClickListener = categoriesMoreOnClickListener;

        adapter.notifyDataSetChanged();

        // Drops any filter left over from an earlier visit, so the first load is unfiltered.
        saveStringPref("shop_filter_param", null);

        // Runs before the first load so rows are drawn with the current delay state.
        setDelayToAdapter();

        productsLoad();
        categoriesLoad();
    }

    //endregion

    //region Delay

    protected JSONObject getDelayProducts()
    {
        String jsProduct = loadStringPref("user_delay_products");
        return UserModel.getShopDelayProducts(jsProduct);
    }
    protected void setDelayToAdapter()
    {
        adapter.jsonDelay = getDelayProducts();
    }
    protected void changeDelayIcon(int ident, View v)
    {
        ImageButton ivDelay = (ImageButton) v;
        boolean delay = setDelayProduct(ident);
        if (delay) {
            Toast.makeText(this, "Товар добавлен в отложенные", Toast.LENGTH_LONG).show();
            ivDelay.setImageResource(R.mipmap.ic_delay_on);
        } else {
            Toast.makeText(this, "Товар удален из отложенных", Toast.LENGTH_LONG).show();
            ivDelay.setImageResource(R.mipmap.ic_delay_off);
        }
        // getDelayProducts parses a fresh object from the preference, so the adapter has to be
        // given the new copy.
        setDelayToAdapter();
    }

    protected boolean setDelayProduct(int ident)
    {
        // The key is the decimal id, for example ident 42 gives "42".
        String skey = String.format("%d", ident);
        boolean delay = true;
        JSONObject jsonDelay = getDelayProducts();
        try {
            // A missing key means the product isn't delayed yet, so it is added with the id as its
            // value and true is returned. A present key is removed and false is returned. If a
            // JSONException occurs, nothing is saved and false is returned.
            if (jsonDelay.isNull(skey)) {
                jsonDelay.put(skey, ident);
            } else {
                jsonDelay.remove(skey);
                delay = false;
            }
            saveDelayProducts(jsonDelay);
        } catch (JSONException e) {
            e.printStackTrace();
            delay = false;
        }
        return delay;
    }
    protected void saveDelayProducts(JSONObject jsonDelay)
    {
        saveStringPref("user_delay_products", jsonDelay.toString());
    }

    //endregion

    @Override
    protected void onResume() {
        super.onResume();
        setDelayToAdapter();
        // When the flag is true, the list is cleared and reloaded from page 1 using the current
        // stored filter.
        boolean reload = loadBoolPref("shop_filter_change");
        if (reload) {
            pageNumber = 1;
            productsModels.clear();
            adapter.notifyDataSetChanged();
            connections.clear();
            connections.put(pageNumber, false);
            productsLoad();
        }
        // The flag is reset on every resume, so each filter change triggers only one reload.
        saveBoolPref("shop_filter_change", false);
    }

    //region loaders and onLoadFinished

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
    	loadIndicator.setVisibility(View.GONE);
        // Category results are appended. categoriesLoad is only called from onCreate, so the list
        // is filled once.
        if (loader.getId() == Constants.REQUEST_SHOP_CATEGORIES) {
            ArrayList<RubricModel> temp = RubricModel.getModels(thisContext, data);
            categoriesModels.addAll(temp);
            adapter.notifyDataSetChanged();
        } else if (loader.getId() == pageNumber + 17500) {
            connections.put(pageNumber, true);
            ArrayList<ProductModel> temp = ProductModel.getModels(data);
            productsModels.addAll(temp);
            adapter.notifyDataSetChanged();
        }
    }

    private void productsLoad() {
        // Marks the page pending, which blocks the "more" button until the page arrives.
        connections.put(pageNumber, false);
        // The indicator is shown only for the first page. onLoadFinished hides it.
        if (pageNumber == 1) {
            loadIndicator.setVisibility(View.VISIBLE);
        }

        String params = loadStringPref("shop_filter_param");
        JSONObject filterObject = UserModel.getShopObjects(params);
        JSONArray names = filterObject.names();
        // Builds "&name=value" pieces that are appended after categoryId. Only companyRating,
        // priceFrom and priceTo are used, each only when its value is positive. Example: rating 4
        // and priceTo 500 give "&companyRating=4&priceTo=500", in the order returned by names(). A
        // JSONException stops the loop but keeps what was already built.
        String filter = "";
        if (names != null) {
            try {
                int count = names.length();
                for (int i = 0; i < count; ++i) {
                    String aname = names.getString(i);
                    if (aname.equals("companyRating")) {
                        int rating = filterObject.getInt(aname);
                        if (rating > 0) {
                            filter = String.format("%s&companyRating=%d", filter, rating);
                        }
                    } else if (aname.equals("priceFrom")) {
                        int price = filterObject.getInt(aname);
                        if (price > 0) {
                            filter = String.format("%s&priceFrom=%d", filter, price);
                        }
                    } else if (aname.equals("priceTo")) {
                        int price = filterObject.getInt(aname);
                        if (price > 0) {
                            filter = String.format("%s&priceTo=%d", filter, price);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Bundle qBundle = new Bundle ();
        qBundle.putString("url_key", "shop_api/json_products");
        // The page size is 12 and offset receives pageNumber itself. Example: page 2, user 7,
        // category 0, no filter and city 1 give
        // "limit=12&offset=2&userId=7&categoryId=0&cityId=1".
        qBundle.putString("url_array_params", String.format("limit=%d&offset=%d" +
                "&userId=%d&categoryId=%d%s&cityId=%d", 12, pageNumber, userIdent, categoryIdent, filter,
                loadIntPref("city_ident")));
        // each products page gets its own loader id
        int loderId = 17500 + pageNumber;
        // Destroying first makes initLoader create a new loader with this bundle instead of
        // reusing an existing one with the same id. forceLoad then starts the request.
        getLoaderManager ().destroyLoader(loderId);
        getLoaderManager().initLoader (loderId, qBundle, this).forceLoad();
    }

    private void categoriesLoad() {
        Bundle qBundle = new Bundle();
        qBundle.putString("url_key", "shop_api/json_categories");
        qBundle.putString("url_array_params", String.format("shopIdent=%d", userIdent));
        // Same destroy-then-init pattern, so each call uses the fresh bundle.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_CATEGORIES);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_CATEGORIES, qBundle, this).forceLoad();
    }

    //endregion

    @Override
    public void onNavBarRightButtonClick(View v) {
        // Opens the filter screen with category 0. The changes it makes are picked up in onResume
        // through the shop_filter_change flag.
        Intent intent = new Intent(thisContext, ShopFiltersActivity.class);
        intent.putExtra("identCategory", 0);
        startActivity(intent);
    }

}
