/*
 * Lists the shop filters available for one category and opens the editor matching each filter's
 * type. The category id comes from the "identCategory" extra and is sent to the filters endpoint;
 * onLoadFinished appends the parsed filters to the adapter's list. Range filters open the price
 * screen, Rating filters the rating screen, and any other type the list screen with the filter's
 * JSON, each titled with the filter's name.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ShopFilterAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.FilterModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class ShopFiltersActivity extends BaseActivity {

    Context thisContext;
    ListView filters;
    ShopFilterAdapter adapter;
    ArrayList<FilterModel> models;

    int identCategory;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;

        Intent i = getIntent();
        // A missing extra gives category 0, which is still sent, as "categoryId=0".
        identCategory = i.getIntExtra("identCategory", 0);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Фильтры");

        LinearLayout layout = (LinearLayout)lInflater.inflate(R.layout.layout_shop_filters, content, false);
        content.addView(layout);

        filters = (ListView)layout.findViewById(R.id.shopFilters);

        models = new ArrayList<>();

        adapter = new ShopFilterAdapter(this, models);
        filters.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        filters.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FilterModel model = (FilterModel) adapter.getItem(position);
                if (model.type == Types.ShopFilterType.Range) {
                    Intent i = new Intent(thisContext, ShopFilterPriceActivity.class);
                    i.putExtra("name", model.name);
                    startActivity(i);
                }else if (model.type == Types.ShopFilterType.Rating){
                    Intent i = new Intent(thisContext, ShopFilterRatingActivity.class);
                    i.putExtra("name", model.name);
                    startActivity(i);
                }else {
                    Intent i = new Intent(thisContext, ShopFilterListActivity.class);
                    i.putExtra("json", model.json);
                    i.putExtra("name", model.name);
                    startActivity(i);
                }

            }
        });

        filtersLoad();
    }

    protected void onResume() {
        super.onResume();
    }

    // Loader
    public void onLoadFinished(Loader<String> loader, String data) {
        // The indicator is hidden for any loader id, while the data is used only for the filters
        // request.
        loadIndicator.setVisibility(View.GONE);

        if (loader.getId() == Constants.REQUEST_SHOP_FILTERS) {
            ArrayList<FilterModel> mm = FilterModel.getModels(data);
            models.addAll(mm);
            adapter.notifyDataSetChanged();
        }
    }

    // Data fetching
    private void filtersLoad(){
        loadIndicator.setVisibility(View.VISIBLE);

        Bundle b = new Bundle();
        b.putString("url_key", "shop_api/json_filters");
        // For category 12 the parameters are "categoryId=12".
        b.putString("url_array_params", String.format("categoryId=%d", identCategory));

        // Destroying first makes initLoader build a new loader with this bundle instead of reusing
        // an earlier one with old arguments; forceLoad then starts the fetch.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_FILTERS);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_FILTERS, b, ShopFiltersActivity.this).forceLoad();
    }
}
