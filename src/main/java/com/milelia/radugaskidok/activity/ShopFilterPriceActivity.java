/*
 * Edits the lower and upper price bounds, stored as the top-level "priceFrom" and "priceTo" keys
 * of the "shop_filter_param" preference object. On create the saved bounds fill the two text
 * fields; the done action parses both fields, writes both bounds, flags the filters as changed and
 * closes the screen. Each getter and setter rereads the preference, so nothing is cached between
 * calls.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFilterPriceActivity extends BaseActivity{

    String filterName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        filterName = i.getStringExtra("name");

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(filterName);

        LinearLayout layout = (LinearLayout)lInflater.inflate(R.layout.layout_shop_filter_price, content, false);
        content.addView(layout);

        TextView from = (TextView)layout.findViewById(R.id.shopFilterPriceFrom);
        TextView to = (TextView)layout.findViewById(R.id.shopFilterPriceTo);

        int f = getFrom();
        int t = getTo();

        // A stored bound of 0 means none, so the field is left empty instead of showing "0".
        if (f > 0) from.setText(String.format("%d", f));
        if (t > 0) to.setText(String.format("%d", t));
    }

    protected void onResume() {
        super.onResume();
    }

    /**
     * Returns 0 when priceFrom is absent or null; getTo does the same for priceTo.
     */
    protected int getFrom(){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        int res = 0;
        try {
            if (!filter.isNull("priceFrom")) {
                res = filter.getInt("priceFrom");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return res;
    }

    protected int getTo(){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        int res = 0;
        try {
            if (!filter.isNull("priceTo")) {
                res = filter.getInt("priceTo");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Read-modify-write of the whole object keeps the list and rating entries; setTo rereads after
     * this save, so calling the two in sequence keeps both bounds.
     */
    protected void setFrom(int value){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        try {
            filter.put("priceFrom", value);
        }catch (JSONException e){
            e.printStackTrace();
        }
        saveStringPref("shop_filter_param", filter.toString());
    }

    protected void setTo(int value){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        try {
            filter.put("priceTo", value);
        }catch (JSONException e){
            e.printStackTrace();
        }
        saveStringPref("shop_filter_param", filter.toString());
    }

    // Button actions
    public void onDoneTap(View v) {

        TextView from = (TextView)findViewById(R.id.shopFilterPriceFrom);
        TextView to = (TextView)findViewById(R.id.shopFilterPriceTo);

        // An empty field gives 0. Text that isn't an int, such as "3000000000", is refused and
        // nothing is saved.
        int f, t;
        try {
            // For example, "1500" in the from field and an empty to field give f = 1500 and t = 0.
            f = (from.getText() != null && !from.getText().toString().isEmpty()) ? Integer.parseInt(from.getText().toString()) : 0;
            t = (to.getText() != null && !to.getText().toString().isEmpty()) ? Integer.parseInt(to.getText().toString()) : 0;
        } catch (NumberFormatException e) {
            showBadModal("Ошибка", "Слишком большая цена");
            return;
        }

        // Both values are written. Clearing a field or entering 0 saves 0, which means no bound.
        setFrom(f);
        setTo(t);

        // The flag is set only after both bounds are saved, so a refused entry leaves the filters
        // unmarked.
        saveBoolPref("shop_filter_change", true);
        onBackPressed();
    }
}
