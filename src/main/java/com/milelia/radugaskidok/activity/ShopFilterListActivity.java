/*
 * Lets the user tick values of one list filter, named by the "name" extra, whose variants arrive
 * as JSON in the "json" extra. The chosen values are kept in the "shop_filter_param" preference, a
 * JSON object in which each list filter's name maps to an object of its ticked variants. Every
 * toggle reads that object, adds or removes one key, writes it back, and hands the filter's
 * current object to the adapter through jsonList so rows can show their state. The done action
 * flags the filters as changed and closes the screen.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ShopFilterListAdapter;
import com.milelia.radugaskidok.models.FilterModel;
import com.milelia.radugaskidok.models.FilterVariantModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFilterListActivity extends BaseActivity{

    Context thisContext;
    ShopFilterListAdapter adapter;
    ListView variants;

    ArrayList<FilterVariantModel> models;
    String filterName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;

        Intent i = getIntent();
        filterName = i.getStringExtra("name");
        String json = i.getStringExtra("json");
        Log.v("malog", json);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(filterName);

        LinearLayout layout = (LinearLayout)lInflater.inflate(R.layout.layout_shop_filter_list, content, false);
        content.addView(layout);

        variants = (ListView)layout.findViewById(R.id.shopFilterList);
        LinearLayout footer = (LinearLayout)lInflater.inflate(R.layout.shop_filter_done, null);
        variants.addFooterView(footer);

        try {
            models = FilterModel.getModel((new JSONObject(json))).variants;
            // Sorting uses String.compareTo, which is case-sensitive and orders by character code,
            // so "Zebra" comes before "apple".
            Collections.sort(models, new Comparator<FilterVariantModel>() {
                @Override
                public int compare(FilterVariantModel m1, FilterVariantModel m2) {
                    return m1.name.compareTo(m2.name);
                }
            });
            adapter = new ShopFilterListAdapter(this, models);
            variants.setAdapter(adapter);
            // jsonList is set before the first draw so variants already ticked in the preference
            // show as checked.
            setFilterToAdapter();
            adapter.notifyDataSetChanged();
        }catch (JSONException e){
            e.printStackTrace();
        }

        variants.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterVariantModel model = (FilterVariantModel)adapter.getItem(position);
                // Only the tapped row's check view is recolored here; other rows change only when
                // the adapter redraws.
                changeFilterCheck(model.ident, model.name, view.findViewById(R.id.shopFilterListCellCheck));
            }
        });
    }

    /**
     * Returns this filter's object from the preference, or a new empty object when the filter has
     * no entry yet; the result is a fresh parse, so changes to it persist only through saveFilter.
     */
    protected JSONObject getFilter(){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        JSONObject res = new JSONObject();
        try {
            if (!filter.isNull(filterName)) {
                res = filter.getJSONObject(filterName);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return res;
    }

    protected void setFilterToAdapter(){
        JSONObject filter = getFilter();
        adapter.jsonList = filter;
    }

    protected void changeFilterCheck(int ident, String name, View view){
        // true means the variant was just added and turns green; false means it was removed or the
        // save failed and turns grey.
        if (setFilter(ident, name)){
            view.setBackgroundColor(Color.parseColor("#53cf01"));
        }else {
            view.setBackgroundColor(Color.parseColor("#cdcdcd"));
        }
        setFilterToAdapter();
    }

    /**
     * Toggles one variant: an absent key is added, a present one removed. A positive ident is
     * keyed by its decimal text with the ident as value, so ident 7 stores "7": 7; ident 0 uses
     * the name as key and value, as "Red": "Red".
     */
    protected boolean setFilter(int ident, String name){
        boolean status = true;
        String key = String.format("%d", ident);

        if (ident == 0) key = name;

        JSONObject filter = getFilter();
        try {
            if (filter.isNull(key)) {
                Object value = ident > 0 ? ident : name;
                filter.put(key, value);
            } else {
                filter.remove(key);
                status = false;
            }

            saveFilter(filter);
        }catch (JSONException e){
            e.printStackTrace();
            status = false;
        }
        return status;
    }

    /**
     * Rereads the whole preference so other filters' entries and the price and rating keys at its
     * top level are kept, then replaces only this filter's entry.
     */
    protected void saveFilter(JSONObject filter){
        JSONObject all = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        try {
            all.put(filterName, filter);
        }catch (JSONException e){
            e.printStackTrace();
        }
        saveStringPref("shop_filter_param", all.toString());
    }

    protected void onResume() {
        super.onResume();
    }

    // Button actions
    public void onDoneTap(View v) {
        // Marks the filter set as changed in the preferences before leaving the screen.
        saveBoolPref("shop_filter_change", true);
        onBackPressed();
    }
}
