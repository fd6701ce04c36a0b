/*
 * Lists content items and opens the one tapped. onCreate reads identCompany and userIdent from the
 * intent, sends the content-list request with only the filters whose ids are positive, and
 * onLoadFinished appends the parsed items for the adapter. A banner with a link opens in the
 * browser; any other item opens ContentActivity with its raw JSON.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ContentAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ContentModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class ContentActionsActivity extends BaseActivity {

    ListView actions;
    ArrayList<ContentModel> models;
    ContentAdapter adapter;
    int identCompany;
    int identUser;

    Context thisContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        identCompany = intent.getIntExtra("identCompany", 0);
        identUser = intent.getIntExtra("userIdent", 0);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Акции");

        // Overrides the title when a user id is passed.
        if(identUser > 0)
            setNavBarTitle("Моя компания");

        LinearLayout result = (LinearLayout)lInflater.inflate(R.layout.layout_content_actions, content, false);
        content.addView(result);

        thisContext = this;

        actions = result.findViewById(R.id.actions);

        models = new ArrayList<ContentModel>();
        adapter = new ContentAdapter(this, models);
        actions.setAdapter(adapter);

        actions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ContentModel model = adapter.getModel(position);

                // A banner with an empty link falls through to the content screen like any other
                // item.
                if(model.type == Types.ContentType.Banner && !model.bannerLink.isEmpty()) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.bannerLink));
                    startActivity(browserIntent);
                }
                else
                {
                    Intent intent = new Intent(thisContext, ContentActivity.class);
                    intent.putExtra("jsonContent", model.json);
                    startActivity(intent);
                }
            }
        });

        loadIndicator.setVisibility(View.VISIBLE);

        Bundle data = new Bundle();
        data.putString("url_key", "mobile_api/json_content_list");

        // The name list and the value bundle must carry the same keys, e.g. identCompany 3 and
        // identUser 0 give names [companyIdent] and values {companyIdent: "3"}; with both ids zero
        // the request has no filters.
        ArrayList<String> arrayParams = new ArrayList<String>();

        if(identCompany > 0)
            arrayParams.add("companyIdent");

        if(identUser > 0) {
            arrayParams.add("userIdent");
            arrayParams.add("typeContent");
        }

        data.putStringArrayList("url_params_key", arrayParams);

        Bundle params = new Bundle();

        if(identCompany > 0)
            params.putString("companyIdent", String.format("%d", identCompany));

        if(identUser > 0) {
            params.putString("userIdent", String.format("%d", identUser));
            // typeContent is sent as the fixed value 1 and only together with userIdent.
            params.putString("typeContent", "1");
        }

        data.putBundle("url_values_key", params);

        // Destroyed before init so the loader runs with this bundle rather than reusing an old
        // one.
        getLoaderManager().destroyLoader(Constants.REQUEST_CONTENTS_LIST);
        getLoaderManager().initLoader(Constants.REQUEST_CONTENTS_LIST, data, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        ArrayList<ContentModel> list = ContentModel.getModels(data);
        // Appends to the adapter's list in place, so the adapter sees the new items after the
        // notify.
        models.addAll(list);

        adapter.notifyDataSetChanged();
    }
}
