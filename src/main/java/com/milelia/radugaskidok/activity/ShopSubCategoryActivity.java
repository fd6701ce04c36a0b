/*
 * Shows one shop category's products as a paged list with a sort panel, and swaps in a second
 * paged list for text search results. Both lists load 12 items per request: productsLoad and
 * searchProductsLoad mark their current page as pending and start a loader whose id encodes the
 * page. onLoadFinished then appends the parsed models only when the id matches the current page,
 * and marks that page done. The "more" footers advance a page only after the current one has
 * finished. Deferred-product state lives in a JSON preference that both adapters share, and the
 * filter preference is turned into query parameters for the main list.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ShopMainSearchAdapter;
import com.milelia.radugaskidok.adapters.ShopSubCategoryAdapter;
import com.milelia.radugaskidok.models.ProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSubCategoryActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used as the Intent context when the filter screen is
     * opened.
     */
    Context thisContext;

    // переменные управления загрузкой данных с сервера
    HashMap<Integer, Boolean> connections;         // для загрузки контента
    /**
     * Both maps go from page number to true once that page's response has arrived, and false while
     * its request is pending. Each load writes the current page's entry before starting, and the
     * more-button listeners read it.
     */
    HashMap<Integer, Boolean> searchConnections;   // для загрузки строки поиска

    // сортировка и поиск
    LinearLayout shopCategorySort;
    /**
     * Header views are inflated in onCreate, and the sort rows are looked up inside this header
     * rather than in the activity layout.
     */
    SearchView searchView;

    // категория
    int identCategory;            // идентификатор категории

    // основной список товаров категории
    int pageNumber;                                 // текущая страница списка

    ArrayList<ProductModel> productsModels;   // данные для адаптера
    ListView products;                              // список товаров
    ShopSubCategoryAdapter adapter;                 // адаптер списка товаров
    /**
     * Starts as "pop" and is compared with the tapped row's tag, so tapping the sort that is
     * already active does nothing.
     */
    String subCategorySort;       // текущий вариант сортировки, выбранный пользователем
    /**
     * Equals subCategorySort except for priceAsc and priceDesc, which both send "price" and differ
     * only in subCategoryOrder.
     */
    String subCategorySortServer; // поле сортировки, передаваемое серверу
    String subCategoryOrder;      // направление сортировки прямое или обратное

    // список результатов пойска
    int searchPageNumber;                                   // текущая страница списка
    /**
     * Empty means no active query, and onClose only leaves search mode while it is empty.
     */
    String search;                                          // строка поиска
    ArrayList<ProductModel> searchModels;   // данные для адаптера
    ListView productsSearch;                                // список результатов пойска
    ShopMainSearchAdapter searchAdapter;                     // адаптер списка результатов поиска

    /**
     * Toggles the sort variants panel inside the header. The view argument is not read, so
     * onCategorySort calls this with null to close the panel after a choice.
     */
    public void onShowCategorySort(View view) {
        LinearLayout sortVariants = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySort);

        if (sortVariants.getVisibility() == View.VISIBLE)
            sortVariants.setVisibility(View.GONE);
        else
            sortVariants.setVisibility(View.VISIBLE);
    }

    public void onCategorySort(View view) {
        onShowCategorySort(null);

        // The tag is the sort key, and the branches below handle seven keys: pop, priceAsc,
        // priceDesc, rate, review, sale and new.
        String categorySort = (String) view.getTag();

        if (!subCategorySort.equals(categorySort)) {
            subCategorySort = categorySort;
            subCategorySortServer = categorySort;
            // These are the defaults for every key, and only the two price keys override the field
            // and order below. For example, tag "priceAsc" ends with server field "price" and
            // order "ASC", while "rate" sends "rate" with "DESC".
            subCategoryOrder = "DESC";

            TextView sortName = shopCategorySort.findViewById(R.id.shopCategorySortName);

            LinearLayout subCategory1 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck1);
            LinearLayout subCategory2 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck2);
            LinearLayout subCategory3 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck3);
            LinearLayout subCategory4 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck4);
            LinearLayout subCategory5 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck5);
            LinearLayout subCategory6 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck6);
            LinearLayout subCategory7 = (LinearLayout) shopCategorySort.findViewById(R.id.shopCategorySorCheck7);
            // All seven rows are reset to grey first, so only the chosen row stays green.
            subCategory1.setBackgroundColor(Color.parseColor("#cdcdcd"));
            subCategory2.setBackgroundColor(Color.parseColor("#cdcdcd"));
            subCategory3.setBackgroundColor(Color.parseColor("#cdcdcd"));
            subCategory4.setBackgroundColor(Color.parseColor("#cdcdcd"));
            subCategory5.setBackgroundColor(Color.parseColor("#cdcdcd"));
            subCategory6.setBackgroundColor(Color.parseColor("#cdcdcd"));
            subCategory7.setBackgroundColor(Color.parseColor("#cdcdcd"));

            if (categorySort.equals("pop")) {
                sortName.setText("По популярности");
                subCategory1.setBackgroundColor(Color.parseColor("#53cf01"));
            }
            if (categorySort.equals("priceAsc")) {
                subCategorySortServer = "price";
                subCategoryOrder = "ASC";
                sortName.setText("Цена (по возрастанию)");
                subCategory2.setBackgroundColor(Color.parseColor("#53cf01"));
            }
            if (categorySort.equals("priceDesc")) {
                subCategorySortServer = "price";
                subCategoryOrder = "DESC";
                sortName.setText("Цена (по убыванию)");
                subCategory3.setBackgroundColor(Color.parseColor("#53cf01"));
            }
            if (categorySort.equals("rate")) {
                sortName.setText("По рейтингу");
                subCategory4.setBackgroundColor(Color.parseColor("#53cf01"));
            }
            if (categorySort.equals("review")) {
                sortName.setText("По отзыву");
                subCategory5.setBackgroundColor(Color.parseColor("#53cf01"));
            }
            if (categorySort.equals("sale")) {
                sortName.setText("По размеру скидки");
                subCategory6.setBackgroundColor(Color.parseColor("#53cf01"));
            }
            if (categorySort.equals("new")) {
                sortName.setText("Новые");
                subCategory7.setBackgroundColor(Color.parseColor("#53cf01"));
            }

            // A new sort invalidates the loaded pages. The list restarts at page 1, empty and with
            // a fresh pending entry, and is then requested again.
            pageNumber = 1;
            productsModels.clear();
            adapter.notifyDataSetChanged();
            connections.clear();
            connections.put(pageNumber, false);
            this.productsLoad();
        }
    }

    // нажатие на товар в основном списке с открытием страницы просмотра данных по товару
    View.OnClickListener productOnClickListener = new View.OnClickListener() {
        // The tapped view's tag is read as an index into productsModels.
        public void onClick(View w) {
            int i;
            i = (int) w.getTag();
            ProductModel currentProduct = productsModels.get(i);
            showProduct(currentProduct);
        }
    };

    // нажатие на товар в списке результатов поиска с открытием страницы просмотра данных по товару
    View.OnClickListener searchProductOnClickListener = new View.OnClickListener() {
        // The tag here indexes searchModels, not the main list.
        public void onClick(View w) {
            int i;
            i = (int) w.getTag();
            ProductModel currentProduct = searchModels.get(i);
            showProduct(currentProduct);
        }
    };

    // подгрузка дополнительных товаров в основной список
    View.OnClickListener productsMoreOnClickListener = new View.OnClickListener() {
        public void onClick(View w) {
            // Advances only when the current page's response has arrived and the list is
            // non-empty, so taps during a load, or after an empty first page, request nothing. For
            // example, after page 1 loads a tap sets pageNumber to 2 and productsLoad marks page 2
            // pending. Further taps are then ignored until loader 17502 finishes.
            if (connections.get(pageNumber)) {
                if (productsModels.size() > 0) {
                    pageNumber++;
                    productsLoad();
                    TextView shopMore = (TextView) w.findViewById(R.id.shopMore);
                    shopMore.setText("Загрузка...");
                }
            }
        }
    };

    // подгрузка дополнительных товаров в список результатов поиска
    View.OnClickListener searchProductsMoreOnClickListener = new View.OnClickListener() {
        public void onClick(View w) {
            // Same guard as the main list, but using searchConnections and searchPageNumber.
            if (searchConnections.get(searchPageNumber)) {
                if (searchModels.size() > 0) {
                    searchPageNumber++;
                    searchProductsLoad();
                    TextView shopMore = (TextView) w.findViewById(R.id.shopMore);
                    shopMore.setText("Загрузка...");
                }
            }
        }
    };

    // нажатие на кнопку "отложить" у основного списка товаров
    View.OnClickListener productDelayOnClickListener = new View.OnClickListener() {
        // Toggles the product's deferred state and swaps the tapped button's icon. w must be the
        // ImageButton itself, because changeDelayIcon casts it.
        public void onClick(View w) {
            int i;
            i = (int) w.getTag();
            ProductModel currentProduct = productsModels.get(i);
            changeDelayIcon(currentProduct.ident, w);
        }
    };

    // нажатие на кнопку "отложить" в списке результатов поиска
    View.OnClickListener searchProductDelayOnClickListener = new View.OnClickListener() {
        public void onClick(View w) {
            int i;
            i = (int) w.getTag();
            ProductModel currentProduct = searchModels.get(i);
            changeDelayIcon(currentProduct.ident, w);
        }
    };

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // параметры экрана
        thisContext = this;

        // получение данных категории
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent. It is sent as categoryId in every main-list
        // request and passed on to the filter screen.
        identCategory = intent.getIntExtra("identCategory", 0);
        String nameCategory = intent.getStringExtra("nameCategory");

        // настройка навигационной панели
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarRightButton(Types.NavBarButtonType.ShopFilter);
        setNavBarSearch();

        // управление подгрузкой данных с сервера
        pageNumber = 1;
        searchPageNumber = 1;
        subCategorySort = "pop";
        subCategorySortServer = "pop";
        subCategoryOrder = "DESC";
        search = "";

        // Page 1 is registered as pending, so both maps hold an entry for the current page from
        // the start.
        connections = new HashMap<Integer, Boolean>();
        connections.put(pageNumber, false);
        searchConnections = new HashMap<Integer, Boolean>();
        searchConnections.put(searchPageNumber, false);

        // контейнер данных контента
        LinearLayout container = (LinearLayout) lInflater.inflate(R.layout.layout_shop_sub_category, content, false);
        content.addView(container);

        products = container.findViewById(R.id.shopSubCategoryProducts);
        productsSearch = container.findViewById(R.id.shopSubCategorySearch);

        // Only one list is visible at a time, and search mode swaps these two visibilities.
        products.setVisibility(View.VISIBLE);
        productsSearch.setVisibility(View.GONE);

        // шапка списка товаров
        LinearLayout shopCategoryName = (LinearLayout) getLayoutInflater().inflate(R.layout.shop_category_name, null);
        TextView shopCategoryNameText = shopCategoryName.findViewById(R.id.shopCategoryName);
        shopCategoryNameText.setText(nameCategory);
        // Both headers, the category name and the sort panel, scroll with the main list; the
        // search list gets no headers.
        products.addHeaderView(shopCategoryName);

        shopCategorySort = (LinearLayout) getLayoutInflater().inflate(R.layout.shop_category_sort, null);
        products.addHeaderView(shopCategorySort);

        //адаптер настраивается на основные данные
        productsModels = new ArrayList<ProductModel>();
        adapter = new ShopSubCategoryAdapter(this, productsModels);
        products.setAdapter(adapter);
        // The adapter receives the activity's listeners, which index into productsModels by the
        // tapped view's tag.
        adapter.productOnClickListener = productOnClickListener;
        adapter.productDelayOnClickListener = productDelayOnClickListener;
        adapter.productsMoreOnClickListener = productsMoreOnClickListener;
        adapter.notifyDataSetChanged();

        //адаптер настраивается на результаты поиска
        searchModels = new ArrayList<ProductModel>();
        searchAdapter = new ShopMainSearchAdapter(this, searchModels);
        searchAdapter.objectsOnClickListener = searchProductOnClickListener;
        searchAdapter.objectsDelayOnClickListener = searchProductDelayOnClickListener;
        searchAdapter.objectsMoreOnClickListener = searchProductsMoreOnClickListener;
        productsSearch.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();

        // установка данных отложеных товаров на адаптеры
        this.setDelayToAdapter();

        // форма поиска товаров
        searchView = (SearchView) this.findViewById(R.id.navBarSearch);
        // Looks up the platform's internal query text field by resource name so its text and hint
        // can be recolored white.
        int searchPlateId = getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchPlate = (EditText) searchView.findViewById(searchPlateId);
        searchPlate.setTextColor(Color.WHITE);
        searchPlate.setHintTextColor(Color.WHITE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Typing alone never searches. An empty query only resets the stored search, so that a
            // later close can return to the main list.
            public boolean onQueryTextChange(String search) {
                if (search.isEmpty()) {
                    ShopSubCategoryActivity.this.search = "";
                }
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                callSearch(query);
                searchView.clearFocus();
                return true;
            }

            // Restarts search from page 1 with an empty result list and switches the visible list
            // before requesting.
            public void callSearch(String search) {
                ShopSubCategoryActivity.this.search = search;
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
                // After a submitted search, the close button keeps search mode until the query
                // text has been cleared. Returning true overrides the SearchView's default close
                // behavior of clearing and dismissing itself.
                if (search.isEmpty()) {
                    searchView.clearFocus();
                    products.setVisibility(View.VISIBLE);
                    productsSearch.setVisibility(View.GONE);
                }
                return true;
            }
        });

        // начальная очистка сохраненных данных фильтра у приложения
        saveStringPref("shop_filter_param", "");

        // загрузка основного списка товаров
        this.productsLoad();
    }

    /**
     * Re-reads the deferred products from preferences on every call, so callers see what was last
     * saved.
     */
    protected JSONObject getDelayProducts() {
        String delayProducts = this.loadStringPref("user_delay_products");
        return UserModel.getShopDelayProducts(delayProducts);
    }

    // установка данных отложеных товаров на адаптеры
    protected void setDelayToAdapter() {
        // Both adapters get the same object, so the two lists show the same deferred state.
        JSONObject delay = this.getDelayProducts();
        adapter.jsonDelay = delay;
        searchAdapter.jsonDelay = delay;
    }

    // изменение в адаптерах способа отображения иконки отложить
    protected void changeDelayIcon(int ident, View w) {
        // The icon and toast follow setDelayProduct's result, where true means the product was
        // added.
        ImageButton imageButton = (ImageButton) w;

        if (this.setDelayProduct(ident)) {
            Toast toast = Toast.makeText(this, "Товар добавлен в отложенные", Toast.LENGTH_LONG);
            toast.show();
            imageButton.setImageResource(R.mipmap.ic_delay_on);
        } else {
            Toast toast = Toast.makeText(this, "Товар удален из отложенных", Toast.LENGTH_LONG);
            toast.show();
            imageButton.setImageResource(R.mipmap.ic_delay_off);
        }

        // установка данных отложеных товаров на адаптеры
        this.setDelayToAdapter();
    }

    // возвращает true если идентификатор товара добавлен в отложенные или false если на оборот
    protected boolean setDelayProduct(int ident) {
        // The key is the decimal id and the value is the id itself. For example, ident 42 with no
        // "42" key stores "42":42 and returns true, and a second call removes the key and returns
        // false.
        String identStr = String.format("%d", ident);
        boolean add = true;

        JSONObject newDelay = this.getDelayProducts();

        try {
            // isNull is true for a missing key as well as a JSON null value, so either case counts
            // as not deferred.
            if (newDelay.isNull(identStr)) {
                newDelay.put(identStr, ident);
            } else {
                newDelay.remove(identStr);
                add = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSON error nothing is saved and false is returned.
            return false;
        }

        // сохранение данных
        this.saveDelayProducts(newDelay);

        return add;
    }

    // сохраняет товары и услуги, отложеные пользователем для покупки
    protected void saveDelayProducts(JSONObject delay) {
        // Stored as the object's JSON text under the same key that getDelayProducts reads.
        this.saveStringPref("user_delay_products", delay.toString());
    }

    @Override
    protected void onResume() {
        // Runs after onCreate and each time the screen returns, so the adapters pick up deferred
        // changes made on other screens.
        super.onResume();

        // установка данных отложеных товаров на адаптеры
        this.setDelayToAdapter();

        // проверка - производились  ли изменения в фильтре
        if (this.loadBoolPref("shop_filter_change")) {

            // очистка текущего списка товаров
            pageNumber = 1;
            // Same reset as a sort change: empty list and page 1 pending, then a reload with
            // whatever filter is stored now.
            productsModels.clear();
            adapter.notifyDataSetChanged();
            connections.clear();
            connections.put(pageNumber, false);

            // загрузка основного списка товаров
            productsLoad();
        }

        // Cleared on every resume, so a single change of the flag triggers exactly one reload.
        this.saveBoolPref("shop_filter_change", false);
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {

        // Hidden for any finished loader, including one that matches neither list.
        loadIndicator.setVisibility(View.GONE);

        // Main loaders use id 17500 + page, so page 3 arrives as 17503, and a result for any other
        // page is not appended. The page is marked done before parsing, so the more button
        // unlocks.
        if (loader.getId() == 17500 + pageNumber) {
            connections.put(pageNumber, true);

            // парсинг данных в список объектов
            ArrayList<ProductModel> models = ProductModel.getModels(data);

            // добавление данных
            productsModels.addAll(models);
            adapter.notifyDataSetChanged();
            return;
        }

        // Search loaders use 35000 + page, which stays apart from the main range for any page
        // below 17501.
        if (loader.getId() == 35000 + searchPageNumber) {
            searchConnections.put(searchPageNumber, true);

            // парсинг данных в список объектов
            ArrayList<ProductModel> models = ProductModel.getModels(data);

            // добавление данных
            searchModels.addAll(models);
            searchAdapter.notifyDataSetChanged();
        }
    }

    // загрузка дополнительных товаров в список результатов поиска
    private void searchProductsLoad() {
        // Marks the page pending first, so the more button ignores taps until onLoadFinished sets
        // it to true.
        searchConnections.put(searchPageNumber, false);

        // The full-screen indicator only shows for the first page; later pages show the footer's
        // loading text instead.
        if (searchPageNumber == 1) loadIndicator.setVisibility(View.VISIBLE);

        String searchUrl = "";
        try {
            // URLEncoder uses form encoding, so "red car" becomes "red+car". If encoding fails,
            // the query is sent empty.
            searchUrl = URLEncoder.encode(this.search, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // запрос товаров к серверу
        Bundle data = new Bundle();
        data.putString("url_key", "shop_api/json_products");
        // offset carries the 1-based page number rather than an item count, and limit stays 12 for
        // every page.
        data.putString("url_array_params", String.format("limit=%d&offset=%d&search=%s&cityId=%d",
                12, searchPageNumber, searchUrl, this.loadIntPref("city_ident")));

        int loaderId = 35000 + searchPageNumber;
        // initLoader reuses an existing loader with the same id and ignores new arguments, so the
        // old loader is destroyed first. forceLoad then starts the new one.
        getLoaderManager().destroyLoader(loaderId);
        getLoaderManager().initLoader(loaderId, data, this).forceLoad();
    }

    // загрузка основного списка товаров
    private void productsLoad() {
        connections.put(pageNumber, false);

        if (pageNumber == 1) loadIndicator.setVisibility(View.VISIBLE);

        // The filter preference is read as a JSON object with numeric keys companyRating,
        // priceFrom and priceTo. Every other key maps to an object whose names are the selected
        // values.
        JSONObject filterParams = UserModel.getShopObjects(this.loadStringPref("shop_filter_param"));

        String filter = "";
        JSONArray keys = filterParams.names();

        if (keys != null) try {
            int len = keys.length();
            for (int i = 0; i < len; ++i) {

                String key = keys.getString(i);

                if (key.equals("companyRating")) {
                    int rating = filterParams.getInt(key);
                    // A number adds a parameter only when it is positive, so 0 acts as unset.
                    if (rating > 0) filter = String.format("%s&companyRating=%d", filter, rating);
                    continue;
                }

                if (key.equals("priceFrom")) {
                    int price = filterParams.getInt(key);
                    if (price > 0) filter = String.format("%s&priceFrom=%d", filter, price);
                    continue;
                }

                if (key.equals("priceTo")) {
                    int price = filterParams.getInt(key);
                    if (price > 0) filter = String.format("%s&priceTo=%d", filter, price);
                    continue;
                }

                // Each name of the nested object is one selected value, sent as a repeated array
                // parameter, and the nested values themselves are not read. For example,
                // {"priceFrom":100,"Вес":{"5 kg":true}} yields "&priceFrom=100&weight[]=5+kg", in
                // names() order.
                JSONArray valKeys = filterParams.getJSONObject(key).names();

                if (valKeys != null) {
                    int valLen = valKeys.length();

                    for (int j = 0; j < valLen; ++j) {

                        String val = valKeys.getString(j);

                        if (key.equals("Производитель")) {
                            filter = String.format("%s&vendor[]=%s", filter, URLEncoder.encode(val, "utf-8"));
                        } else if (key.equals("Модель")) {
                            filter = String.format("%s&model[]=%s", filter, URLEncoder.encode(val, "utf-8"));
                        } else if (key.equals("Вес")) {
                            filter = String.format("%s&weight[]=%s", filter, URLEncoder.encode(val, "utf-8"));
                        } else if (key.equals("Размеры")) {
                            filter = String.format("%s&dimensions[]=%s", filter, URLEncoder.encode(val, "utf-8"));
                        } else if (key.equals("Магазины")) {
                            filter = String.format("%s&filterShop[]=%s", filter, URLEncoder.encode(val, "utf-8"));
                        } else if (key.equals("Способ доставки")) {
                            // способ доставки в запрос не передаётся
                        } else {
                            // Any key not listed above is sent as a generic params[] value.
                            filter = String.format("%s&params[]=%s", filter, URLEncoder.encode(val, "utf-8"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop but keeps the fragments built so far, and the request
            // still goes out.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // запрос товаров к серверу
        Bundle data = new Bundle();
        data.putString("url_key", "shop_api/json_products");
        // The filter fragment already begins with "&", so it is placed straight after the order
        // value. For example, page 2, category 5, priceAsc, no filter and city 7 give
        // limit=12&offset=2&categoryId=5&subCategorySort=price&subCategoryOrder=ASC&cityId=7.
        data.putString("url_array_params", String.format("limit=%d&offset=%d&categoryId=%d&subCategorySort=%s&subCategoryOrder=%s%s&cityId=%d",
                12, pageNumber, identCategory, subCategorySortServer, subCategoryOrder,
                filter, this.loadIntPref("city_ident")));

        // Same destroy-then-init step as the search list, in the 17500 id range that
        // onLoadFinished checks.
        int loaderId = 17500 + pageNumber;
        getLoaderManager().destroyLoader(loaderId);
        getLoaderManager().initLoader(loaderId, data, this).forceLoad();
    }

    // переход на страницу фильтров
    public void onNavBarRightButtonClick(View w) {
        // No result is requested here. Instead, onResume checks the shop_filter_change preference
        // when this screen returns to the foreground.
        Intent intent = new Intent(thisContext, ShopFiltersActivity.class);
        intent.putExtra("identCategory", identCategory);
        startActivity(intent);
    }
}
