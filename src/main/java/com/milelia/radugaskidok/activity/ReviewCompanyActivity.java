/*
 * Shows a company's reviews in a ListView with two header rows: a form for a new review and a
 * summary of the rating text, the review count and five arrow icons. onCreate prefills name and
 * email from the saved user info and starts the review-list load for the company ident taken from
 * the intent. update draws the summary from totalRating and countReview. Submitting is allowed
 * only with a token and sends the form, company ident, token and star rating under a second loader
 * id. Both loads end in the same onLoadFinished, which copies the reply's fields, hides the
 * keyboard and redraws the summary and list.
 */
package com.milelia.radugaskidok.activity;

import android.content.Context;
import android.content.Loader;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.milelia.radugaskidok.R;
import com.milelia.radugaskidok.adapters.ReviewAdapter;
import com.milelia.radugaskidok.models.Constants;
import com.milelia.radugaskidok.models.ReviewModel;
import com.milelia.radugaskidok.models.Types;
import com.milelia.radugaskidok.models.UserModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewCompanyActivity extends BaseActivity {

  ListView reviews;
  ReviewAdapter reviewsAdapter;
  ArrayList<ReviewModel> models;
  EditText name;
  EditText text;
  EditText email;
  TextView ratingText;
  TextView countReviewText;
  ImageView arrow1, arrow2, arrow3, arrow4, arrow5;
  /**
   * Company ident as a decimal string, sent with both the list request and a new review.
   */
  String identCompany;
  /**
   * Star rating as a whole-number string sent with a review; it starts at "5" and follows the
   * rating bar.
   */
  String _rating;
  /**
   * Filled from loader replies and shown by update; before any reply, both are 0 and no arrow is
   * active.
   */
  int totalRating = 0;
  int countReview = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setNavBarLeftButton(Types.NavBarButtonType.Back);
    setNavBarTitle("Отзыв о компании");
    // A missing extra falls back to 0, so identCompany becomes "0".
    identCompany = String.format("%d", this.getIntent().getIntExtra("identCompany", 0));

    LinearLayout layout = (LinearLayout) lInflater.inflate(R.layout.layout_review_company, content, false);
    content.addView(layout);

    reviews = (ListView) layout.findViewById(R.id.reviews);
    models = new ArrayList<ReviewModel>();
    reviewsAdapter = new ReviewAdapter(this, models);
    LinearLayout header = (LinearLayout)lInflater.inflate(R.layout.review_company_header, null);
    LinearLayout edit = (LinearLayout)lInflater.inflate(R.layout.review_company_edit, null);
    // The form header is added before the summary header, so it sits above it; both are added
    // before setAdapter, which older platform versions require for header views.
    reviews.addHeaderView(edit);
    reviews.addHeaderView(header);

    reviews.setAdapter(reviewsAdapter);

    name = (EditText) layout.findViewById(R.id.reviewCompanyName);
    email = (EditText) layout.findViewById(R.id.reviewCompanyEmail);
    text = (EditText) layout.findViewById(R.id.reviewCompanyText);
    UserModel user = UserModel.getModel(loadStringPref("user_info"));
    name.setText(user.name);
    email.setText(user.email);

    RatingBar ratingBar = (RatingBar) findViewById(R.id.reviewCompanyRating);
    // Tints only the third layer, which in the platform's rating drawable is the filled-star
    // layer; the empty and secondary layers keep their colours.
    LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
    stars.getDrawable(2).setColorFilter(Color.parseColor("#EF7F1A"), PorterDuff.Mode.SRC_ATOP);
    _rating = "5";
    ratingBar.setRating(5);
    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
      @Override
      public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Math.round rounds half up, so a bar value of 3.5 is sent as "4".
        _rating = String.format("%d", Math.round(rating));
      }
    });

    ratingText = (TextView) layout.findViewById(R.id.reviewCompanyTotalRating);
    countReviewText = (TextView) layout.findViewById(R.id.reviewCompanyCount);
    arrow1 = (ImageView) layout.findViewById(R.id.reviewCompanyArrow1);
    arrow2 = (ImageView) layout.findViewById(R.id.reviewCompanyArrow2);
    arrow3 = (ImageView) layout.findViewById(R.id.reviewCompanyArrow3);
    arrow4 = (ImageView) layout.findViewById(R.id.reviewCompanyArrow4);
    arrow5 = (ImageView) layout.findViewById(R.id.reviewCompanyArrow5);

    update();

    Bundle bundle = new Bundle();
    bundle.putString("url_key", "mobile_api/json_company_reviews");
    ArrayList<String> params = new ArrayList<String>();
    params.add("companyIdent");
    bundle.putStringArrayList("url_params_key", params);

    Bundle values = new Bundle();
    values.putString("companyIdent", identCompany);
    bundle.putBundle("url_values_key", values);
    getLoaderManager().initLoader(Constants.REQUEST_COMPANY_REVIEWS, bundle, this).forceLoad();

    loadIndicator.setVisibility(View.VISIBLE);
  }

  /**
   * All five arrows are reset to inactive first, then the first totalRating of them are activated;
   * 3 lights arrows 1 to 3, while 0 or any value above 5 leaves all five inactive.
   */
  public void update() {
    ratingText.setText(String.format("Рейтинг: %d", totalRating));
    countReviewText.setText(String.format(" Отзывы: %d", countReview));
    arrow1.setImageResource(R.mipmap.ic_review_arrow);
    arrow2.setImageResource(R.mipmap.ic_review_arrow);
    arrow3.setImageResource(R.mipmap.ic_review_arrow);
    arrow4.setImageResource(R.mipmap.ic_review_arrow);
    arrow5.setImageResource(R.mipmap.ic_review_arrow);
    if (totalRating == 1) arrow1.setImageResource(R.mipmap.ic_review_arrow_active);
    if (totalRating == 2) {
      arrow1.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow2.setImageResource(R.mipmap.ic_review_arrow_active);
    }
    if (totalRating == 3) {
      arrow1.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow2.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow3.setImageResource(R.mipmap.ic_review_arrow_active);
    }
    if (totalRating == 4) {
      arrow1.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow2.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow3.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow4.setImageResource(R.mipmap.ic_review_arrow_active);
    }
    if (totalRating == 5) {
      arrow1.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow2.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow3.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow4.setImageResource(R.mipmap.ic_review_arrow_active);
      arrow5.setImageResource(R.mipmap.ic_review_arrow_active);
    }
  }

  public void onReviewCompanySubmit(View view) {
    // The token check runs before the loading indicator is shown, so a signed-out user sees only
    // the error modal and no request is made.
    if (!this.isTocken()) {
      showBadModal("Ошибка", "Оставить отзыв могут только авторизованные пользователи!");
      return;
    }
    loadIndicator.setVisibility(View.VISIBLE);

    String _name = name.getText().toString();
    String _email = email.getText().toString();
    String _text = text.getText().toString();

    Bundle bundle = new Bundle();
    bundle.putString("url_key", "mobile_api/json_review_company");
    // Empty name, email or text are left out of both params and values, while companyIdent, tocken
    // and rating are always sent; a form with only text gives [text, companyIdent, tocken,
    // rating].
    ArrayList<String> params = new ArrayList<String>();
    if (!_name.isEmpty()) {
      params.add("name");
    }
    if (!_email.isEmpty()) {
      params.add("email");
    }
    if (!_text.isEmpty()) {
      params.add("text");
    }
    params.add("companyIdent");
    params.add("tocken");
    params.add("rating");
    bundle.putStringArrayList("url_params_key", params);

    Bundle values = new Bundle();
    if (!_name.isEmpty()) {
      values.putString("name", _name);
    }
    if (!_email.isEmpty()) {
      values.putString("email", _email);
    }
    if (!_text.isEmpty()) {
      values.putString("text", _text);
    }
    values.putString("companyIdent", identCompany);
    values.putString("tocken", this.getTocken());
    values.putString("rating", _rating);
    bundle.putBundle("url_values_key", values);

    // The loader is destroyed first, for the same reason as in the app review screen: a repeated
    // submit must carry the current form rather than the first submit's arguments.
    getLoaderManager().destroyLoader(Constants.REQUEST_USER_REVIEW_COMPANY);
    getLoaderManager().initLoader(Constants.REQUEST_USER_REVIEW_COMPANY, bundle, this).forceLoad();
  }

  @Override
  public void onLoadFinished(Loader<String> loader, String data) {
    loadIndicator.setVisibility(View.GONE);

    // Each key is applied only when present and non-null, so a reply without it keeps the previous
    // value; a parse error stops at that point and leaves any fields already read in place.
    try {
      JSONObject json = new JSONObject(data);
      if (!json.isNull("totalRating")) {
        totalRating = json.getInt("totalRating");
      }
      if (!json.isNull("countReview")) {
        countReview = json.getInt("countReview");
      }
      if (!json.isNull("result")) {
        // The list the adapter holds is cleared and refilled in place rather than replaced, so
        // notifyDataSetChanged shows the new rows.
        models.clear();
        for (ReviewModel model : ReviewModel.getModels(json.getJSONArray("result"))) {
          models.add(model);
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    View _v = this.getCurrentFocus();
    if (_v != null) {
      InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(_v.getWindowToken(), 0);
    }
    // These run even after a parse error, so the summary and list redraw from whatever state
    // remains.
    update();
    reviewsAdapter.notifyDataSetChanged();
  }
}
