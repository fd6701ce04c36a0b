/*
 * Picks a company rating value from one to five, kept as the top-level "companyRating" key of the
 * "shop_filter_param" preference. Tapping a rating cell saves it at once and recolors the five
 * cells so only the chosen one is green. The done action flags the filters as changed and closes
 * the screen.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopFilterRatingActivity extends BaseActivity{

    String filterName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();
        filterName = i.getStringExtra("name");

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle(filterName);

        LinearLayout layout = (LinearLayout)lInflater.inflate(R.layout.layout_shop_rating, content, false);
        content.addView(layout);

        int rating = getFilter();
        changeCheck(rating);
    }

    /**
     * All five cells are reset to grey first, then at most one turns green; a rating outside 1 to
     * 5, such as the 0 returned when nothing is saved, leaves every cell grey.
     */
    protected void changeCheck(int rating){
        LinearLayout check1 = (LinearLayout)findViewById(R.id.shopFilterRatingCheck1);
        LinearLayout check2 = (LinearLayout)findViewById(R.id.shopFilterRatingCheck2);
        LinearLayout check3 = (LinearLayout)findViewById(R.id.shopFilterRatingCheck3);
        LinearLayout check4 = (LinearLayout)findViewById(R.id.shopFilterRatingCheck4);
        LinearLayout check5 = (LinearLayout)findViewById(R.id.shopFilterRatingCheck5);

        check1.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check2.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check3.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check4.setBackgroundColor(Color.parseColor("#cdcdcd"));
        check5.setBackgroundColor(Color.parseColor("#cdcdcd"));

        if (rating == 1) check1.setBackgroundColor(Color.parseColor("#53cf01"));
        if (rating == 2) check2.setBackgroundColor(Color.parseColor("#53cf01"));
        if (rating == 3) check3.setBackgroundColor(Color.parseColor("#53cf01"));
        if (rating == 4) check4.setBackgroundColor(Color.parseColor("#53cf01"));
        if (rating == 5) check5.setBackgroundColor(Color.parseColor("#53cf01"));
    }

    /**
     * Returns 0 when no rating is stored or the stored value is null.
     */
    protected int getFilter(){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        int res = 0;
        try {
            if (!filter.isNull("companyRating")) {
                res = filter.getInt("companyRating");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Rewrites the whole preference object, so the other filter keys stored in it are kept.
     */
    protected void setFilter(int rating){
        JSONObject filter = UserModel.getShopObjects(loadStringPref("shop_filter_param"));
        try {
            filter.put("companyRating", rating);
        }catch (JSONException e){
            e.printStackTrace();
        }
        saveStringPref("shop_filter_param", filter.toString());
    }

    protected void onResume() {
        super.onResume();
    }

    // Button actions
    public void onDoneTap(View v) {
        saveBoolPref("shop_filter_change", true);
        onBackPressed();
    }

    public void onRatingTap(View v){
        // Each cell's tag must be a numeric string; a tag of "4" saves rating 4 and highlights the
        // fourth cell. Tapping the selected cell again keeps it selected rather than clearing it.
        String id = (String)v.getTag();
        int rating = Integer.parseInt(id);
        setFilter(rating);
        changeCheck(rating);
    }
 }
