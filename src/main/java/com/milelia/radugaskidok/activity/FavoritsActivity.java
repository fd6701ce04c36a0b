/*
 * Shows the user's favourite companies and actions as a paged list loaded from the favourites
 * endpoint. onResume reads both favourite sets from preferences and, when either count changed,
 * resets paging with initLoad and requests page 1 through startLoad; onLoadFinished appends each
 * page's models. Scrolling to the end requests the next page, guarded by the connections map so a
 * page is requested only after the previous one finished, and a footer cell shows while more may
 * follow until an empty page ends paging. With no favourites at all an empty-state view replaces
 * the list.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ContentAdapter;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritsActivity extends BaseActivity {

    // MARK: Properties

    HashMap<Integer, Boolean> connections;
    /**
     * Backing list shared with the adapter; filled only by onLoadFinished and cleared by initLoad.
     */
    ArrayList<ContentModel> models;

    /**
     * Page last requested, from 1; also the key into connections and, plus 9500, the loader id.
     */
    int pageNumber;

    ContentAdapter adapter;
    JSONObject jsonFavoritsCompany, jsonFavoritsAction;
    /**
     * Counts seen at the last resume; -1 before the first, so the first onResume always sees a
     * change.
     */
    int sizeFavoritsCompany, sizeFavoritsAction;
    ListView favorits;
    LinearLayout empty;

    /**
     * True while more pages may exist; set by initLoad, cleared when a page comes back empty.
     */
    boolean hasNextPage;
    RelativeLayout loadingCell;

    Context thisContext;

    // MARK: Override standart methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Navigation bar
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Избранные компании");

        thisContext = this;

        pageNumber = 1;
        sizeFavoritsCompany = -1;
        sizeFavoritsAction = -1;

        connections = new HashMap<>();
        connections.put(pageNumber, false);

        // Content
        RelativeLayout layoutFavorits = (RelativeLayout) lInflater.inflate(R.layout.layout_favorits, content, false);
        content.addView(layoutFavorits);

        // Table
        favorits = (ListView) layoutFavorits.findViewById(R.id.favorits);
        empty = (LinearLayout) layoutFavorits.findViewById(R.id.favoritsEmpty);

        loadingCell = (RelativeLayout) lInflater.inflate(R.layout.loading_cell, favorits, false);

        models = new ArrayList<>();
        adapter = new ContentAdapter(this, models);
        adapter.setImageLoaderOption(1, Bitmap.Config.ARGB_8888);

        favorits.setAdapter(adapter);
        favorits.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // The loading footer carries no model.
                if (position >= models.size())
                    return;
                ContentModel model = adapter.getModel(position);

                // ContentActivity receives the tapped item's raw JSON, its id and its type as an
                // int.
                intent = new Intent(thisContext, ContentActivity.class);
                intent.putExtra("jsonContent", model.json);
                intent.putExtra("identContent", model.ident);
                intent.putExtra("typeContent", Types.getIntContentType(model.type));
                startActivity(intent);
            }
        });

        favorits.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) { }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {

                // Zero counts occur before the list is laid out or while it is empty, with nothing
                // to page then.
                if (visibleCount == 0 || totalCount == 0)
                    return;

                // Loads the next page only when the last row is visible, more pages may exist and
                // the current page has finished, so fast scrolling cannot request a page twice;
                // e.g. 20 models plus the footer give totalCount 21, reached at firstVisible 15
                // with visibleCount 6.
                if (firstVisible + visibleCount == totalCount && hasNextPage && connections.get(pageNumber) && models.size() > 0) {
                    pageNumber++;
                    startLoad();
                }
            }
        });
    }

    // MARK: Private methods

    private void initLoad() {
        pageNumber = 1;
        connections.clear();
        connections.put(pageNumber, false);

        // Removes the footer left from a previous pass before paging restarts; page 1 adds it again.
        if (hasNextPage)
            favorits.removeFooterView(loadingCell);

        hasNextPage = true;

        models.clear();

        adapter.notifyDataSetChanged();
    }

    private void startLoad() {
        // Marks this page as in flight; onScroll waits until onLoadFinished sets it true.
        connections.put(pageNumber, false);

        // Показываем загрузку
        if (pageNumber == 1)
            loadIndicator.setVisibility(View.VISIBLE);

        // URL узел для массивов данных
        StringBuilder sbArrayParams = new StringBuilder();

        String value;

        try {
            // Counts pairs appended across both loops, so & goes only between pairs.
            int amp = 0;

            // Each key of a favourites object is an id sent as a repeated array parameter; e.g.
            // companies 12 and 40 plus action 7 give
            // companyIds%5B%5D=12&companyIds%5B%5D=40&actionIds%5B%5D=7.
            if (jsonFavoritsCompany.length() > 0) {
                JSONArray names = jsonFavoritsCompany.names();
                int length = names.length();

                for (int i = 0; i < length; i++) {
                    value = names.getString(i);
                    if (amp > 0)
                        sbArrayParams.append("&");

                    sbArrayParams.append("companyIds%5B%5D");
                    sbArrayParams.append("=");
                    sbArrayParams.append(value);

                    amp++;
                }
            }

            if (jsonFavoritsAction.length() > 0) {
                JSONArray names = jsonFavoritsAction.names();
                int length = names.length();

                for (int i = 0; i < length; i++) {
                    value = names.getString(i);
                    if (amp > 0)
                        sbArrayParams.append("&");

                    sbArrayParams.append("actionIds%5B%5D");
                    sbArrayParams.append("=");
                    sbArrayParams.append(value);

                    amp++;
                }
            }
        } catch (JSONException e) {
            // On a read failure the ids gathered so far are kept and the request still goes out.
            e.printStackTrace();
        }

        // The loader takes the endpoint key, the names of single parameters, their values and the
        // prebuilt array string from this bundle.
        Bundle bundleApiParams = new Bundle();
        bundleApiParams.putString("url_key", "mobile_api/json_favorits");

        ArrayList<String> keys = new ArrayList<String>();
        if (pageNumber > 0) {
            keys.add("pageNumber");
        }
        bundleApiParams.putStringArrayList("url_params_key", keys);

        Bundle bundleParams = new Bundle();
        if (pageNumber > 0)
            bundleParams.putString("pageNumber", String.format("%d", pageNumber));

        bundleApiParams.putBundle("url_values_key", bundleParams);
        bundleApiParams.putString("url_array_params", sbArrayParams.toString());

        // один загрузчик на каждую страницу
        final int index = pageNumber + 9500;
        // initLoader hands back an existing loader with the same id and ignores new arguments, so
        // the old one is destroyed first; forceLoad then starts the fetch.
        getLoaderManager().destroyLoader(index);
        getLoaderManager().initLoader(index, bundleApiParams, this).forceLoad();
    }

    // MARK: Override standart methods

    @Override
    protected void onResume() {
        super.onResume();

        // получаем избранное пользователя
        String jsonFavoritsJson = loadStringPref("user_favorits_company");
        String jsonFavoritAction = loadStringPref("user_favorits_action");

        // Both stored strings become objects keyed by id; only their lengths are compared below,
        // so replacing one favourite with another at the same count does not reload.
        jsonFavoritsCompany = UserModel.getFavorits(jsonFavoritsJson);
        jsonFavoritsAction = UserModel.getFavorits(jsonFavoritAction);

        boolean isUpdate = false;

        if (sizeFavoritsCompany != jsonFavoritsCompany.length()) {
            sizeFavoritsCompany = jsonFavoritsCompany.length();
            isUpdate = true;
        }

        if (sizeFavoritsAction != jsonFavoritsAction.length()) {
            sizeFavoritsAction = jsonFavoritsAction.length();
            isUpdate = true;
        }

        // Если нет данных о избранном, то надпись
        if (sizeFavoritsCompany > 0 || sizeFavoritsAction > 0) {
            favorits.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            favorits.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
            // With nothing saved no request is made, even if the counts changed.
            isUpdate = false;
        }

        // initLoad must run first: it resets the page to 1 and clears the models so startLoad
        // fetches page 1 afresh.
        if (isUpdate) {
            initLoad();
            startLoad();
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String json) {
        loadIndicator.setVisibility(View.GONE);
        // pageNumber still names this loader's page, since onScroll advances it only after this
        // flag is set.
        connections.put(pageNumber, true);

        ArrayList<ContentModel> newModels = ContentModel.getModels(json);
        models.addAll(newModels);

        adapter.notifyDataSetChanged();

        // The footer is added once, after the first non-empty page, and later pages reuse it.
        if (pageNumber == 1 && newModels.size() > 0) {
            favorits.addFooterView(loadingCell);
            loadingCell.setVisibility(View.VISIBLE);
        }

        // An empty page ends paging: further scroll loads stop and the footer is removed.
        if (newModels.size() == 0) {
            hasNextPage = false;
            favorits.removeFooterView(loadingCell);
        }
    }
}
