/*
 * Shows the user's delivery addresses, fetched from the server each time the screen resumes, as
 * one row per address inside the scroll layout. addressLoad starts the request, onLoadFinished
 * parses the reply into models, and updateContents rebuilds the rows from it. What a row tap does
 * depends on the isSelect extra. In select mode the address JSON is left in the
 * "user_address_temp" preference and the screen closes; otherwise that JSON is handed to the edit
 * screen. The add button opens the same edit screen with an empty JSON object.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserAddressModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAddressActivity extends BaseActivity {

    ArrayList<UserAddressModel> models;
    LinearLayout scroll;

    Context thisContext;
    /**
     * Set once from the launching intent. It is false when the extra is absent, and then row taps
     * open the editor.
     */
    boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;
        isSelect = getIntent().getBooleanExtra("isSelect", false);

        // Создаём элементы
        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Адреса доставки");

        LinearLayout contentLayout = (LinearLayout)lInflater.inflate(R.layout.layout_user_address, content, false);
        content.addView(contentLayout);

        scroll = contentLayout.findViewById(R.id.userAddressScroll);

        models = new ArrayList<>();
        // Clears any previously picked country. The edit screen sets it again from the address it
        // opens.
        saveStringPref("user_address_country_temp", "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes an address added or changed on the edit screen show up
        // when the user comes back.
        addressLoad();
    }

    //____________________________________________________________________________________________________________________
    // ЗАГРУЗЧИКИ
    //____________________________________________________________________________________________________________________
    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        try {
            JSONObject json = new JSONObject(data);
            // A missing or null "address" leaves the current rows on screen. Malformed JSON shows
            // the connection error.
            if (!json.isNull("address")) {
                // The whole list is replaced, not merged, so rows removed on the server disappear
                // too.
                models = UserAddressModel.getModels(json.getJSONArray("address").toString());
                updateContents();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
        }
    }

    //____________________________________________________________________________________________________________________
    // НАЖАТИЯ НА КНОПКИ
    //____________________________________________________________________________________________________________________
    public void onAddAddressPress(View view) {
        Intent intent = new Intent(this, UserAddressEditActivity.class);
        // An empty JSON object goes where a row would pass its address JSON, so the editor opens
        // with no stored address.
        intent.putExtra("json", "{}");
        startActivity(intent);
    }

    //____________________________________________________________________________________________________________________
    // ЗАПОЛНЕНИЕ ДАННЫМИ
    //____________________________________________________________________________________________________________________
    private void updateContents() {
        // Rows are rebuilt from scratch. Without this clearing, each reload would append a second
        // copy of every address.
        scroll.removeAllViews();
        // An empty list shows the placeholder layout instead of rows and stops here.
        if (models.size() == 0) {
            LinearLayout newLayoutEmpty = (LinearLayout)getLayoutInflater().inflate(R.layout.user_address_empty, null);
            scroll.addView(newLayoutEmpty);
            return;
        }

        int i = 0;
        for (final UserAddressModel model : models) {
            LinearLayout newLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.user_address_item , null);
            scroll.addView(newLayout);

            final TextView labelTop = newLayout.findViewById(R.id.userAddressTop);
            final TextView labelBottom = newLayout.findViewById(R.id.userAddressBottom);

            // The tag is the row's position in models: 0 for the first address, 1 for the second,
            // and so on.
            newLayout.setTag(i);
            labelTop.setText(model.getTopLine());
            labelBottom.setText(model.getBottomLine());

            // The listener captures the row's own final model, so each row acts on the address it
            // shows.
            newLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelect) {
                        saveStringPref("user_address_temp", model.json);
                        onBackPressed();
                    } else {
                        Intent intent = new Intent(thisContext, UserAddressEditActivity.class);
                        intent.putExtra("json", model.json);
                        startActivity(intent);
                    }
                }
            });
            i++;
        }
    }

    //____________________________________________________________________________________________________________________
    // ЗАГРУЗЧИКИ
    //____________________________________________________________________________________________________________________
    private void addressLoad() {
        loadIndicator.setVisibility(View.VISIBLE);

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_user_address_list");
        bundle.putString("url_array_params", String.format("tocken=%s", getTocken()));

        // Destroying first makes initLoader create a new loader with this bundle, instead of
        // reusing one under the same id with its old arguments; forceLoad then starts the request.
        getLoaderManager().destroyLoader(Constants.REQUEST_USER_ADDRESS);
        getLoaderManager().initLoader(Constants.REQUEST_USER_ADDRESS, bundle, this).forceLoad();
    }
}
