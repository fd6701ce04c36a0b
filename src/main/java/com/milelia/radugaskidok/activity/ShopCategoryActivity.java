/*
 * Shows one shop category as a list of its child categories followed by paged products, plus a
 * separate paged search list that replaces it while a submitted query is active. onCreate builds
 * both lists and adapters, hands the adapters the click listeners held in fields, and starts the
 * product and child-category requests. onLoadFinished sorts the results by loader id: 17500 plus
 * the page for products, 35000 plus the page for search, and a constant for categories. Deferred
 * product ids are kept as a JSON object in a string preference and re-read into both adapters on
 * create, on resume and after each toggle.
 */
package com.milelia.radugaskidok.activity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ShopCategoryAdapter;
import com.milelia.radugaskidok.adapters.ShopMainSearchAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.RubricModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/* подкатегории */

public class ShopCategoryActivity extends BaseActivity {

    /**
     * Defaults to 0 when the extra is missing; sent as categoryId for products and as parentIdent
     * for child categories.
     */
    int identCategory;
    String nameCategory;

    ListView products, productsSearch;
    ShopCategoryAdapter adapter;
    ShopMainSearchAdapter searchAdapter;
    ArrayList<ProductModel> productsModels, searchModels;
    ArrayList<RubricModel> categoriesModels;

    Context thisContext;

    /**
     * Maps a page number to whether that page's result has arrived; the "more" handlers advance
     * only when the current page is marked true, so taps during a load do nothing.
     */
    HashMap<Integer, Boolean> connections, searchConnections;

    /**
     * Both start at 1 and serve both as the request offset and as part of the loader id.
     */
    int pageNumber, searchPageNumber;
    SearchView searchView;
    /**
     * Last submitted query; empty means no search is active, which the close handler checks before
     * switching lists back.
     */
    String search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        Intent intent = getIntent();
        identCategory = intent.getIntExtra("identCategory",0);
        nameCategory = intent.getStringExtra("nameCategory");

        /* кнопка назад */
        setNavBarLeftButton(Types.NavBarButtonType.Back);

        /* поиск */
        setNavBarSearch();

        pageNumber = 1;
        searchPageNumber = 1;
        search = "";

        connections = new HashMap<Integer, Boolean>();
        // Seeding page 1 keeps connections.get(pageNumber) non-null, since the more handler
        // unboxes it directly and a null would throw.
        connections.put(pageNumber, false);

        searchConnections = new HashMap<Integer, Boolean>();
        searchConnections.put(searchPageNumber, false);

        LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_shop_category, content, false);
        content.addView(layout);

        products = (ListView) layout.findViewById(R.id.shopCategoryProducts);
        productsSearch = (ListView) layout.findViewById(R.id.shopCategorySearch);

        // The product list is shown first; the search list stays hidden until a query is
        // submitted.
        products.setVisibility(View.VISIBLE);
        productsSearch.setVisibility(View.GONE);

        /* header of products */
        LinearLayout headerProducts = (LinearLayout) getLayoutInflater().inflate(R.layout.shop_category_name,null);
        TextView nameField = (TextView) headerProducts.findViewById(R.id.shopCategoryName);
        nameField.setText("Уточните категорию");
        products.addHeaderView(headerProducts);

        /* список */
        productsModels = new ArrayList<ProductModel>();
        categoriesModels = new ArrayList<RubricModel>();

        // The adapter receives the same list objects that onLoadFinished later appends to, so
        // notifyDataSetChanged is enough to show new rows.
        adapter = new ShopCategoryAdapter(this,productsModels,categoriesModels);
        adapter.categoryName = nameCategory;
        // Starts with categories collapsed; only categoriesMoreOnClickListener sets this to true.
        adapter.isAllCategories = false;

        products.setAdapter(adapter);

        adapter.productOnClickListener = productOnClickListener;
        adapter.productDelayOnClickListener = productDelayOnClickListener;
        adapter.productsMoreOnClickListener = productsMoreOnClickListener;
        adapter.categoryOnClickListener = categoryOnClickListener;
        adapter.categoryMoreOnClickListener = categoriesMoreOnClickListener;

        adapter.notifyDataSetChanged();

        /* поиск */
        searchModels = new ArrayList<ProductModel>();

        // Both adapters must exist before the later setDelayToAdapter call, because it assigns the
        // deferred JSON to each of them.
        searchAdapter = new ShopMainSearchAdapter(this,searchModels);

        searchAdapter.objectsOnClickListener = searchProductOnClickListener;
        searchAdapter.objectsDelayOnClickListener = searchProductDelayOnClickListener;
        searchAdapter.objectsMoreOnClickListener = searchProductsMoreOnClickListener;

        productsSearch.setAdapter(searchAdapter);

        searchAdapter.notifyDataSetChanged();

        /* отложенные товары */
        setDelayToAdapter();

        searchView = (SearchView) findViewById(R.id.navBarSearch);

        // Looks up the platform's search text field by resource name so its text and hint can be
        // coloured white.
        int id = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditText = (EditText) searchView.findViewById(id);
        searchEditText.setTextColor(Color.WHITE);
        searchEditText.setHintTextColor(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the text only resets the stored query; the product list comes back in
                // onClose, which requires search to be empty.
                if (newText.isEmpty()) search = "";
                return true;
            }

            // Resets all search state (results, page back to 1, the connection map) before
            // swapping list visibility and requesting page 1 of the new query.
            public void callSearch(String searchString) {
                    search = searchString;
                    searchModels.clear();
                    searchPageNumber = 1;
                    searchConnections.clear();
                    searchConnections.put(searchPageNumber, false);
                    searchAdapter.notifyDataSetChanged();
                    products.setVisibility(View.GONE);
                    productsSearch.setVisibility(View.VISIBLE);
                    searchProductsLoad();
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {

                // With a query still stored, closing keeps the search results visible; returning
                // true also overrides SearchView's default close behaviour of clearing the field
                // and collapsing it.
                if (search.isEmpty()) {
                    searchView.clearFocus();
                    products.setVisibility(View.VISIBLE);
                    productsSearch.setVisibility(View.GONE);
                }

                return true;
            }
        });

        // Both requests run at once under different loader ids, so they can finish in either
        // order.
        productsLoad();
        categoriesLoad();
    }

    /* отложенные товары */

    protected JSONObject getDelayProducts() {
        // Parses the stored string on every call, so each caller gets its own fresh object built
        // from the saved preference.
        String json = loadStringPref("user_delay_products");
        return UserModel.getShopDelayProducts(json);
    }

    protected void setDelayToAdapter(){
        JSONObject jsonDelay = getDelayProducts();
        adapter.jsonDelay = jsonDelay;
        searchAdapter.jsonDelay = jsonDelay;
    }

    /**
     * Toggles the stored state, updates the tapped button's icon and toast to match, then
     * refreshes the adapters' JSON so rows drawn later agree with the button.
     */
    protected void changeDelayIcon(int ident, View delayView){
        boolean delay = true;

        ImageButton button = (ImageButton) delayView;

        delay = setDelayProduct(ident);

        if (delay) {
            Toast.makeText(this, "Товар добавлен в отложенные", Toast.LENGTH_LONG).show();
            button.setImageResource(R.mipmap.ic_delay_on);
        } else {
            Toast.makeText(this, "Товар удален из отложенных", Toast.LENGTH_LONG).show();
            button.setImageResource(R.mipmap.ic_delay_off);
        }

        setDelayToAdapter();
    }

    /**
     * The key is the decimal id, e.g. 42 becomes "42". If the key is absent or JSON null, 42 is
     * stored under "42" and true is returned; otherwise it is removed and false is returned. On a
     * JSONException nothing may be saved and false is returned.
     */
    protected boolean setDelayProduct(int ident){
        boolean delay = true;

        String key = String.format("%d",ident);

        JSONObject jsonDelay = getDelayProducts();

        try {
            if (jsonDelay.isNull(key)) jsonDelay.put(key,ident);
            else {
                jsonDelay.remove(key);
                delay = false;
            }

            saveDelayProducts(jsonDelay);
        } catch (JSONException e) {
            e.printStackTrace();
            delay = false;
        }

        return delay;
    }

    protected void saveDelayProducts(JSONObject jsonDelay){
        saveStringPref("user_delay_products",jsonDelay.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();

        setDelayToAdapter();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        // Hidden on every finished load, whichever of the three requests it was.
        loadIndicator.setVisibility(View.GONE);

        if (loader.getId() == Constants.REQUEST_SHOP_CATEGORIES) {
            Log.v("malog", String.format("Search products -> %s", data));

            ArrayList<RubricModel> tempModels = RubricModel.getModels(thisContext,data);
            categoriesModels.addAll(tempModels);
            adapter.notifyDataSetChanged();
        }
        else if (loader.getId() == 17500 + pageNumber) {
            connections.put(pageNumber,true);

            ArrayList<ProductModel> tempModels = ProductModel.getModels(data);
            productsModels.addAll(tempModels);
            adapter.notifyDataSetChanged();
        }
        else if (loader.getId() == 35000 + searchPageNumber) {
            searchConnections.put(searchPageNumber,true);

            ArrayList<ProductModel> tempModels = ProductModel.getModels(data);
            searchModels.addAll(tempModels);
            searchAdapter.notifyDataSetChanged();
        }
    }

    /* загрузка по долго - все товары (WITH SEARCH)*/
    private void searchProductsLoad() {
        // Marks the page pending before the request; the full-screen indicator appears only for
        // page 1, and later pages show "Загрузка..." on the more button instead.
        searchConnections.put(searchPageNumber, false);
        if (searchPageNumber == 1) loadIndicator.setVisibility(View.VISIBLE);

        String encodedSearch = "";

        try {
            // UTF-8 is always supported in Java, so the empty-string fallback only satisfies the
            // checked exception.
            encodedSearch = URLEncoder.encode(search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        int cityIdent = loadIntPref("city_ident");

        Bundle args = new Bundle();

        args.putString("url_key", "shop_api/json_products");
        // Limit is fixed at 12 and offset carries the page number, not an item count: page 3 sends
        // offset=3.
        args.putString("url_array_params", String.format("limit=%d&offset=%d&search=%s&cityId=%d", 12, searchPageNumber, encodedSearch, cityIdent));

        LoaderManager loaderManager = getLoaderManager();

        // initLoader reuses an existing loader with the same id and ignores new arguments, so the
        // old one is destroyed first; forceLoad then starts the fetch.
        loaderManager.destroyLoader(35000 + searchPageNumber);
        loaderManager.initLoader(35000 + searchPageNumber, args, this).forceLoad();
    }

    /* загрузка по долго - все товары */
    private void productsLoad() {
        connections.put(pageNumber,false);
        if (pageNumber == 1) loadIndicator.setVisibility(View.VISIBLE);

        int cityIdent = loadIntPref("city_ident");

        Bundle args = new Bundle();

        args.putString("url_key", "shop_api/json_products");
        // Same paging parameters as search, but filtered by this category instead of a query
        // string.
        args.putString("url_array_params", String.format("limit=%d&offset=%d&categoryId=%d&cityId=%d", 12, pageNumber, identCategory, cityIdent));

        LoaderManager loaderManager = getLoaderManager();

        loaderManager.destroyLoader(17500 + pageNumber);
        loaderManager.initLoader(17500 + pageNumber, args,  this).forceLoad();
    }

    /* загрузка по долго - категории */
    private void categoriesLoad() {
        Bundle args = new Bundle();

        args.putString("url_key", "shop_api/json_categories");
        // Requests the categories whose parent is the one shown here.
        args.putString("url_array_params", String.format("parentIdent=%d",identCategory));

        LoaderManager loaderManager = getLoaderManager();

        loaderManager.destroyLoader(Constants.REQUEST_SHOP_CATEGORIES);
        loaderManager.initLoader(Constants.REQUEST_SHOP_CATEGORIES, args,  this).forceLoad();
    }


    /* тап по товару */
    View.OnClickListener productOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // The view's tag is read as an Integer index into productsModels.
            int tag = ((Integer) v.getTag()).intValue();

            ProductModel productModel = productsModels.get(tag);

            showProduct(productModel);
        }
    };

    /* тап по товару (найденное) */
    View.OnClickListener searchProductOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int tag = ((Integer) v.getTag()).intValue();

            // Indexes searchModels, not productsModels, because these rows belong to the search
            // list.
            ProductModel productModel = searchModels.get(tag);

            showProduct(productModel);
        }
    };

    /* клик по кнопке загрузить еще */
    View.OnClickListener productsMoreOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Requires the current page to have arrived and at least one product overall; with an
            // empty first page the button never loads more.
            if (connections.get(pageNumber) && productsModels.size() > 0) {
                ++pageNumber;

                productsLoad();

                TextView more = (TextView) v.findViewById(R.id.shopMore);
                more.setText("Загрузка...");
            }
        }
    };

    /* клик по кнопке загрузить еще (найденное) */
    View.OnClickListener searchProductsMoreOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Same guard as the product list, using the search page counter and its own connection
            // map.
            if (searchConnections.get(searchPageNumber) && searchModels.size() > 0) {
                ++searchPageNumber;

                searchProductsLoad();

                TextView more = (TextView) v.findViewById(R.id.shopMore);
                more.setText("Загрузка...");
            }
        }
    };

    /* тап по кнопке отложить цену */
    View.OnClickListener productDelayOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int tag = ((Integer) v.getTag()).intValue();

            // The tag is the row index; the product's ident becomes the key that is toggled in the
            // stored JSON.
            ProductModel productModel = productsModels.get(tag);

            /* отложенные товары */
            changeDelayIcon(productModel.ident, v);
        }
    };

    /* тап по кнопке отложить цену (найденное) */
    View.OnClickListener searchProductDelayOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int tag = ((Integer) v.getTag()).intValue();

            // Same as the product version, but the index points into the search results.
            ProductModel productModel = searchModels.get(tag);

            /* отложенные товары */
            changeDelayIcon(productModel.ident, v);
        }
    };

    /* тап по категории - показать дочерние категории */
    View.OnClickListener categoryOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            int tag = ((Integer) v.getTag()).intValue();

            RubricModel rubricModel = categoriesModels.get(tag);
            // A category with children opens this activity again one level down; a leaf opens
            // ShopSubCategoryActivity with a combined title, e.g. parent "Toys" and child "Cars"
            // give "Toys - Cars".
            if (rubricModel.numChild > 0) {
                Intent category = new Intent(thisContext, ShopCategoryActivity.class);
                category.putExtra("identCategory", rubricModel.ident);
                category.putExtra("nameCategory", rubricModel.name);
                startActivity(category);
            } else {
                Intent category = new Intent(thisContext, ShopSubCategoryActivity.class);
                category.putExtra("identCategory", rubricModel.ident);
                category.putExtra("nameCategory", String.format("%s - %s",nameCategory,rubricModel.name));
                startActivity(category);
            }
        }
    };

    /* тап по кнопке показать еще категорий */
    View.OnClickListener categoriesMoreOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // No request is made; only the adapter's flag for the already loaded categories
            // changes before the redraw.
            adapter.isAllCategories = true;
            adapter.notifyDataSetChanged();
        }
    };
}
