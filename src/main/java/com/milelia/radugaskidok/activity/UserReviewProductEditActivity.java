/*
 * Lets the user edit one of their product reviews. onCreate reads the review, stored as JSON under
 * the "user_review_product_temp" preference, and fills the form from it and from the stored user
 * info. It also keeps the star rating as whole-number text. onReviewProductSubmit copies the form
 * back into the model and starts a loader request holding the non-empty text fields plus the
 * review id, product id, token and rating. When the loader answers, onLoadFinished either writes
 * the edited model back to the same preference and leaves the screen through the handler, or shows
 * an error dialog.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ReviewProductModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UserReviewProductEditActivity extends BaseActivity {
    LinearLayout scroll;
    ReviewProductModel model;
    EditText name, email, plus, minus, text;
    /**
     * Rating as rounded integer text, sent as-is and parsed back into the model on submit;
     * Math.round rounds half up, so 3.5 stars becomes "4" and 2.4 becomes "2".
     */
    String _rating;

    /**
     * Reacts only to what == 2, which onLoadFinished sends after a kept edit; any other message is
     * ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if (msg.what == 2) {
                onBackPressed();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setNavBarLeftButton(Types.NavBarButtonType.Back);
        setNavBarTitle("Редактирование отзыва");

        getIntent();

        // UserReviewsActivity writes a review's JSON under this key when the user taps it, so the
        // review to edit must already be stored here.
        model = ReviewProductModel.getModel(loadStringPref("user_review_product_temp"));

        LinearLayout activityContent = (LinearLayout)lInflater.inflate(R.layout.layout_user_review_product_edit, content, false);
        content.addView(activityContent);

        scroll = (LinearLayout)activityContent.findViewById(R.id.userReviewProductEditScroll);
        LinearLayout writeReview = (LinearLayout)getLayoutInflater().inflate(R.layout.review_product_edit, null);
        scroll.addView(writeReview);

        name = (EditText)writeReview.findViewById(R.id.reviewProductEditName);
        email = (EditText)writeReview.findViewById(R.id.reviewProductEditEmail);
        plus = (EditText)writeReview.findViewById(R.id.reviewProductEditPlus);
        minus = (EditText)writeReview.findViewById(R.id.reviewProductEditMinus);
        text = (EditText)writeReview.findViewById(R.id.reviewProductEditText);

        // Name and email are prefilled from the stored user, not from the review; the other three
        // fields come from the review.
        UserModel user = UserModel.getModel(loadStringPref("user_info"));
        name.setText(user.name);
        email.setText(user.email);
        plus.setText(model.quality);
        minus.setText(model.defect);
        text.setText(model.comment);

        RatingBar ratingBar = (RatingBar)writeReview.findViewById(R.id.reviewProductEditRating);
        LayerDrawable stars = (LayerDrawable)ratingBar.getProgressDrawable();
        // Layer 2 is the filled-star layer of the rating bar's progress drawable, so only chosen
        // stars are tinted.
        stars.getDrawable(2).setColorFilter(Color.parseColor("#EF7F1A"), PorterDuff.Mode.SRC_ATOP);
        // Set from the model because the listener is attached after setRating and fires only on
        // later changes; a user who never touches the bar still submits the stored rating.
        _rating = String.format("%d", Math.round(model.rating));
        ratingBar.setRating(model.rating);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // fromUser is not checked, so any change updates the value that will be sent.
                _rating = String.format("%d", Math.round(rating));

            }
        });
    }

    public void onReviewProductSubmit(View view){
        loadIndicator.setVisibility(View.VISIBLE);

        String _name = name.getText().toString();
        String _email = email.getText().toString();
        String _text = text.getText().toString();
        String _plus = plus.getText().toString();
        String _minus = minus.getText().toString();

        // The model is changed before the request so a kept edit can be saved straight from it;
        // the email is sent but not stored in the model.
        model.userName = _name;
        model.quality = _plus;
        model.defect = _minus;
        model.comment = _text;
        model.rating = Integer.parseInt(_rating);

        Bundle args = new Bundle();
        args.putString("url_key", "shop_api/json_review_edit");

        // The key list and the values bundle must name the same keys; an empty text field is left
        // out of both rather than sent as empty text, while the ids, token and rating are always
        // sent.
        ArrayList<String> params = new ArrayList<String>();
        if (!_name.isEmpty()) params.add("userName");
        if (!_email.isEmpty()) params.add("email");
        if (!_text.isEmpty()) params.add("comment");
        if (!_plus.isEmpty()) params.add("quality");
        if (!_minus.isEmpty()) params.add("defect");
        params.add("reviewIdent");
        params.add("productIdent");
        params.add("tocken");
        params.add("rating");
        args.putStringArrayList("url_params_key", params);

        Bundle values = new Bundle();
        if (!_name.isEmpty()) values.putString("userName", _name);
        if (!_email.isEmpty()) values.putString("email", _email);
        if (!_text.isEmpty()) values.putString("comment", _text);
        if (!_plus.isEmpty()) values.putString("quality", _plus);
        if (!_minus.isEmpty()) values.putString("defect", _minus);
        values.putString("reviewIdent", String.format("%d", model.ident));
        values.putString("productIdent", String.format("%d", model.productIdent));
        values.putString("tocken", getTocken());
        values.putString("rating", _rating);
        args.putBundle("url_values_key", values);

        // Destroying first makes initLoader build a new loader with these args instead of reusing
        // one with an earlier request; forceLoad then starts it.
        getLoaderManager().destroyLoader(Constants.REQUEST_REVIEW_USER_PRODUCT_EDIT);
        getLoaderManager().initLoader(Constants.REQUEST_REVIEW_USER_PRODUCT_EDIT, args, this).forceLoad();

        // Hides the soft keyboard if a view has focus, so the loading indicator and any dialog are
        // not covered.
        View viewFocus = getCurrentFocus();
        if (viewFocus != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(viewFocus.getWindowToken(), 0);
        }
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        loadIndicator.setVisibility(View.GONE);

        // A kept edit is answered with the product's reviews, an array; a refused one with a
        // "result" of "no" and the reason in "msg".
        Object reply = null;
        try {
            // nextValue yields an array or object depending on the reply; on a parse error reply
            // stays null and the generic connection message is shown.
            reply = new JSONTokener(data).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (reply instanceof JSONArray) {
            // Only a kept edit is saved locally, so the review screen shows it on return; then the
            // handler runs onBackPressed after this callback has returned.
            saveStringPref("user_review_product_temp", model.getJSON());
            handler.sendEmptyMessage(2);
        } else if (reply instanceof JSONObject && ((JSONObject) reply).optString("result").contentEquals("no"))
            showBadModal("Ошибка", ((JSONObject) reply).optString("msg"));
        else showBadModal("Ошибка", "Не удалось связаться с сервером. Попробуйте позднее");
    }

}
