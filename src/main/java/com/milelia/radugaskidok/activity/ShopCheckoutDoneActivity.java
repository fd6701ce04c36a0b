/*
 * Shows the order-placed screen. For a logged-in user it switches the nav button to MenuMark,
 * shows the bottom text and asks the server for the user's order count. It then saves that count
 * in the "user_orders_count" preference. The Next button returns to ContentsActivity and clears
 * the screens above it.
 */
package com.milelia.radugaskidok.activity;

import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.Types;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCheckoutDoneActivity extends BaseActivity {
    TextView bottomText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Menu);
        setNavBarTitle("Оформление заказа");

        LinearLayout v = (LinearLayout)this.lInflater.inflate(R.layout.layout_checkout_done, this.content, false);
        this.content.addView(v);

        bottomText = (TextView)v.findViewById(R.id.checkoutBottomText);
        bottomText.setVisibility(View.GONE);

        if (isTocken()) {
            setNavBarLeftButton(Types.NavBarButtonType.MenuMark);
            bottomText.setVisibility(View.VISIBLE);
            orderLoad();
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String s) {
        loadIndicator.setVisibility(View.GONE);
        switch (loader.getId()) {
            case Constants.REQUEST_SHOP_ORDERS_COUNT:
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    // A missing or null "count" leaves the stored order count unchanged; invalid
                    // JSON is only logged.
                    if (!jsonObj.isNull("count")) {
                        int orderCount = jsonObj.getInt("count");

                        saveIntPref("user_orders_count", orderCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void onNextPress(View v) {
        Intent nextIntent = new Intent(this, ContentsActivity.class);
        // CLEAR_TOP finishes the checkout screens above an existing ContentsActivity instead of
        // stacking a new one on top of them.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
    }

    private void orderLoad() {
        loadIndicator.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_orders_count");
        bundle.putString("url_array_params", String.format("tocken=%s", getTocken()));

        // The old loader is destroyed so a fresh one uses the current token bundle.
        getLoaderManager().destroyLoader(Constants.REQUEST_SHOP_ORDERS_COUNT);
        getLoaderManager().initLoader(Constants.REQUEST_SHOP_ORDERS_COUNT, bundle, this).forceLoad();
    }
}
