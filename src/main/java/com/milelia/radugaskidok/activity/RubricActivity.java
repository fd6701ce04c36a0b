/*
 * Lists rows of one of three kinds chosen by the "type" extra: company categories, cashback
 * categories or countries. Picking a row saves its ident and name to preferences and goes back.
 * onCreate sets the title, wires the list and starts one load whose source and loader id depend on
 * the type. onLoadFinished refills the models list the adapter shares. For cashback categories, a
 * parent row expands in place instead of closing the screen.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.RubricAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.RubricModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

public class RubricActivity extends BaseActivity {

  Context thisContext;
  ListView rubrics;
  ArrayList<RubricModel> models;
  RubricAdapter adapter;

  int type; // 0 - category company; 1 - cashback category; 2 - country

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    thisContext = this;
    // A missing extra gives type 0, the company category list.
    type = this.getIntent().getIntExtra("type", 0);

    setNavBarLeftButton(Types.NavBarButtonType.Back);
    // The default title is set first and then overwritten for type 1 or 2.
    setNavBarTitle("Категории партнеров");
    if (type == 1) {
      setNavBarTitle("Категории кэшбэк");
    }
    if (type == 2) {
      setNavBarTitle("Страна");
    }

    LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_rubrics, content, false);
    rubrics = (ListView) layout.findViewById(R.id.rubrics);
    content.addView(layout);
    models = new ArrayList<RubricModel>();
    adapter = new RubricAdapter(this, models);
    rubrics.setAdapter(adapter);
    rubrics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> a, View v, int i, long l) {
        // Each type writes its own pair of preference keys, so the three selections are kept
        // separately.
        RubricModel model = adapter.getObject(i);
        if (type == 0) {
          saveIntPref("rubric_content_ident", model.ident);
          saveStringPref("rubric_name", model.name);
          onBackPressed();
        }
        if (type == 1) {

          // Если выбрана специальная категория - возвращаемся сразу
          if (model.ident == 31 || model.ident == 43) {

            Log.d("RadugaFix", "Выбрана спец. категория: " + model.name + " (ID: " + model.ident + ")");
            saveIntPref("category_retailers_ident", model.ident);
            saveStringPref("category_retailers_name", model.name);
            onBackPressed();
            return;
          }
          // A parent row stays on screen and only changes the adapter's rows, while a leaf row is
          // saved like the other types.
          if (model.isParent) {
            adapter.expandItem(model);
            adapter.notifyDataSetChanged();
          } else {
            saveIntPref("category_retailers_ident", model.ident);
            saveStringPref("category_retailers_name", model.name);
            onBackPressed();
          }
        }
        if (type == 2) {

          saveIntPref("country_retailers_ident", model.ident);
          saveStringPref("country_retailers_name", model.name);

          onBackPressed();
        }
      }
    });

    Bundle bundle = new Bundle();
    // Type 0 gives a relative path under "url_key", while types 1 and 2 give a full address under
    // "url_full_key"; none of them sends parameters, so both parameter entries are null.
    if (type == 0) {
      bundle.putString("url_key", "mobile_api/json_category_company_list");
    }
    if (type == 1) {
      bundle.putString("url_full_key", "http://partner-api.example/api/categories");
    }

    if (type == 2) {
      bundle.putString("url_full_key", "http://partner-api.example/api/country");
    }
    bundle.putStringArrayList("url_params_key", null);

    bundle.putBundle("url_values_key", null);

    // Each type starts under its own loader id, so the three lists never share a loader or its
    // cached result.
    if (type == 0) {
      getLoaderManager().initLoader(Constants.REQUEST_RUBRIC_COMPANY_LIST, bundle, this).forceLoad();
    }
    if (type == 1) {
      getLoaderManager().initLoader(36, bundle, this).forceLoad();
    }
    if (type == 2) {
      getLoaderManager().initLoader(Constants.REQUEST_RETAILERS_COUNTRY, bundle, this).forceLoad();
    }

    loadIndicator.setVisibility(View.VISIBLE);
  }

  @Override
  public void onLoadFinished(Loader<String> loader, String data) {
    loadIndicator.setVisibility(View.GONE);

    // Parsed rows replace models, as a recreated screen gets the kept rows and then the fresh
    // load; then the adapter is told to redraw.
    ArrayList<RubricModel> _models = RubricModel.getModels(thisContext, data);
    models.clear();
    for (RubricModel _model : _models) {
      models.add(_model);
    }
    adapter.notifyDataSetChanged();
  }
}
