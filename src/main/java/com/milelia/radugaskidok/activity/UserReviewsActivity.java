/*
 * Shows the user's own reviews in two tabs, products and companies, each with its own list,
 * adapter and loaded flag. menuTopSelect picks the tab; it starts from the "menu" extra and
 * changes on tab taps. menuTopUpdate runs on every onResume and on each tab tap: it marks the
 * chosen tab's border, shows its list or the empty view, and requests that tab's reviews if its
 * flag is false. onLoadFinished tells the two replies apart by loader id, appends the parsed
 * reviews and sets the flag. Tapping a review clears its flag, stores its JSON in a preference and
 * opens the detail screen, so that tab is fetched again on return.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.UserReviewsCompanyAdapter;
import com.milelia.radugaskidok.adapters.UserReviewsProductAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ReviewModel;
import com.milelia.radugaskidok.models.ReviewProductModel;
import com.milelia.radugaskidok.models.Types;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReviewsActivity extends BaseActivity {
    LinearLayout productBorder, companyBorder;
    LinearLayout empty;
    ListView productReviews, companyReviews;
    ArrayList<ReviewProductModel> productReviewModels;
    UserReviewsProductAdapter productReviewAdapter;
    ArrayList<ReviewModel> companyReviewModels;
    UserReviewsCompanyAdapter companyReviewAdapter;
    Context thisContext;
    /**
     * Set true once a reply with a "reviews" field has been shown; cleared on an item tap so the
     * tab reloads on return.
     */
    boolean isReviewProductLoad = false, isReviewCompanyLoad = false;
    Types.ReviewsMenuTop menuTopSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisContext = this;

        Intent intent = getIntent();
        // Only 1 selects the company tab; a missing extra (0) or any other value opens the product
        // tab.
        int menu = intent.getIntExtra("menu", 0);
        menuTopSelect = Types.ReviewsMenuTop.Product;
        if (menu == 1)
            menuTopSelect = Types.ReviewsMenuTop.Company;

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Мои отзывы");

        LinearLayout activityContent = (LinearLayout)lInflater.inflate(R.layout.layout_user_reviews, content, false);
        content.addView(activityContent);

        productReviews = (ListView)activityContent.findViewById(R.id.userProductReviews);
        companyReviews = (ListView)activityContent.findViewById(R.id.userCompanyReviews);
        // Lists, empty view and borders start hidden; menuTopUpdate, run from onResume, decides
        // what is shown.
        productReviews.setVisibility(View.GONE);
        companyReviews.setVisibility(View.GONE);

        empty = (LinearLayout)activityContent.findViewById(R.id.userReviewsEmpty);
        empty.setVisibility(View.GONE);


        productBorder = (LinearLayout)activityContent.findViewById(R.id.userReviewProductBorder);
        companyBorder = (LinearLayout)activityContent.findViewById(R.id.userReviewCompanyBorder);
        productBorder.setVisibility(View.GONE);
        companyBorder.setVisibility(View.GONE);

		productReviewModels = new ArrayList<>();
		productReviewAdapter = new UserReviewsProductAdapter(this, productReviewModels);
		productReviews.setAdapter(productReviewAdapter);

        companyReviewModels = new ArrayList<>();
        companyReviewAdapter = new UserReviewsCompanyAdapter(this, companyReviewModels);
        companyReviews.setAdapter(companyReviewAdapter);

        productReviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewProductModel item = (ReviewProductModel)productReviewAdapter.getItem(position);
                Log.v("malog", item.json);
                // Clearing the flag makes onResume after returning fetch the list again, so
                // changes made on the detail screens appear.
                isReviewProductLoad = false;
                // The detail screen and the edit screen read the chosen review from this
                // preference.
                saveStringPref("user_review_product_temp", item.json);
                Intent intent = new Intent(thisContext, UserReviewProductActivity.class);
                startActivity(intent);
            }
        });

        companyReviews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewModel item = (ReviewModel)companyReviewAdapter.getItem(position);
                Log.v("malog", item.json);
                // Same scheme as for products, under the company preference key.
                isReviewCompanyLoad = false;
                saveStringPref("user_review_company_temp", item.json);
                Intent intent = new Intent(thisContext, UserReviewCompanyActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume follows onCreate and every return from another screen, so this both does the
        // first load and refreshes a tab whose flag was cleared.
        menuTopUpdate();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // Both ids are checked in turn; each reply fills only its own list.
        if (loader.getId() == Constants.REQUEST_REVIEWS_USER_PRODUCT){
            Log.v("malog", String.format("Reviews -> %s", data));

            try {
                JSONObject json = new JSONObject(data);

                // If "reviews" is missing or null, the flag stays false and the list stays empty,
                // so the next menuTopUpdate requests it again; a reply that is not JSON ends in
                // the catch with the same state.
                if (!json.isNull("reviews")) {
                    JSONArray reviews = json.getJSONArray("reviews");
                    ArrayList<ReviewProductModel> models = ReviewProductModel.getModels(reviews.toString());
                    // Appended to the list that reviewsProductLoad cleared, so a reload replaces
                    // rather than doubles the entries.
                    productReviewModels.addAll(models);
                    productReviewAdapter.notifyDataSetChanged();

                    isReviewProductLoad = true;

                    // Only the tab on show is redrawn: the user may have switched tabs while this
                    // list was loading.
                    if (menuTopSelect == Types.ReviewsMenuTop.Product) {
                        productReviews.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);

                        // A reply with "reviews": [] still sets the flag and shows the empty view,
                        // so no new request is made for that tab.
                        if (productReviewModels.size() == 0)
                            empty.setVisibility(View.VISIBLE);
                        else productReviews.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (loader.getId() == Constants.REQUEST_REVIEWS_USER_COMPANY){
            Log.v("malog", String.format("Reviews -> %s", data));

            try {
                JSONObject json = new JSONObject(data);

                if (!json.isNull("reviews")) {
                    JSONArray reviews = json.getJSONArray("reviews");
                    ArrayList<ReviewModel> models = ReviewModel.getModels(reviews.toString());
                    companyReviewModels.addAll(models);
                    companyReviewAdapter.notifyDataSetChanged();

                    isReviewCompanyLoad = true;
                    // Same check as for products: a reply for the tab not on show only fills its
                    // list and flag.
                    if (menuTopSelect == Types.ReviewsMenuTop.Company) {
                        companyReviews.setVisibility(View.GONE);
                        empty.setVisibility(View.GONE);

                        if (companyReviewModels.size() == 0)
                            empty.setVisibility(View.VISIBLE);
                        else companyReviews.setVisibility(View.VISIBLE);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the product reviews with the token as a raw query string; the company request
     * differs only in its path and loader id.
     */
    private void reviewsProductLoad(){
        loadIndicator.setVisibility(View.VISIBLE);
        // Cleared before the request so the result is added to an empty list; the list on show
        // is told at once.
        productReviewModels.clear();
        productReviewAdapter.notifyDataSetChanged();

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_reviews");
        args.putString("url_array_params", String.format("tocken=%s", getTocken()));

        // Destroyed first so initLoader makes a new loader with these args instead of reusing the
        // previous one.
        getLoaderManager().destroyLoader(Constants.REQUEST_REVIEWS_USER_PRODUCT);
        getLoaderManager().initLoader(Constants.REQUEST_REVIEWS_USER_PRODUCT, args, this).forceLoad();
    }

    private void reviewsCompanyLoad(){
        loadIndicator.setVisibility(View.VISIBLE);
        companyReviewModels.clear();
        companyReviewAdapter.notifyDataSetChanged();

        Bundle args = new Bundle();
        args.putString("url_key", "mobile_api/json_reviews");
        args.putString("url_array_params", String.format("tocken=%s", getTocken()));

        getLoaderManager().destroyLoader(Constants.REQUEST_REVIEWS_USER_COMPANY);
        getLoaderManager().initLoader(Constants.REQUEST_REVIEWS_USER_COMPANY, args, this).forceLoad();
    }

    /**
     * Both borders become INVISIBLE, keeping their space, before the chosen one is shown. The
     * empty view is shown whenever the chosen list has no items, including while its first request
     * is running; onLoadFinished then swaps it for the list.
     */
    public void menuTopUpdate(){
        productBorder.setVisibility(View.INVISIBLE);
        companyBorder.setVisibility(View.INVISIBLE);

        empty.setVisibility(View.GONE);

        if (menuTopSelect == Types.ReviewsMenuTop.Product) {
            productBorder.setVisibility(View.VISIBLE);
            productReviews.setVisibility(View.GONE);
            companyReviews.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);

            if (productReviewModels.size() == 0)
                empty.setVisibility(View.VISIBLE);
            else productReviews.setVisibility(View.VISIBLE);

            // A tab already loaded is not fetched again on a switch; only a cleared flag causes a
            // new request.
            if (!isReviewProductLoad)
                reviewsProductLoad();
        }

        if (menuTopSelect == Types.ReviewsMenuTop.Company){
            companyBorder.setVisibility(View.VISIBLE);
            productReviews.setVisibility(View.GONE);
            companyReviews.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);

            if (companyReviewModels.size() == 0)
                empty.setVisibility(View.VISIBLE);
            else companyReviews.setVisibility(View.VISIBLE);

            if (!isReviewCompanyLoad)
                reviewsCompanyLoad();
        }
    }

    /**
     * Tab taps only change the selection; menuTopUpdate does all the showing and loading.
     */
    public void onReviewsProduct(View view){
        menuTopSelect = Types.ReviewsMenuTop.Product;
        menuTopUpdate();
    }

    public void onReviewsCompany(View view){
        menuTopSelect = Types.ReviewsMenuTop.Company;
        menuTopUpdate();
    }
}
