/*
 * Shows a product's reviews, passed in as JSON through the launching intent, under a form for
 * writing a new review and a summary header with the review count and average rating. onCreate
 * builds the list, both header views and the form. onReviewProductSubmit and the up/down vote
 * listeners each start a loader request, and the reply arrives in onLoadFinished. Votes are
 * remembered in a string preference that holds a JSON object keyed by review ident, so a review
 * counts only once per stored record. The adapter reads that object through its jsonLike field.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.databinding.DataBindingUtil;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ProductReviewsAdapter;
import com.milelia.radugaskidok.databinding.ReviewProductHeaderBinding;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ReviewProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductReviewsActivity extends BaseActivity {

    ArrayList<ReviewProductModel> models;
    ListView listView;
    ProductReviewsAdapter adapter;
    ReviewProductHeaderBinding binding;

    EditText name;
    EditText email;
    EditText plus;
    EditText minus;
    EditText text;
    String identProduct;
    /**
     * Rating to submit, as a whole-number string, kept in step with the form's rating bar.
     */
    String _rating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Оцените товар");

        Intent intent = getIntent();
        // A missing extra yields 0, so the product id becomes "0".
        identProduct = String.format("%d", intent.getIntExtra("identProduct", 0));
        String jsonProducts = intent.getStringExtra("reviews");
        Log.v("malog", String.format("Reviews -> %s", jsonProducts));

        LinearLayout li = (LinearLayout) lInflater.inflate(R.layout.layout_product_reviews, content, false);

        content.addView(li);

        listView = li.findViewById(R.id.productReviews);
        models = ReviewProductModel.getModels(jsonProducts);
        adapter = new ProductReviewsAdapter(this, models);
        adapter.upOnClickListener = upOnClickListener;
        adapter.downOnClickListener = downOnClickListener;
        listView.setAdapter(adapter);
        // Gives the adapter the stored votes before the first refresh.
        setUsefulToAdapter();
        adapter.notifyDataSetChanged();


        //Добавление заголовка к списку
        LinearLayout add_review_product = (LinearLayout) getLayoutInflater().inflate(R.layout.review_product_edit, null);
        // The form header is added first and the summary header second, so the form sits at the
        // top of the list.
        listView.addHeaderView(add_review_product);

        LinearLayout header = (LinearLayout) getLayoutInflater().inflate(R.layout.review_product_header, null);
        listView.addHeaderView(header);


        name = add_review_product.findViewById(R.id.reviewProductEditName);
        email = add_review_product.findViewById(R.id.reviewProductEditEmail);
        plus = add_review_product.findViewById(R.id.reviewProductEditPlus);
        minus = add_review_product.findViewById(R.id.reviewProductEditMinus);
        text = add_review_product.findViewById(R.id.reviewProductEditText);

        UserModel userModel = UserModel.getModel(loadStringPref("user_info"));
        name.setText(userModel.name);
        email.setText(userModel.email);

        RatingBar ratingBar = add_review_product.findViewById(R.id.reviewProductEditRating);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Tints the third layer, which in the standard rating-bar drawable draws the filled stars.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#EF7F1A"), PorterDuff.Mode.SRC_ATOP);
        // The default is set both here and on the bar, so an untouched form submits 4.
        _rating = "4";
        ratingBar.setRating(4);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is rounded to a whole number; for example 3.5 becomes "4" and
                // 2.4 becomes "2".
                _rating = String.format("%d", Math.round(rating));
            }
        });

        binding = DataBindingUtil.bind(header);
        totalRating();
    }

    View.OnClickListener upOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The adapter is expected to tag each button with its row's index into models as an
            // Integer; a missing tag fails the unboxing cast.
            int position = (int) v.getTag();
            ReviewProductModel model = models.get(position);
            changeUseful(model.ident, true, model);
        }
    };

    View.OnClickListener downOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            ReviewProductModel model = models.get(position);
            changeUseful(model.ident, false, model);
        }
    };

    protected JSONObject getUseful(){
        String stringJson = loadStringPref("user_useful_product_reviews");

        return UserModel.getShopDelayProducts(stringJson);
    }

    protected void setUsefulToAdapter(){
        JSONObject jsonLike = getUseful();
        adapter.jsonLike = jsonLike;
    }

    /**
     * Counts a vote only if setUsefulReview reports that this review was not voted on before. The
     * model's counter is raised locally at once and the server is told in the background, so the
     * shown number does not wait for the reply. The adapter is refreshed in either case.
     */
    protected void changeUseful(int ident, boolean up, ReviewProductModel model){
        if (setUsefulReview(ident)) {
            if (up) model.usefulUp++;
            else model.usefulDown++;

            loadIndicator.setVisibility(View.VISIBLE);
            Bundle bundle = new Bundle();
            bundle.putString("url_key", "shop_api/json_add_useful");
            // Exactly one of up and down is 1; an up vote on review 12 gives
            // reviewIdent=12&up=1&down=0&mobile=1.
            bundle.putString("url_array_params", String.format("reviewIdent=%d&up=%d&down=%d&mobile=1",
                    ident, up ? 1 : 0, !up ? 1 : 0));

            // Destroying first makes initLoader create a fresh loader with this bundle, instead of
            // reusing an existing one with the same id and its old arguments.
            getLoaderManager().destroyLoader(Constants.REQUEST_PRODUCT_REVIEW_USEFUL);
            getLoaderManager().initLoader(Constants.REQUEST_PRODUCT_REVIEW_USEFUL, bundle, this).forceLoad();
        }

        setUsefulToAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Records the vote under the ident's decimal string as key, with the ident as value. Returns
     * true only when that key was absent; a repeat vote or a JSON error returns false. The object
     * is written back even when unchanged.
     */
    protected boolean setUsefulReview(int ident){
        String strInt = String.format("%d", ident);
        JSONObject jsonLike = getUseful();
        boolean result = true;
        try {
            if (jsonLike.isNull(strInt)) {
                jsonLike.put(strInt, ident);
            } else
                result = false;
            saveUseful(jsonLike);
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }

    protected void saveUseful(JSONObject jsonLike){
        saveStringPref("user_useful_product_reviews", jsonLike.toString());
    }

    private void totalRating(){
        int total = 0;
        // The average uses integer division and is truncated: ratings 5, 4 and 4 give 13 / 3 = 4.
        // With no reviews the division is skipped, and both count and rating are 0.
        int count = models.size();
        for (ReviewProductModel model: models) {
            total += model.rating;
        }

        if (count > 0) total = total / count;

        binding.setCount(count);
        binding.setRating(total);
    }

    public void onReviewProductSubmit(View view){
        loadIndicator.setVisibility(View.VISIBLE);
        String _name = name.getText().toString();
        String _email = email.getText().toString();
        String _text = text.getText().toString();
        String _plus = plus.getText().toString();
        String _minus = minus.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putString("url_key", "shop_api/json_review_edit");
        ArrayList<String> urlParams = new ArrayList<>();

        // Parameter names and their values are built in two parallel structures keyed by the same
        // names. Optional fields left empty are left out of both, while productIdent, tocken and
        // rating are always sent.
        if (!_name.isEmpty()) urlParams.add("userName");
        if (!_email.isEmpty()) urlParams.add("email");
        if (!_text.isEmpty()) urlParams.add("comment");
        if (!_plus.isEmpty()) urlParams.add("quality");
        if (!_minus.isEmpty()) urlParams.add("defect");
        urlParams.add("productIdent");
        urlParams.add("tocken");
        urlParams.add("rating");
        bundle.putStringArrayList("url_params_key", urlParams);

        Bundle bundleProps = new Bundle();

        if (!_name.isEmpty()) bundleProps.putString("userName", _name);
        if (!_email.isEmpty()) bundleProps.putString("email", _email);
        if (!_text.isEmpty()) bundleProps.putString("comment", _text);
        if (!_plus.isEmpty()) bundleProps.putString("quality", _plus);
        if (!_minus.isEmpty()) bundleProps.putString("defect", _minus);
        bundleProps.putString("productIdent", identProduct);
        bundleProps.putString("tocken", getTocken());
        bundleProps.putString("rating", _rating);

        bundle.putBundle("url_values_key", bundleProps);

        getLoaderManager().destroyLoader(Constants.REQUEST_REVIEW_USER_PRODUCT_EDIT);
        getLoaderManager().initLoader(Constants.REQUEST_REVIEW_USER_PRODUCT_EDIT, bundle, this).forceLoad();
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String s) {
        loadIndicator.setVisibility(View.GONE);
        // The vote request's reply is not used beyond hiding the indicator; the counters were
        // already raised in changeUseful.
        if (loader.getId() == Constants.REQUEST_PRODUCT_REVIEW_USEFUL)
            return;

        // Any other reply is treated as the product's updated review list. The list is cleared and
        // refilled rather than replaced, so the object passed to the adapter constructor is the
        // one updated.
        models.clear();
        Log.v("malog", String.format("Reviews -> %s", s));

        for (ReviewProductModel model: ReviewProductModel.getModels(s)) {
            models.add(model);
            // The update flag is saved only when the reply parses to at least one review.
            saveIntPref("product_review_update", 1);
        }

        //Скрываем клавиатуру
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }


        totalRating();

        setUsefulToAdapter();
        adapter.notifyDataSetChanged();
    }
}
