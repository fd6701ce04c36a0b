/*
 * Shows the user's deferred products, whose ids are kept as the keys of a JSON object stored in
 * the "user_delay_products" preference. On create the ids are turned into a query for the shop
 * products endpoint, and onLoadFinished appends the parsed products to the list the adapter shows.
 * The right navigation button toggles an edit mode that the activity shares with the adapter
 * through its isEdit flag. Leaving edit mode by that button removes every product whose select
 * flag is set from the stored object, saves it and reloads. Tapping a row opens the product.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ShopDelayAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDelayActivity extends BaseActivity {

    Context thisContext;
    ListView products;
    ShopDelayAdapter adapter;
    ArrayList<ProductModel> models;

    /**
     * Parsed deferred products; each key is a product id as decimal text, which matches the key
     * built from model.ident on removal.
     */
    JSONObject delay;
    /**
     * Mirrors adapter.isEdit; both are always set together so the rows and the navigation buttons
     * agree on the mode.
     */
    boolean isEdit;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Отложенные");
        setNavBarRightButton(Types.NavBarButtonType.Delete);

        String delay_products = loadStringPref("user_delay_products");
        delay = UserModel.getShopDelayProducts(delay_products);

        LinearLayout layout = (LinearLayout)lInflater.inflate(R.layout.layout_shop_delay, content, false);
        content.addView(layout);

        products = (ListView)layout.findViewById(R.id.shopDelayProducts);

        models = new ArrayList<>();

        adapter = new ShopDelayAdapter(this, models);
        adapter.selectOnClickListener = selectOnClickListener;

        products.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        products.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProductModel model = (ProductModel)adapter.getItem(position);
                showProduct(model);
            }
        });

        productsLoad();
    }

    protected void onResume() {
        super.onResume();
    }

    // Navigation bar button click
    public void onNavBarLeftButtonClick(View view){
        // In edit mode Back only leaves edit mode and removes nothing; the select flags stay on
        // the models until the next reload replaces them.
        if (isEdit){
            isEdit = false;
            adapter.isEdit = isEdit;
            adapter.notifyDataSetChanged();
        }else {
            super.onNavBarLeftButtonClick(view);
        }
    }

    public void onNavBarRightButtonClick(View view){
        // With nothing listed there is nothing to edit, so edit mode is never entered.
        if (models.size() == 0) return;

        if (isEdit){
            isEdit = false;
            adapter.isEdit = isEdit;
            for (ProductModel model : models){
                if (model.select){
                    // Keys are the decimal id, so ident 40 removes key "40".
                    String key = String.format("%d", model.ident);
                    delay.remove(key);
                }
            }
            // The preference is rewritten before productsLoad, which then builds its ids from the
            // already trimmed delay object.
            saveStringPref("user_delay_products", delay.toString());
            productsLoad();
        }else {
            isEdit = true;
            adapter.isEdit = isEdit;
        }
        adapter.notifyDataSetChanged();
    }

    // Button actions
    View.OnClickListener selectOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The row's tag is read as its index into models, so the tag must be an Integer
            // position.
            int pos = (int)v.getTag();
            ProductModel model = models.get(pos);
            model.select = !model.select;
            adapter.notifyDataSetChanged();
        }
    };

    // Loader
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // Products
        if (loader.getId() == Constants.REQUEST_SHOP_PRODUCTS) {
            ArrayList<ProductModel> mm = ProductModel.getModels(data);
            // Appends rather than replaces; productsLoad clears models before each request, so a
            // reload does not duplicate rows.
            models.addAll(mm);
            adapter.notifyDataSetChanged();
        }
    }

    // Data fetching
    private void productsLoad(){
        // Clearing first means that when no ids remain the list ends empty and no request is made.
        models.clear();
        // Get IDs
        String params = "";
        JSONArray array = delay.names();
        if (array != null) {
            try {
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    // Each key adds one "ids[]=" pair with a trailing ampersand; keys "12" and
                    // "40" give "ids[]=12&ids[]=40&", and the sort pair below completes it as
                    // "ids[]=12&ids[]=40&priceSort=DESC".
                    params = String.format("%sids[]=%s&", params, array.getString(i));
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (params.isEmpty()) return;

        loadIndicator.setVisibility(View.VISIBLE);

        Bundle b = new Bundle();
        b.putString("url_key", "shop_api/json_products");
        b.putString("url_array_params", String.format("%spriceSort=%s", params, "DESC"));

        // initLoader would reuse a loader still kept under this id with its old arguments, so it
        // is destroyed first to take the new bundle; forceLoad then starts the fetch.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_PRODUCTS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_PRODUCTS, b, ShopDelayActivity.this).forceLoad();
    }
}
